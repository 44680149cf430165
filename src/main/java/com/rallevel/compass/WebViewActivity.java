/*
 * Shows a web page in a WebView under a bar with a back button and a title. showUrl packs the
 * address and an optional title into the intent, and onCreate reads both and loads the page. The
 * page's own title fills the bar only when the intent title is null. Back steps through the
 * WebView history first and closes the screen only when there is none left.
 */
package com.rallevel.compass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * 网页页面：标题栏（返回、标题）加一个 WebView。没有给标题时显示网页自己的标题。
 */
public class WebViewActivity extends AppCompatActivity {
    public WebView webView;
    public TextView titleText;

    public static void showUrl(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    public static void showUrl(Context context, String url) {
        // A null title makes onReceivedTitle copy each loaded page's title into the bar.
        showUrl(context, url, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        titleText = findViewById(R.id.title_text);
        webView = findViewById(R.id.web_view);
        final String title = getIntent().getStringExtra("title");
        titleText.setText(title);
        findViewById(R.id.return_btn).setOnClickListener(v -> onBackPressed());
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, clicked links load inside this WebView instead of being passed
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (title == null) {
                    titleText.setText(pageTitle);
                }
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
            overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
        }
    }
}
