/*
 * Shows the user service agreement as fixed text in the shared text-page layout, with a back row
 * that closes the screen.
 */
package com.ly.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.base.BaseActivity;
import com.ly.ui.R;

/**
 * 注册服务条款
 */
public class RegistryDescActivity extends BaseActivity {

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        // activity_text_page is shared with the about-us and card-binding agreement screens, so
        // the tv_title and tv_text ids set below must exist in that layout.
        setContentView(R.layout.activity_text_page);
        ((TextView) findViewById(R.id.tv_title)).setText("用户服务协议");
        ((TextView) findViewById(R.id.tv_text)).setText(
                "一、服务说明\n本应用为用户提供账户注册、卡片管理、充值、付款、转账、提现及账单查询等服务。用户注册前应仔细阅读本协议，完成注册即表示同意本协议全部条款。\n\n"
                + "二、账户注册\n用户应使用本人手机号码注册，并保证所填信息真实、准确、完整。账户仅限本人使用，不得转让、出借。\n\n"
                + "三、账户安全\n用户应妥善保管登录密码、支付密码及短信验证码，不得向他人透露。因用户保管不善造成的损失由用户自行承担。发现账户被盗用时，请立即修改密码并联系客服。\n\n"
                + "四、用户义务\n用户不得利用本服务从事违法违规活动，不得干扰本服务的正常运行。\n\n"
                + "五、隐私保护\n我们仅在提供服务所必需的范围内收集和使用用户信息，并采取措施保护用户信息安全，未经用户同意不向第三方提供，法律法规另有规定的除外。\n\n"
                + "六、协议变更\n我们可根据业务需要修改本协议，修改后的协议在应用内公布后生效。用户继续使用本服务即视为接受修改后的协议。");
        // The whole ll_back row is the touch target, and tapping it calls the base finishActivity.
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }
}
