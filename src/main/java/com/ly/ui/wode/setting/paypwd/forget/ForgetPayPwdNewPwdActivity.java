/*
 * Asks for the new 6-digit payment password. As soon as six digits are entered, it opens the
 * confirm screen with those digits and passes on the checked flag and both tokens it received. It
 * makes no network calls itself. flag makes sure one full entry triggers only one navigation, and
 * onResume sets it back to true.
 */
package com.ly.ui.wode.setting.paypwd.forget;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import com.ly.base.BaseActivity;
import com.ly.ui.R;
import com.ly.ui.view.PasswordInputView;

/**
 * 重置支付密码--忘记密码--填写新支付密码
 */
public class ForgetPayPwdNewPwdActivity extends BaseActivity {

    //密码输入框
    private PasswordInputView passwordInputView;
    //true:可以处理输入的密码
    private boolean flag = true;
    /**
     * checked, userValidToken and smsPassToken are not used on this screen; they are passed
     * through unchanged to ForgetPaypwdReNewPwdActivity.
     */
    private String checked;
    private String userValidToken;

    private String smsPassToken;

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_forget_paypwd_newpwd);
        checked = getIntent().getExtras().getString("checked");
        userValidToken = getIntent().getExtras().getString("userValidToken");
        smsPassToken = getIntent().getExtras().getString("smsPassToken");

        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetPayPwdNewPwdActivity.this.finishActivity();
            }
        });

        passwordInputView = (PasswordInputView) findViewById(R.id.passwordInputView1);
        passwordInputView.addTextChangedListener(new EditChangedListener());
    }

    @Override
    protected void onResume() {
        super.onResume();
        flag = true;  //回到此界面时重新允许输入 并显示键盘
        //获得焦点
        passwordInputView.requestFocus();
        //显示软键盘
        hideOrShowSoftInput(true, passwordInputView);
    }

    class EditChangedListener implements TextWatcher {
        private CharSequence temp;//监听前的文本
        private final int charMaxNum = 6;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        //输入内容变化后 获得输入的密码
        @Override
        public void afterTextChanged(Editable s) {
            //flag为true且已输入6位密码时跳转
            if (flag && temp.length() == 6) {   //temp 是用来接收键盘上的密码数据
                flag = false;  //防止重复跳转,在onResume中重新置为true
                //跳转 重置支付密码-重复输入新密码界面
                Bundle bundle = new Bundle();
                bundle.putString("checked", checked);
                // The raw six digits are passed on. Encryption happens only when the confirm
                // screen builds its reset request.
                bundle.putString("new_password", passwordInputView.getText().toString());
                bundle.putString("userValidToken", userValidToken);
                bundle.putString("smsPassToken", smsPassToken);
                openActivity(ForgetPaypwdReNewPwdActivity.class, bundle);
                // Finishing this screen means backing out of the confirm screen does not land
                // here.
                finishActivity();
            }
        }
    }


}
