/*
 * Loads a web page in a WebView with JavaScript and DOM storage enabled, and titles the header
 * from the "type" extra. System back first walks back through the page history before closing the
 * screen. The header back button closes it at once.
 */
package com.calnolia.xinchenhezi.newactivity.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.calnolia.xinchenhezi.R;
import com.calnolia.xinchenhezi.newactivity.BaseActivity;

/**
 * Shows a web page: the URL comes in the "data" extra, and "type" says which document it is
 * (0 user agreement, 1 privacy policy, 6 account deletion notice), which gives the title.
 */
public class WebActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web);
        webView = findViewById(R.id.wv_web);
        ((TextView) findViewById(R.id.tvTitle)).setText(titleOf(getIntent().getIntExtra("type", -1)));
    }

    /**
     * A missing extra defaults to -1, and like any other unlisted type it gives an empty title.
     */
    private static String titleOf(int type) {
        switch (type) {
            case 0:
                return "用户协议";
            case 1:
                return "隐私政策";
            case 6:
                return "注销须知";
            default:
                return "";
        }
    }

    @Override
    protected void initData() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("data");
        // A missing "data" extra loads an empty URL rather than passing null.
        webView.loadUrl(url == null ? "" : url);
    }

    @Override
    protected void setListener() {
        // Unlike system back, this skips the page history and closes the screen directly.
        findViewById(R.id.allBack).setOnClickListener(v -> finish());
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown.
        webView.destroy();
        super.onDestroy();
    }
}
