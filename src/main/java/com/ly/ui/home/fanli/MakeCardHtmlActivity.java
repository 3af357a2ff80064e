/*
 * A general web page screen whose title, url and optional initial scale come from the launching
 * Bundle. Page scripts get zcsmarthttp for server POSTs and zcsmartimgurl, which returns the
 * upload base url. Link navigation stays inside this web view. Both the on-screen return button
 * and the hardware back key step back through web history before they close the screen.
 */
package com.ly.ui.home.fanli;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ly.ui.R;
import com.ly.ui.view.ProgressWebView;

public class MakeCardHtmlActivity extends BaseHtmlActivity {

    private TextView tv_html;
    private ProgressWebView wv_html;
    private String title;
    private String url;
    private boolean scale;
    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        super.initViewOnCreate(savedInstanceState);
        setContentView(R.layout.activity_html);

        Bundle bundle = getIntent().getExtras();
        title = bundle.getString("title");
        url = bundle.getString("url");
        // A missing "scale" counts as false; when true, the page starts at 100% scale instead of
        // the web view's default.
        scale = bundle.getBoolean("scale",false);
        initView();
    }

    private void initView(){
        tv_html = (TextView) findViewById(R.id.tv_html);
        wv_html = (ProgressWebView) findViewById(R.id.wv_html);
        tv_html.setText(title);
        wv_html.addJavascriptInterface(new ZcsmartHttp(),"zcsmarthttp");
        wv_html.addJavascriptInterface(new ZcsmartImgurl(),"zcsmartimgurl");
        if(scale){
            wv_html.setInitialScale(100);
        }
        // Keeps navigation inside wv_html: returning false tells the web view to load the link
        // itself rather than hand it to another app.
        wv_html.setWebViewClient(new WebViewClient(){
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= 21) {
                    wv_html.loadUrl(request.getUrl().toString());
                }
                return false;
            }
        });
        wv_html.loadUrl(url);
    }
    private class ZcsmartImgurl{
        @JavascriptInterface
        public String jsImgurl()
        {
            Log.e("flashpay", "--->>jsImgurl");
            return "http://manage.vendor.example:8088/ZCAppmanage/upload/";
        }
    }
    public void clickAction(View v){
        switch (v.getId()){
            case R.id.iv_help_return:
                // Steps back one page while there is history, and closes the screen only from the
                // first page.
                if(wv_html.canGoBack()){
                    wv_html.goBack();
                }
                else {
                    finishActivity();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity does not finish while web history
        // remains; with no history the default handling closes it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_html.canGoBack()) {
            wv_html.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
