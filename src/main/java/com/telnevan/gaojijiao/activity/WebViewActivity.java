/*
 * Shows a web page taken from intent extras under a titled toolbar and, when a message id is
 * given, reports that message as read in the background.
 */
package com.telnevan.gaojijiao.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.base.BaseActivity;
import com.telnevan.gaojijiao.model.MessageListModel;
import com.telnevan.gaojijiao.utils.Urls;

/**
 * A page ("url", relative to the school's address or absolute) under the toolbar's "title". A
 * notification ("clid", "messageId") is marked read when it opens.
 */
public class WebViewActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        setTitleAndBackspace(getIntent().getStringExtra("title"));
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(Urls.getBaseUrlPathNoAll(getIntent().getStringExtra("url")));

        String clid = getIntent().getStringExtra("clid");
        String messageId = getIntent().getStringExtra("messageId");
        // Only the message id is checked; clid is passed as it is. Both the response and any error
        // are ignored, so a failed read report leaves the page unaffected.
        if (!TextUtils.isEmpty(messageId)) {
            new MessageListModel(clid).setMessageRead(clid, messageId)
                    .subscribe(response -> {
                    }, e -> {
                    });
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
