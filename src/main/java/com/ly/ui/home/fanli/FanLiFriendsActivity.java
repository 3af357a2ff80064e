/*
 * Shows either the invited-friends list or the invited-merchants list in a web view, chosen by the
 * "type" extra. initView must run before initWebView, because initView picks url from type and
 * initWebView loads it. The right-hand icon opens the share screen for the matching kind of
 * invitation.
 */
package com.ly.ui.home.fanli;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.ui.R;
import com.ly.ui.view.ProgressWebView;

public class FanLiFriendsActivity extends BaseHtmlActivity {
    private TextView iv_friends_title;
    private ImageView iv_friends_right;
    private ProgressWebView wv_fanli_friends;
    private String type;
    private String url;
    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fanli_friends);
        // The launcher must supply a Bundle holding "type"; MyFanLiActivity sends "haoyou" or
        // "shanghu".
        type = getIntent().getExtras().getString("type");
        initView();
        initWebView();
    }

    private void initWebView(){
        wv_fanli_friends = (ProgressWebView) findViewById(R.id.wv_fanli_friends);
        wv_fanli_friends.addJavascriptInterface(new ZcsmartHttp(),"zcsmarthttp");
        wv_fanli_friends.loadUrl(url);
    }
    private void initView(){
        iv_friends_title = (TextView) findViewById(R.id.iv_friends_title);
        iv_friends_right = (ImageView) findViewById(R.id.iv_friends_right);
        // Only these two type values set the title, icon and url; any other value leaves url unset
        // and the layout's own title and icon in place.
        if(type.equals("haoyou")){
            iv_friends_title.setText("我邀请的好友");
            iv_friends_right.setImageResource(R.drawable.ic_addfriend);
            url = "http://ftp.vendor.example/webapp/p/index.html#/myfriends";
        }
        else if(type.equals("shanghu")) {
            iv_friends_title.setText("我邀请的商户");
            iv_friends_right.setImageResource(R.drawable.ic_addstore);
            url = "http://ftp.vendor.example/webapp/p/index.html#/mymerchants";
        }
    }
    public void clickAction(View view){
        Bundle bundle;
        switch (view.getId()){
            case R.id.iv_friends_return:
                finishActivity();
                break;
            // Maps the list type to a share type: "haoyou" becomes "yaoqin" and "shanghu" becomes
            // "tuozhan", so the share screen shows the same kind of invitation as this list.
            case R.id.iv_friends_right:
                if(type.equals("haoyou")){
                    bundle = new Bundle();
                    bundle.putString("type","yaoqin");
                    openActivity(FanLiShareActivity.class,bundle);
                }
                else if(type.equals("shanghu")){
                    bundle = new Bundle();
                    bundle.putString("type","tuozhan");
                    openActivity(FanLiShareActivity.class,bundle);
                }
                break;
        }
    }
}
