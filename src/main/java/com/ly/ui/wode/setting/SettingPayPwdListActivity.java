/*
 * Payment-password menu with two entries. "Change" opens the phone-number step of the change flow,
 * and "forgot" routes by the logged-in user's auth status.
 */
package com.ly.ui.wode.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ly.base.BaseActivity;
import com.ly.base.BaseApplication;
import com.ly.ui.R;
import com.ly.ui.wode.setting.paypwd.change.ChangePayPwdPhoneNumActivity;
import com.ly.ui.wode.setting.paypwd.forget.ForgetPayPwdVerifiedActivity;
import com.ly.ui.wode.yinhangka.AddYinHangKaActivity;

/**
 * 支付密码管理
 */
public class SettingPayPwdListActivity extends BaseActivity {

    private RelativeLayout forget_paypwd_link;
    private RelativeLayout change_paypwd_link;

    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting_paypwd_list);

        change_paypwd_link = (RelativeLayout) findViewById(R.id.change_paypwd_link);
        forget_paypwd_link = (RelativeLayout) findViewById(R.id.forget_paypwd_link);

        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });


        change_paypwd_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(ChangePayPwdPhoneNumActivity.class);
            }
        });

        forget_paypwd_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An auth status of "0" sends the user to add a bank card with bindType "1"
                // instead of to forgot-password verification; any other status goes straight to
                // verification.
                if (BaseApplication.getInstance().getLoginInfo().getAuthStatus().equals("0")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("bindType", "1");
                    openActivity(AddYinHangKaActivity.class, bundle);
                } else {
                    openActivity(ForgetPayPwdVerifiedActivity.class);
                }
            }
        });

    }

    /**
     * Only calls the base class, so nothing on this screen is refreshed on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

}
