package com.ly.recharge;

import android.widget.EditText;

import com.ly.stubserver.Store;
import com.ly.ui.R;
import com.ly.ui.home.PaySuccessActivity;
import com.ly.ui.home.chongzhi.ChongZhiAccountSettingActivity;
import com.ly.ui.home.chongzhi.YuEChongZhiMimaActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class SoftCardRechargeTest extends RechargeTestCase {

    @Test
    public void rechargesAccountFromBalance() {
        final Store.User u = payUser(10000);
        final Store.SoftCard c = brandCard(u, "P1002");
        final ChongZhiAccountSettingActivity s = openCardRecharge(u, c.cardId, "8811", ChongZhiAccountSettingActivity.class);
        assertEquals("优惠券", text(s, R.id.tv_sxc_name));
        assertEquals(c.cardId, text(s, R.id.tv_sxc_kahao));
        waitFor("pay modes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(s, R.id.tv_jiandui_pay_type).length() > 0;
            }
        });
        assertEquals("余额100.00元", text(s, R.id.tv_sxc_yue));
        click(s, R.id.tv_money_1);
        assertEquals("实际支付：30.00元", text(s, R.id.tv_sxc_realmoney));
        click(s, R.id.btn_next_step);
        YuEChongZhiMimaActivity p = launch(YuEChongZhiMimaActivity.class, waitForStarted(YuEChongZhiMimaActivity.class));
        assertEquals("30元", text(p, R.id.tv_pay_pwd_amount));
        ((EditText) p.findViewById(R.id.piv_pay_pwd)).setText(PAY_PWD);
        waitForStarted(PaySuccessActivity.class);
        assertEquals(7000, server.store.mainCard(u).account("9900").balance);
        assertEquals(500 + 3000, c.account("8811").balance);
    }
}
