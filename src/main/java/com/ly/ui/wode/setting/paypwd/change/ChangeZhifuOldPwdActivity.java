/*
 * Collects two six-digit payment passwords on one PIN field, first the current one and then the
 * new one. A text watcher acts each time the field reaches six digits. The first time, it stores
 * the value and clears the field. The second time, it passes both passwords plus the phone and
 * code extras to ChangeZhifuReNewPwdActivity and closes this screen. The flag stops a second
 * hand-off while that screen opens, and onResume resets it.
 */
package com.ly.ui.wode.setting.paypwd.change;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.base.BaseActivity;
import com.ly.ui.R;
import com.ly.ui.view.PasswordInputView;

/**
 * 修改支付密码--先输入原支付密码，再输入新支付密码
 */
public class ChangeZhifuOldPwdActivity extends BaseActivity {

    private PasswordInputView passwordInputView;
    private TextView tv_pwd_title;
    private String phone;
    private String code;
    //已输入的原支付密码，null表示还在输入原密码
    private String oldPwd;
    //true:可以处理输入的密码
    private boolean flag = true;

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_change_zhifu_oldpwd);
        phone = getString("phone");
        code = getString("code");
        tv_pwd_title = (TextView) findViewById(R.id.tv_pwd_title);
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        passwordInputView = (PasswordInputView) findViewById(R.id.passwordInputView1);
        passwordInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Acts only at exactly six digits, so shorter edits are ignored, including the
                // clear below.
                if (!flag || s.length() != 6) {
                    return;
                }
                String pwd = s.toString();
                if (oldPwd == null) {
                    oldPwd = pwd;
                    tv_pwd_title.setText("请输入新支付密码");
                    // Clearing fires this watcher again with length 0, which the length check
                    // drops.
                    passwordInputView.setText("");
                } else {
                    // Set before the next screen opens, so further text changes can't open it
                    // twice.
                    flag = false;
                    Bundle bundle = new Bundle();
                    bundle.putString("password", oldPwd);
                    bundle.putString("new_password", pwd);
                    bundle.putString("phone", phone);
                    bundle.putString("code", code);
                    openActivity(ChangeZhifuReNewPwdActivity.class, bundle);
                    finishActivity();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables input handling each time the screen comes to the front, then focuses the
        // field and calls hideOrShowSoftInput with true for it.
        flag = true;
        passwordInputView.requestFocus();
        hideOrShowSoftInput(true, passwordInputView);
    }
}
