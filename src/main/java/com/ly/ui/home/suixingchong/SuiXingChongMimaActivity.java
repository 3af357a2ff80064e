/*
 * Collects a six-character payment password for a transfer and hands it back to the calling
 * screen. The launching intent's extras supply the amount, real amount and the two account names,
 * which are shown above the password field. An EditChangedListener watches the field and, once six
 * characters are reached, puts the text into the launching intent as "password", sets RESULT_OK
 * and finishes. The shared flag makes that happen once per visit, and onResume re-arms it and
 * refocuses the field.
 */
package com.ly.ui.home.suixingchong;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.base.BaseActivity;
import com.ly.ui.R;
import com.ly.ui.view.PasswordInputView;
import com.ly.ui.wode.setting.paypwd.forget.ForgetPayPwdVerifiedActivity;

public class SuiXingChongMimaActivity extends BaseActivity {


    private TextView forget_pwd_link;
    private PasswordInputView passwordInputView;
    /**
     * Read once from the launching intent's extras in initViewOnCreate; amount and real are
     * displayed with the 元 suffix appended.
     */
    private String amount, fromAccountName, toAccountName, real;
    private LinearLayout ll_pay_pwd_real;

    private TextView tv_pay_pwd_real, tv_pay_pwd_from, tv_pay_pwd_to, tv_pay_pwd_amount;

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_password);
        amount = getIntent().getExtras().getString("amount");
        fromAccountName = getIntent().getExtras().getString("fromAccountName");
        toAccountName = getIntent().getExtras().getString("toAccountName");
        real = getIntent().getExtras().getString("real");
        forget_pwd_link = (TextView) findViewById(R.id.tv_pay_pwd_forget);
        tv_pay_pwd_real = (TextView) findViewById(R.id.tv_pay_pwd_real);
        tv_pay_pwd_from = (TextView) findViewById(R.id.tv_pay_pwd_from);
        tv_pay_pwd_to = (TextView) findViewById(R.id.tv_pay_pwd_to);
        tv_pay_pwd_amount = (TextView) findViewById(R.id.tv_pay_pwd_amount);
        ll_pay_pwd_real = (LinearLayout) findViewById(R.id.ll_pay_pwd_real);
        tv_pay_pwd_from.setText(fromAccountName);
        tv_pay_pwd_to.setText(toAccountName);
        tv_pay_pwd_amount.setText(amount + "元");
        tv_pay_pwd_real.setText(real+"元");
        // The real-amount row is made visible every time, whatever value real holds.
        ll_pay_pwd_real.setVisibility(View.VISIBLE);

        forget_pwd_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(ForgetPayPwdVerifiedActivity.class);
            }
        });
        // 设置支付密码的监听回调
        passwordInputView = (PasswordInputView) findViewById(R.id.piv_pay_pwd);
        passwordInputView.addTextChangedListener(new EditChangedListener());

        ImageView iv_pay_pwd_back = (ImageView) findViewById(R.id.iv_pay_pwd_back);
        iv_pay_pwd_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    /**
     * Shared between the watcher and onResume: cleared on the first six-character match so
     * setResult and finish are requested only once, and set true again whenever the screen
     * resumes.
     */
    private boolean flag = true;

    /**
     * Triggers the result when the text captured in beforeTextChanged has exactly charMaxNum
     * characters.
     */
    class EditChangedListener implements TextWatcher {

        private CharSequence temp;// 监听前的文本
        private final int charMaxNum = 6;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: typing the sixth digit gives a length of 6 while flag is true, so the
            // password is returned; further edits before the screen closes find flag false and
            // send nothing.
            if (flag && temp.length() == charMaxNum) {
                flag = false;
                // 回调方法
                Intent intent = getIntent();
                intent.putExtra("password", passwordInputView.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-arms the one-shot result, for example after coming back from the forgot-password
        // screen.
        flag = true;
        // Focus is requested before the BaseActivity helper is called, so the helper acts on the
        // focused password field.
        passwordInputView.requestFocus();
        hideOrShowSoftInput(true, passwordInputView);
    }
}
