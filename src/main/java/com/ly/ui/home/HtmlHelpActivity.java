/*
 * Shows a help page in a progress web view, loading the "url" extra appended to a fixed base
 * address; the return icon's click handler closes the screen.
 */
package com.ly.ui.home;

import android.os.Bundle;
import android.view.View;

import com.ly.base.BaseActivity;
import com.ly.ui.R;
import com.ly.ui.view.ProgressWebView;

public class HtmlHelpActivity extends BaseActivity{

    private String url;
    private ProgressWebView wv_fanli_help;

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_html_help);
        url =getIntent().getExtras().getString("url");
        initView();
    }
    
    private void initView() {
        wv_fanli_help = (ProgressWebView)this.findViewById(R.id.wv_fanli_help);
        // The extra is appended as-is after a base ending in "/", so callers pass a relative path
        // without a leading slash, e.g. "app/p/jf/jk/help.html".
        wv_fanli_help.loadUrl("http://files.example/"+url);
    }
    
    public void clickAction(View view){
        switch (view.getId()) {
        case R.id.iv_help_return:
            finishActivity();
            break;

        default:
            break;
        }
    }
}
