/*
 * Shows a fixed help page in a web view with the zcsmarthttp bridge attached, and the return
 * button closes the screen.
 */
package com.ly.ui.home.fanli;

import android.os.Bundle;
import android.view.View;

import com.ly.ui.R;
import com.ly.ui.view.ProgressWebView;

public class FanLiHelpActivity extends BaseHtmlActivity {
    private ProgressWebView wv_fanli_help;
    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fanli_help);
        initView();
    }
    private void initView(){
        wv_fanli_help = (ProgressWebView) findViewById(R.id.wv_fanli_help);
        // The bridge is added before loadUrl so that scripts on the first loaded page can already
        // see zcsmarthttp.
        wv_fanli_help.addJavascriptInterface(new ZcsmartHttp(),"zcsmarthttp");
        wv_fanli_help.loadUrl("http://ftp.vendor.example/webb/html/shareHelp.html");
    }
    public void clickAction(View view){
        switch (view.getId()){
            case R.id.iv_help_return:
                finishActivity();
                break;
        }
    }
}
