/*
 * Shows the URL from the "url" extra in a WebView with JavaScript on. When the activity finishes,
 * it tells the registered IFBMainReslut, if there is one, that the user came back.
 */
package com.zaldenia.sdk.model.fb;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaldenia.sdk.SPGameSdk;

/**
 * 用网页打开 Facebook 主页（extra "url"）；关闭时通知活动界面（点赞上报）
 */
public class FBToolsWebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void finish() {
        super.finish();
        // The callback is optional; with none registered, finishing just closes the page.
        if (SPGameSdk.GAME_SDK.getIfbMainReslut() != null) {
            SPGameSdk.GAME_SDK.getIfbMainReslut().onBackFacebook();
        }
    }
}
