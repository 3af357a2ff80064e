/*
 * A general web page screen set up from the launching Bundle with a title, a url and an optional
 * initial scale flag. Page scripts get zcsmarthttp for server POSTs and zcsmartimgurl for the
 * upload base url. Unlike MakeCardHtmlActivity, it keeps the web view's own link handling. Its
 * return button always closes the screen without stepping back through web history.
 */
package com.ly.ui.home.fanli;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.ly.ui.R;
import com.ly.ui.view.ProgressWebView;

public class SupportHtmlActivity extends BaseHtmlActivity {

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
        // A missing "scale" counts as false; true fixes the starting zoom at 100%.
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
        wv_html.loadUrl(url);
    }
    public void clickAction(View v){
        switch (v.getId()){
            case R.id.iv_help_return:
                finishActivity();
                break;
        }
    }
    /**
     * Exposed to page scripts as zcsmartimgurl; jsImgurl returns the same fixed upload base url on
     * every call and only logs the call.
     */
    private class ZcsmartImgurl{
        @JavascriptInterface
        public String jsImgurl()
        {
            Log.e("flashpay", "--->>jsImgurl");
            return "http://manage.vendor.example:8088/ZCAppmanage/upload/";
        }
    }
}
