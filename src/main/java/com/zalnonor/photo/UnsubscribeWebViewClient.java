/*
 * WebView client for the unsubscribe screen. It leaves page start and finish at the default
 * behavior and swallows both forms of the error callback, so a failed load adds no handling of its
 * own.
 */
package com.zalnonor.photo;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class UnsubscribeWebViewClient extends WebViewClient {

    /**
     * Pass-through overrides; they behave exactly like the base client.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    // Load errors are ignored.
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    /**
     * Newer form of the error callback, called per resource request; it is also left empty so no
     * failure is acted on.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    }

}
