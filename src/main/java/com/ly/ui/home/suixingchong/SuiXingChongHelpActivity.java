/*
 * Shows a help page in a WebView with JavaScript enabled and caching turned off, and closes when
 * the back button is clicked.
 */
package com.ly.ui.home.suixingchong;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ly.base.BaseActivity;
import com.ly.ui.R;

public class SuiXingChongHelpActivity extends BaseActivity {

    private WebView webView_help;

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sui_xing_chong_help);
        webView_help = (WebView) findViewById(R.id.webView_help);
        webView_help.getSettings().setJavaScriptEnabled(true);
        webView_help.setWebViewClient(new WebViewClient());
        webView_help.setWebChromeClient(new WebChromeClient());
        // With LOAD_NO_CACHE, each opening fetches the page again instead of using a cached copy.
        webView_help.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView_help.loadUrl("http://ftp.vendor-host.example/webb/html/sxc.html");
    }


    /**
     * Public, with a single View argument, the shape a layout onClick attribute needs. Only
     * btn_back is handled, and other ids are ignored.
     */
    public void clickButton(View view){
        switch (view.getId()) {
            case R.id.btn_back:
                finishActivity();
                break;
        }
    }

}
