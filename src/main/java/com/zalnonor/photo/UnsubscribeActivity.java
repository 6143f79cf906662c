/*
 * Shows a help page on cancelling subscriptions inside an in-app WebView, with JavaScript enabled
 * and load errors swallowed by its client. The back image runs the normal back handling.
 */
package com.zalnonor.photo;

import android.os.Bundle;
import android.webkit.WebView;

import com.zalnonor.christmas.photo.editor.R;

import androidx.appcompat.app.AppCompatActivity;

public class UnsubscribeActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.policylayout);
        WebView web = findViewById(R.id.webView);
        web.getSettings().setJavaScriptEnabled(true);
        // Setting a client keeps link navigation inside this WebView instead of handing it to an
        // external browser.
        web.setWebViewClient(new UnsubscribeWebViewClient());
        web.loadUrl("https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en");

        findViewById(R.id.img_back).setOnClickListener(v -> onBackPressed());

    }
}
