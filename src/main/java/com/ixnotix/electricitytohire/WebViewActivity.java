/*
 * Shows a single URL in a WebView with JavaScript turned on. newInstance puts the URL into the
 * intent extras. onCreate reads it from saved state when there is any, otherwise from those
 * extras, and onSaveInstanceState writes it back under the same key, so a re-created activity
 * loads the same page.
 */
package com.ixnotix.electricitytohire;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewActivity extends AppCompatActivity {


    WebView mWebview;

    /**
     * The same key is used in the intent extras and in saved state, which lets onCreate treat
     * either bundle the same way.
     */
    final static String ARGS_URL_STR = "url";

    String url;

    public static Intent newInstance(Context context, String url){
        Intent intent = new Intent(context, WebViewActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString(ARGS_URL_STR, url);

        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        // Saved state takes priority; the intent extras are used only on first creation.
        if(savedInstanceState == null && getIntent() != null){
            savedInstanceState = getIntent().getExtras();
        }

        // With neither saved state nor extras there is no URL, so the activity closes.
        if(savedInstanceState == null) {
            finish();
            return;
        }

        mWebview = findViewById(R.id.webview);
        url = savedInstanceState.getString(ARGS_URL_STR, "");

        if(TextUtils.isEmpty(url)) {
            finish();
        }

        initWebView();
        load();
    }

    void initWebView() {
        WebSettings webSettings = mWebview.getSettings();
        // Pages loaded from file URLs cannot read other files or reach other origins, even though
        // JavaScript is enabled.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setJavaScriptEnabled(true);

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        mWebview.setWebViewClient(new WebViewClient());
        mWebview.setWebChromeClient(new WebChromeClient());
    }

    void load() {
        mWebview.loadUrl(url);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        outState.putString(ARGS_URL_STR, url);

        super.onSaveInstanceState(outState);
    }
}
