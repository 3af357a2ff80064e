/*
 * Shows fixed about-us text in the shared text-page layout by setting its title and body.
 */
package com.ly.ui.wode.aboutus;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.base.BaseActivity;
import com.ly.ui.R;

/**
 * 关于我们--详情
 */
public class AboutUsDetailActivity extends BaseActivity {

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_text_page);
        ((TextView) findViewById(R.id.tv_title)).setText("关于我们");
        ((TextView) findViewById(R.id.tv_text)).setText(
                "本应用是一款便民移动支付应用，为用户提供电子卡办理与管理、账户充值、扫码付款、碰碰付、公交乘车、转账、提现、账单查询及积分返利等服务。\n\n"
                + "我们致力于为用户提供安全、便捷的支付体验。如在使用中遇到问题，请通过“我的”页面中的客服电话与我们联系。");
        // Requires ll_back to exist in activity_text_page. Tapping the row calls the base
        // finishActivity, which leaves this screen and returns to the previous one.
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }
}
