/*
 * Displays a help page in a ProgressWebView under the pay-method title, loading whatever address
 * getString returns for the url key.
 */
package com.ly.ui.home.fukuan;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ly.base.BaseActivity;
import com.ly.ui.R;
import com.ly.ui.view.ProgressWebView;

/**
 * 付款方式说明页，地址由 "url" 传入
 */
public class PayMethodDescriptionActivity extends BaseActivity {

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_html);
        TextView tv_html = (TextView) findViewById(R.id.tv_html);
        tv_html.setText(R.string.menu_pay_desc);
        ProgressWebView wv_html = (ProgressWebView) findViewById(R.id.wv_html);
        // The address is passed on as received, with no check here.
        wv_html.loadUrl(getString("url"));
    }

    public void clickAction(View v) {
        switch (v.getId()) {
            // Only the return icon is handled; clicks from any other view fall through and do
            // nothing.
            case R.id.iv_help_return:
                finishActivity();
                break;
        }
    }
}
