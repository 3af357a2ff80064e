/*
 * Robolectric tests that drive the soft-card recharge screens against a stub server, from choosing
 * a pay mode and amount, through the payment password and SMS code screens, to the success or
 * failure screen. Each test makes a user and a brand card, opens the recharge settings for one
 * card account, then checks the store's balances afterwards. Accounts 8811 (card P1002) are
 * credited on the server, while 8801 (card P1001) loads the chip wallet read by chipBalance. Two
 * tests swap one stub route for a wrapper and put the real endpoint back in a finally block.
 */
package com.ly.recharge;

import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ly.stubserver.Endpoint;
import com.ly.stubserver.Fail;
import com.ly.stubserver.Req;
import com.ly.stubserver.Store;
import com.ly.stubserver.Trades;
import com.ly.ui.R;
import com.ly.ui.home.PayFailActivity;
import com.ly.ui.home.PaySuccessActivity;
import com.ly.ui.home.chongzhi.ChongZhiAccountSettingActivity;
import com.ly.ui.home.chongzhi.TuoJiChongZhiMimaActivity;
import com.ly.ui.home.chongzhi.YuEChongZhiMimaActivity;
import com.ly.ui.home.suixingchong.DirectCodeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SoftCardRechargeTest extends RechargeTestCase {

    /**
     * Application identifier passed to chipBalance to read the card's on-chip wallet balance after
     * a load.
     */
    static final String WALLET_AID = "A000000003860101";

    @Test
    public void rechargesAccountFromBalance() {
        // Balances are in fen, so 10000 shows as "余额100.00元" below.
        Store.User u = payUser(10000);
        Store.SoftCard c = brandCard(u, "P1002");
        ChongZhiAccountSettingActivity s = openCardRecharge(u, c.cardId, "8811", ChongZhiAccountSettingActivity.class);
        assertEquals("优惠券", text(s, R.id.tv_sxc_name));
        assertEquals(c.cardId, text(s, R.id.tv_sxc_kahao));
        waitForModes(s);
        assertEquals("闪兑卡-现金账户", text(s, R.id.tv_jiandui_pay_type));
        assertEquals("余额100.00元", text(s, R.id.tv_sxc_yue));
        // The first preset amount is 30 yuan, which is 3000 fen in the success extras and the
        // balances.
        click(s, R.id.tv_money_1);
        assertEquals("实际支付：30.00元", text(s, R.id.tv_sxc_realmoney));
        click(s, R.id.btn_next_step);
        YuEChongZhiMimaActivity p = open(YuEChongZhiMimaActivity.class, waitForStarted(YuEChongZhiMimaActivity.class));
        assertEquals("30元", text(p, R.id.tv_pay_pwd_amount));
        typePwd(p, "654321");
        // A wrong password is refused by the server and clears the input, so the correct password
        // can be typed again on the same screen.
        waitForToast("支付密码错误，请重新输入");
        assertEquals("", text(p, R.id.piv_pay_pwd));
        typePwd(p, PAY_PWD);
        Intent ok = waitForStarted(PaySuccessActivity.class);
        assertEquals("优惠券", ok.getStringExtra("toAccountName"));
        assertEquals("3000", ok.getStringExtra("rechargeAmt"));
        // 10000 − 3000 = 7000 left in the main account; the card account began at 500, as
        // amountRulesOnSettings shows after a refused payment.
        assertEquals(7000, server.store.mainCard(u).account("9900").balance);
        assertEquals(500 + 3000, c.account("8811").balance);
    }

    @Test
    public void amountRulesOnSettings() {
        Store.User u = payUser(0);
        Store.SoftCard c = brandCard(u, "P1002");
        ChongZhiAccountSettingActivity s = openCardRecharge(u, c.cardId, "8811", ChongZhiAccountSettingActivity.class);
        waitForModes(s);
        // With no amount chosen, next step shows the minimum-amount toast instead of moving on.
        click(s, R.id.btn_next_step);
        assertEquals(s.getString(R.string.msg_chongzhi_amount_min), ShadowToast.getTextOfLatestToast());
        choosePayMode(s, "闪兑卡-积分账户");
        assertEquals("余额0.00积分", text(s, R.id.tv_sxc_yue));
        // 1000.5 exceeds the maximum, so the button is disabled and the warning shown; 12.34
        // re-enables it.
        type(s, R.id.et_sxc_money, "1000.5");
        assertFalse(s.findViewById(R.id.btn_next_step).isEnabled());
        assertEquals(s.getString(R.string.msg_chongzhi_amount_max), text(s, R.id.tv_sxc_warn));
        type(s, R.id.et_sxc_money, "12.34");
        assertTrue(s.findViewById(R.id.btn_next_step).isEnabled());
        assertEquals("实际支付：1234.00元", text(s, R.id.tv_sxc_realmoney));
        click(s, R.id.btn_next_step);
        Intent i = waitForStarted(YuEChongZhiMimaActivity.class);
        // The typed 12.34 in points mode is sent as inNumber 1234 and outNumber 123400, a factor
        // of 100 between them.
        assertEquals("1234", i.getStringExtra("inNumber"));
        assertEquals("123400", i.getStringExtra("outNumber"));
        YuEChongZhiMimaActivity p = open(YuEChongZhiMimaActivity.class, i);
        typePwd(p, PAY_PWD);
        // payUser(0) has nothing to pay with, so the server refuses and the card account stays at
        // 500.
        Intent fail = waitForStarted(PayFailActivity.class);
        assertEquals("余额不足", fail.getStringExtra("retInfo"));
        assertEquals(500, c.account("8811").balance);
    }

    /** A 1:3 rate rounds the paid amount to fen; picking another pay mode clears the typed amount. */
    @Test
    public void fractionalRateAndPayModeChange() {
        Store.User u = payUser(10000);
        Store.SoftCard c = brandCard(u, "P1002");
        String path = "personal/tat/paymentMode/list.do";
        final Endpoint real = server.routes.get(path);
        // Wraps the real pay-mode list and overwrites inAt on every mode in its "message" array
        // before the screen sees it.
        server.route(path, new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                JsonObject o = real.handle(r);
                for (JsonElement m : o.getAsJsonArray("message")) {
                    m.getAsJsonObject().addProperty("inAt", "3");
                }
                return o;
            }
        });
        try {
            ChongZhiAccountSettingActivity s = openCardRecharge(u, c.cardId, "8811", ChongZhiAccountSettingActivity.class);
            waitForModes(s);
            type(s, R.id.et_sxc_money, "10");
            // 10 divided by 3 is 3.333…, shown to the fen as 3.33.
            assertEquals("实际支付：3.33元", text(s, R.id.tv_sxc_realmoney));
            choosePayMode(s, "闪兑卡-积分账户");
            // The switch cleared the amount, so 0 points is due and next step is disabled.
            assertEquals("实际支付：0积分", text(s, R.id.tv_sxc_realmoney));
            assertFalse(s.findViewById(R.id.btn_next_step).isEnabled());
            choosePayMode(s, "闪兑卡-现金账户");
            type(s, R.id.et_sxc_money, "10");
            click(s, R.id.btn_next_step);
            Intent i = waitForStarted(YuEChongZhiMimaActivity.class);
            // 10 yuan goes out as inNumber 1000 fen and outNumber 333 fen.
            assertEquals("1000", i.getStringExtra("inNumber"));
            assertEquals("333", i.getStringExtra("outNumber"));
        } finally {
            // Restores the real endpoint even when an assertion fails, so the wrapper does not
            // outlive this test.
            server.route(path, real);
        }
    }

    @Test
    public void rechargesAccountByBankWithSmsCode() {
        Store.User u = payUser(0);
        Store.Bank b = bank(u);
        Store.SoftCard c = brandCard(u, "P1002");
        ChongZhiAccountSettingActivity s = openCardRecharge(u, c.cardId, "8811", ChongZhiAccountSettingActivity.class);
        waitForModes(s);
        choosePayMode(s, "中国工商银行");
        // The second preset amount is 50 yuan, credited as 5000 fen below.
        click(s, R.id.tv_money_2);
        click(s, R.id.btn_next_step);
        typePwd(open(YuEChongZhiMimaActivity.class, waitForStarted(YuEChongZhiMimaActivity.class)), PAY_PWD);
        DirectCodeActivity d = open(DirectCodeActivity.class, waitForStarted(DirectCodeActivity.class));
        assertEquals("138****0000", text(d, R.id.ur_phone_no));
        click(d, R.id.next_step);
        // An empty code is rejected locally with a toast and the button stays usable.
        assertEquals(d.getString(R.string.valid_valid_code_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(d.findViewById(R.id.next_step).isEnabled());
        code(d, "12345");
        // A five-digit code fails the local length check before any request is made.
        assertEquals(d.getString(R.string.valid_valid_code_invalid), ShadowToast.getTextOfLatestToast());
        code(d, "000000");
        waitForToast("验证码错误");
        // A wrong six-digit code reaches the server, which answers "验证码错误" and credits nothing.
        assertEquals(0, c.account("8811").balance - 500);
        // The code the stub store last issued to the bank's phone number completes the payment.
        code(d, server.store.lastCode(b.mobile));
        Intent ok = waitForStarted(PaySuccessActivity.class);
        assertEquals("中国工商银行(1234)", ok.getStringExtra("paymentName"));
        assertEquals(500 + 5000, c.account("8811").balance);
    }

    @Test
    public void loadsCardWalletFromBalance() {
        Store.User u = payUser(10000);
        Store.SoftCard c = brandCard(u, "P1001");
        startFlashpayService();
        ChongZhiAccountSettingActivity s = openCardRecharge(u, c.cardId, "8801", ChongZhiAccountSettingActivity.class);
        waitForModes(s);
        click(s, R.id.tv_money_1);
        TuoJiChongZhiMimaActivity p = open(TuoJiChongZhiMimaActivity.class,
                clickUntilStarted(s, R.id.btn_next_step, TuoJiChongZhiMimaActivity.class));
        // The server answers the MAC request only once the main thread has run again.
        String path = "personal/offlineWallet/application.do";
        final Endpoint real = server.routes.get(path);
        // asked opens when the MAC request reaches the stub; answer holds that request until the
        // test lets it go.
        final CountDownLatch asked = new CountDownLatch(1);
        final CountDownLatch answer = new CountDownLatch(1);
        server.route(path, new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                asked.countDown();
                try {
                    // Blocks the stub's thread, not the main thread, so the app keeps running
                    // while the request waits.
                    answer.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                return real.handle(r);
            }
        });
        try {
            typePwd(p, PAY_PWD);
            // Polls until the request has actually arrived; releasing answer before then would let
            // it through without waiting.
            waitFor("the MAC request", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return asked.getCount() == 0;
                }
            });
            answer.countDown();
        } finally {
            server.route(path, real);
        }
        Intent ok = waitForStarted(PaySuccessActivity.class);
        assertEquals("储值账户", ok.getStringExtra("toAccountName"));
        // The chip wallet holds the 3000 fen loaded, and the main account dropped from 10000 to
        // 7000.
        assertEquals(3000, chipBalance(c.cardId, WALLET_AID));
        assertEquals(7000, server.store.mainCard(u).account("9900").balance);
        // The server-side account 8801 catches up later, so its balance is awaited rather than
        // asserted at once.
        waitForBalance(c.account("8801"), 3000);
    }

    @Test
    public void refusedLoadLeavesWallet() {
        // 1000 fen covers less than the 3000 fen preset, so the load is refused.
        Store.User u = payUser(1000);
        Store.SoftCard c = brandCard(u, "P1001");
        ChongZhiAccountSettingActivity s = openCardRecharge(u, c.cardId, "8801", ChongZhiAccountSettingActivity.class);
        waitForModes(s);
        click(s, R.id.tv_money_1);
        typePwd(open(TuoJiChongZhiMimaActivity.class,
                clickUntilStarted(s, R.id.btn_next_step, TuoJiChongZhiMimaActivity.class)), PAY_PWD);
        assertEquals("余额不足", waitForStarted(PayFailActivity.class).getStringExtra("retInfo"));
        // After the refusal neither the chip wallet nor the main account has changed.
        assertEquals(0, chipBalance(c.cardId, WALLET_AID));
        assertEquals(1000, server.store.mainCard(u).account("9900").balance);
    }

    @Test
    public void loadsCardWalletByBankWithSmsCode() {
        Store.User u = payUser(0);
        Store.Bank b = bank(u);
        Store.SoftCard c = brandCard(u, "P1001");
        startFlashpayService();
        ChongZhiAccountSettingActivity s = openCardRecharge(u, c.cardId, "8801", ChongZhiAccountSettingActivity.class);
        waitForModes(s);
        choosePayMode(s, "中国工商银行");
        click(s, R.id.tv_money_2);
        typePwd(open(TuoJiChongZhiMimaActivity.class,
                clickUntilStarted(s, R.id.btn_next_step, TuoJiChongZhiMimaActivity.class)), PAY_PWD);
        DirectCodeActivity d = open(DirectCodeActivity.class, waitForStarted(DirectCodeActivity.class));
        code(d, "000000");
        waitForToast("验证码错误");
        // The wrong code loads nothing onto the chip.
        assertEquals(0, chipBalance(c.cardId, WALLET_AID));
        code(d, server.store.lastCode(b.mobile));
        assertEquals("储值账户", waitForStarted(PaySuccessActivity.class).getStringExtra("toAccountName"));
        assertEquals(5000, chipBalance(c.cardId, WALLET_AID));
        waitForBalance(c.account("8801"), 5000);
        // The user's latest order is marked Trades.OK once the chip load and account update have
        // both happened.
        assertEquals(Trades.OK, server.store.orders.get(lastOrder(u)).status);
    }
}
