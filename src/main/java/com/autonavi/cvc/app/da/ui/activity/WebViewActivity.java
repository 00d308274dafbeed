/*
 * Hosts a WebView with JavaScript enabled that opens the "url" extra. A dedicated error view
 * appears only when the main page fails. The back button walks the page history before it closes
 * the screen, while the exit button closes it at once.
 */
package com.autonavi.cvc.app.da.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.autonavi.cvc.app.da.R;
import com.autonavi.cvc.app.da.ui.base.ActivityBase;
import com.qualatra.nissanda.dautil.daconnector.DaConnector;

/**
 * A web app's tile: shows the extra "url" and tells the car that the app of the extra "pkg" is in
 * front.
 */
public class WebViewActivity extends ActivityBase {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // isForMainFrame keeps a failed image or script from covering a page that did load.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    findViewById(R.id.webview_error).setVisibility(View.VISIBLE);
                }
            }
        });
        findViewById(R.id.webBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: after following two in-page links, two presses step back through them
                // and the third one finishes the activity.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        findViewById(R.id.webExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Loaded last, so the WebViewClient above is already set and sees errors from this first
        // load.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Placed in onResume rather than onCreate, so each return to this screen from another one
        // reports the app again.
        DaConnector.getInstance().appChange(this, getIntent().getStringExtra("pkg"));
    }
}
