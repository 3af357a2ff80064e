/*
 * Shows the bank card binding agreement as fixed text in the shared text-page layout, with a back
 * row that closes the screen.
 */
package com.ly.ui.wode.yinhangka;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.base.BaseActivity;
import com.ly.ui.R;

/**
 * 银行卡绑定协议
 */
public class BindBankCardXieYiActivity extends BaseActivity {

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        // Uses the same activity_text_page as the service agreement and about-us screens, which
        // set the same tv_title and tv_text ids.
        setContentView(R.layout.activity_text_page);
        ((TextView) findViewById(R.id.tv_title)).setText("银行卡绑定协议");
        ((TextView) findViewById(R.id.tv_text)).setText(
                "一、用户申请绑定银行卡时，应保证所绑定的银行卡为本人名下合法有效的银行卡，所提供的持卡人姓名、身份证号及银行预留手机号真实准确。\n\n"
                + "二、用户同意本应用将上述信息提交发卡银行或支付机构进行验证，验证通过并输入短信验证码后完成绑定。\n\n"
                + "三、绑定成功后，用户可使用该银行卡进行充值、提现等操作，相关交易以银行处理结果为准。\n\n"
                + "四、用户应妥善保管支付密码及短信验证码。因用户泄露上述信息造成的损失由用户自行承担。\n\n"
                + "五、用户可随时在“我的银行卡”中解除绑定。");
        // Tapping anywhere on the ll_back row calls the base finishActivity.
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }
}
