/*
 * Shows the authStatus string it was given and a button that opens AddYinHangKaActivity with
 * bindType "0", where the user enters bank card details.
 */
package com.ly.ui.wode.userinfo;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.base.BaseActivity;
import com.ly.ui.R;
import com.ly.ui.wode.yinhangka.AddYinHangKaActivity;

/**
 * 未实名认证: 绑定本人银行卡即完成认证
 */
public class WeiRenZhengActivity extends BaseActivity {

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wei_ren_zheng);
        TextView tv_auth_status = (TextView) findViewById(R.id.tv_auth_status);
        tv_auth_status.setText(getString("authStatus"));
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        // bindType passes unchanged through AddYinHangKaActivity to AddBankCardPhoneActivity. This
        // screen is not finished, so it stays underneath.
        Button btn_renzheng = (Button) findViewById(R.id.btn_renzheng);
        btn_renzheng.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("bindType", "0");
                openActivity(AddYinHangKaActivity.class, bundle);
            }
        });
    }
}
