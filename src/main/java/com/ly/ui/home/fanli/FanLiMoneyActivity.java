/*
 * Shows points rebates or cash rebates in a web view, picked by the "type" extra, which
 * MyFanLiActivity sets to "jifen" or "xianjin". The title and page url are chosen together from
 * that value. The script bridge is attached before the page loads, and the right icon opens the
 * help page.
 */
package com.ly.ui.home.fanli;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ly.ui.R;
import com.ly.ui.view.ProgressWebView;

public class FanLiMoneyActivity extends BaseHtmlActivity {
    private TextView iv_money_title;
    private ProgressWebView wv_fanli_money;
    private String type;
    private String url;
    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fanli_money);
        type = getIntent().getExtras().getString("type");
        initView();
    }
    private void initView(){
        iv_money_title = (TextView) findViewById(R.id.iv_money_title);
        wv_fanli_money = (ProgressWebView) findViewById(R.id.wv_fanli_money);
        // Type values other than these two leave the layout's title in place and url unset.
        if(type.equals("jifen")) {
            iv_money_title.setText("积分返利");
            url = "http://ftp.vendor.example/webapp/p/index.html#/points";
        }
        else if(type.equals("xianjin")) {
            iv_money_title.setText("现金返利");
            url = "http://ftp.vendor.example/webapp/p/index.html#/rebate";
        }
        wv_fanli_money.addJavascriptInterface(new ZcsmartHttp(),"zcsmarthttp");
        wv_fanli_money.loadUrl(url);
    }
    public void clickAction(View view){
        switch (view.getId()){
            case R.id.iv_money_return:
                finishActivity();
                break;
            case R.id.iv_money_right:
                openActivity(FanLiHelpActivity.class);
                break;
        }
    }
}
