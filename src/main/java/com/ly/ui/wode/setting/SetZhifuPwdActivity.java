/*
 * First step of setting the payment password. The user types six characters, and once the field
 * reaches that length the entry is passed as "password" to the confirmation screen. A flag lets
 * this hand-off happen once per visit, and onResume re-arms it and refocuses the field with the
 * soft keyboard shown.
 */
package com.ly.ui.wode.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import com.ly.base.BaseActivity;
import com.ly.ui.R;
import com.ly.ui.view.PasswordInputView;

/**
 * 设置支付密码
 */
public class SetZhifuPwdActivity extends BaseActivity {
    /**
     * Set to false after the hand-off so that further edits do not open the confirmation screen
     * again until onResume.
     */
    private boolean flag = true;
    private PasswordInputView passwordInputView;

    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_set_zhifu_pwd);
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        passwordInputView = (PasswordInputView) findViewById(R.id.passwordInputView1);
        passwordInputView.addTextChangedListener(new EditChangedListener());
    }

    @Override
    protected void onResume() {
        super.onResume();
        flag = true;
        passwordInputView.requestFocus();
        hideOrShowSoftInput(true, passwordInputView);
    }

    class EditChangedListener implements TextWatcher {
        private CharSequence temp;
        private final int charMaxNum = 6;

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            // The hand-off fires only at exactly six characters; shorter or cleared input does
            // nothing.
            if (flag && temp.length() == charMaxNum) {
                flag = false;
                Bundle bundle = new Bundle();
                bundle.putString("password", passwordInputView.getText().toString());
                openActivity(SetZhifuRePwdActivity.class, bundle);
            }
        }
    }

}
