package com.zalnonor.photo;

import android.os.Bundle;
import android.webkit.WebView;

import com.zalnonor.christmas.photo.editor.R;

import listeners.ClickListener2;

import base.BaseActivity;

public class UnsubscribeActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.policylayout);
        WebView web = (WebView) findViewById(R.ViewIds.webView);
        // With a WebViewClient set, links open inside this WebView rather than in an external
        // browser, and the page's JavaScript is allowed to run.
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new UnsubscribeWebViewClient());
        web.loadUrl("https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en");

        findViewById(R.ViewIds.img_back).setOnClickListener(new ClickListener2(this, 1));

    }
}
