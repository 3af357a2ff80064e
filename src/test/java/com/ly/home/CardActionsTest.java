/*
 * Drives recharge and withdrawal through the card screens against the stub server, and checks the
 * intents, toasts, dialogs and server-side balances that result. Each test builds a user and cards
 * in the server store and logs in through home. It then walks to the card detail or the ly card
 * screen and presses a row's button, found by its product number; detail and openWithdraw bundle
 * that path. Store balances are in hundredths, so a cash balance of 20000 shows as 200.00 before
 * fees. withdrawalPerMilleFee swaps in a wrapped withdrawals endpoint and restores the stock one
 * in a finally block so that later tests see the usual route.
 */
package com.ly.home;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ly.event.JDChongZhiSuccessEvent;
import com.ly.http.response.card.CardDetailResponse;
import com.ly.http.response.card.CardListResponse;
import com.ly.stubserver.Endpoint;
import com.ly.stubserver.Fail;
import com.ly.stubserver.Req;
import com.ly.stubserver.Store;
import com.ly.ui.R;
import com.ly.ui.home.JiKaActivity;
import com.ly.ui.home.JiKaDetailActivity;
import com.ly.ui.home.LyCardActivirty;
import com.ly.ui.home.chongzhi.ChongZhiAccountSettingActivity;
import com.ly.ui.home.tixian.JianDuiTiXianActivity;
import com.ly.ui.home.tixian.JianDuiTiXianPwdActivity;
import com.ly.ui.home.tixian.JianDuiTiXianSuccessActivity;
import com.ly.ui.login.HomeMainActivity;
import com.ly.utils.CardUtils;
import com.ly.utils.YHHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recharge and withdrawal from a card's product rows. */
public class CardActionsTest extends HomeTestCase {

    /** The member card with a cash account 8803 that may be withdrawn. */
    static Store.SoftCard cashCard(Store.User u, long cash) {
        // Binds P1001 first so that the new cash account can copy that card's brhId. The account
        // is appended after the accounts bind already created, so the card carries those plus
        // 8803.
        Store.SoftCard c = bind(u, "P1001");
        Store.Account a = Store.account("8803", "现金账户", "元", "2", "0", cash);
        a.withdrawalsFlag = "0";
        a.brhId = c.brhId;
        c.accounts.add(a);
        return c;
    }

    /**
     * Reaches the card detail the way a user does: home, the card list button, then a tap on the
     * row whose getCardId matches. Each launch uses the intent the previous step started, so a
     * step that starts nothing fails the wait.
     */
    JiKaDetailActivity detail(Store.User u, String cardId) {
        HomeMainActivity home = home(u);
        click(home, R.id.cz_btn);
        JiKaActivity list = launch(JiKaActivity.class, waitForStarted(JiKaActivity.class));
        tap((ListView) list.findViewById(R.id.jika_list), "getCardId", cardId);
        return launch(JiKaDetailActivity.class, waitForStarted(JiKaDetailActivity.class));
    }

    /**
     * Clicks the button inside the detail-list row whose getPrdtId matches. rowOf throws
     * AssertionError when no row has that product number.
     */
    static void rowButton(android.app.Activity a, String prdtNo, int button) {
        rowOf((ListView) a.findViewById(R.id.jika_detail_list), "getPrdtId", prdtNo).findViewById(button).performClick();
    }

    @Test
    public void rechargeOpensWithTheCardAndItsRows() {
        Store.User u = user(true);
        Store.SoftCard c = bind(u, "P1001");
        JiKaDetailActivity d = detail(u, c.cardId);
        rowButton(d, "8801", R.id.btn_chongzhi);
        Intent i = waitForStarted(ChongZhiAccountSettingActivity.class);
        // Checks only the NEW_TASK bit, because the intent may carry other flags as well.
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(c.cardId, ((CardListResponse.Card) i.getSerializableExtra("card")).getCardId());
        assertEquals("8801", ((CardDetailResponse.CardDetail) i.getSerializableExtra("cardDetail")).getPrdtId());
        // A P1001 card has two product rows. All of them travel in cardDetailList alongside the
        // tapped one.
        assertEquals(2, YHHelper.getObjectArray(i.getExtras(), "cardDetailList").length);
        launch(ChongZhiAccountSettingActivity.class, i);
        // The success event must finish the detail screen, which waitFinished polls for. The empty
        // payload is enough to trigger it.
        EventBus.getDefault().post(new JDChongZhiSuccessEvent(""));
        waitFinished(d);
    }

    @Test
    public void memberCardRechargeFetchesMissingCardFileFirst() {
        Store.User u = user(true);
        Store.SoftCard c = bind(u, "P1001");
        HomeMainActivity home = home(u);
        click(home, R.id.btn_ly_card);
        LyCardActivirty ly = launch(LyCardActivirty.class, waitForStarted(LyCardActivirty.class));
        // This path skips the card list, so the card file is still missing here. The recharge
        // click itself has to download it before the recharge screen starts.
        assertTrue(!CardUtils.existCardFile(c.cardId));
        rowButton(ly, "8801", R.id.btn_chongzhi);
        Intent i = waitForStarted(ChongZhiAccountSettingActivity.class);
        assertTrue(CardUtils.existCardFile(c.cardId));
        assertEquals("8801", ((CardDetailResponse.CardDetail) i.getSerializableExtra("cardDetail")).getPrdtId());
    }

    @Test
    public void cardActionsNeedRealName() {
        Store.User u = user(false);
        Store.SoftCard c = cashCard(u, 5000);
        JiKaDetailActivity d = detail(u, c.cardId);
        rowButton(d, "8801", R.id.btn_chongzhi);
        // Recharge shows the pay real-name toast. Withdrawal is expected to show the bank-card
        // toast instead, since user(false) has no bank card either.
        waitForToast(str(R.string.msg_pay_authstatus_no));
        rowButton(d, "8803", R.id.btn_tixian);
        waitForToast("请先绑定银行卡");
    }

    @Test
    public void withdrawalNeedsBankCard() {
        Store.User u = user(true);
        Store.SoftCard c = cashCard(u, 5000);
        JiKaDetailActivity d = detail(u, c.cardId);
        rowButton(d, "8803", R.id.btn_tixian);
        waitForToast("请先绑定银行卡");
        // The refusal must not start any activity from the detail screen.
        assertEquals(null, shadowOf(d).getNextStartedActivity());
    }

    /**
     * Opens the withdrawal screen from the 8803 row. The card must come from cashCard, because
     * bind alone adds no 8803 account.
     */
    JianDuiTiXianActivity openWithdraw(Store.User u, Store.SoftCard c) {
        JiKaDetailActivity d = detail(u, c.cardId);
        rowButton(d, "8803", R.id.btn_tixian);
        return launch(JianDuiTiXianActivity.class, waitForStarted(JianDuiTiXianActivity.class));
    }

    @Test
    public void withdrawToBankCard() {
        Store.User u = user(true);
        Store.SoftCard c = cashCard(u, 20000);
        Store.Bank b = bank(u, "中国工商银行", "1234");
        JianDuiTiXianActivity t = openWithdraw(u, c);
        assertEquals("中国工商银行(1234)", text(t, R.id.tv_tixian_bank));
        // Worked figures: 20000 in the store is 200.00, and the default fee of 1.00 leaves 199.00
        // withdrawable.
        assertEquals("可提现余额：199.00元", text(t, R.id.tv_tixian_cash));
        assertEquals("1.00", text(t, R.id.tv_tixian_fee));
        keys((EditText) t.findViewById(R.id.et_tixian_num), "50");
        // Typing 50 shows 50.00 arriving. The fee is shown on its own line and is not taken off
        // this amount.
        assertEquals("50.00", text(t, R.id.tv_tixian_in));
        click(t, R.id.btn_tixian_comfirm);
        JianDuiTiXianPwdActivity p = launch(JianDuiTiXianPwdActivity.class, waitForStarted(JianDuiTiXianPwdActivity.class));
        String from = "现金账户(" + YHHelper.subCardId(c.cardId) + ")";
        assertEquals(from, text(p, R.id.tv_pay_pwd_from));
        assertEquals("50元", text(p, R.id.tv_pay_pwd_amount));
        EditText pwd = (EditText) p.findViewById(R.id.piv_pay_pwd);
        keys(pwd, "654321");
        // A wrong six-digit password is rejected with a toast, clears the field and leaves the
        // server balance untouched.
        waitForToast("支付密码错误，请重新输入");
        assertEquals("", pwd.getText().toString());
        assertEquals(20000, c.account("8803").balance);
        keys(pwd, PAY_PWD);
        JianDuiTiXianSuccessActivity ok = launch(JianDuiTiXianSuccessActivity.class,
                waitForStarted(JianDuiTiXianSuccessActivity.class));
        assertEquals(from, text(ok, R.id.tv_tx_success_out));
        assertEquals("中国工商银行(1234)", text(ok, R.id.tv_tx_success_in));
        assertEquals("50.00元", text(ok, R.id.tv_tx_success_amount));
        assertEquals("1.00元", text(ok, R.id.tv_tx_success_fee));
        // Worked figures: 20000 minus 5000 for the 50.00 and 100 for the 1.00 fee leaves 14900.
        assertEquals(20000 - 5000 - 100, c.account("8803").balance);
        click(ok, R.id.btn_tixian_success_ok);
        // Confirming the success screen finishes both the password screen and the withdrawal
        // screen.
        waitFinished(p);
        waitFinished(t);
    }

    @Test
    public void withdrawalLimitsFeeAndBankChoice() {
        Store.User u = user(true);
        Store.SoftCard c = cashCard(u, 20000);
        bank(u, "中国工商银行", "1234");
        bank(u, "中国建设银行", "5678");
        JianDuiTiXianActivity t = openWithdraw(u, c);
        EditText num = (EditText) t.findViewById(R.id.et_tixian_num);
        keys(num, "0.5");
        click(t, R.id.btn_tixian_comfirm);
        // 0.5 is below the 1.00 minimum. 199.01 then exceeds the 199.00 maximum, which is the
        // balance less the fee.
        assertEquals("最小提现金额为1.00元", ShadowToast.getTextOfLatestToast());
        // Clears the field so the next keys are not appended to 0.5.
        num.setText("");
        keys(num, "199.01");
        click(t, R.id.btn_tixian_comfirm);
        assertEquals("最大提现金额为199.00元", ShadowToast.getTextOfLatestToast());
        // The all button fills in exactly that 199.00 maximum.
        click(t, R.id.tv_tixian_all);
        assertEquals("199.00", num.getText().toString());
        click(t, R.id.iv_tixian_shouxu);
        waitDialog("单笔提现收取手续费1.00元");
        // With two bank cards, the picker dialog lists both. Tapping one by getBankName switches
        // the bank shown on the form.
        click(t, R.id.ll_tixian_select_card);
        ListView banks = (ListView) waitDialog("请选择银行卡").findViewById(R.id.lv_pay_type);
        tap(banks, "getBankName", "中国建设银行");
        assertEquals("中国建设银行(5678)", text(t, R.id.tv_tixian_bank));
    }

    /** opType "1": the fee is 6 per mille of the amount, rounded to fen, kept within 1.00 and 5.00. */
    @Test
    public void withdrawalPerMilleFee() {
        Store.User u = user(true);
        Store.SoftCard c = cashCard(u, 200000);
        bank(u, "中国工商银行", "1234");
        String path = "personal/withdrawals/withdrawals.do";
        // Keeps the stock endpoint so the wrapper can delegate to it and the finally block can put
        // it back.
        final Endpoint real = server.routes.get(path);
        server.route(path, new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                // Lets the stock handler build the reply, then overwrites only the fee fields of
                // its message object.
                JsonObject o = real.handle(r);
                JsonObject m = o.getAsJsonObject("message");
                m.addProperty("opType", "1");
                m.addProperty("txnFee", "6");
                m.addProperty("minFee", "1");
                m.addProperty("maxFee", "5");
                return o;
            }
        });
        try {
            JianDuiTiXianActivity t = openWithdraw(u, c);
            // With no amount typed, the fee already sits at its 1.00 floor.
            assertEquals("1.00", text(t, R.id.tv_tixian_fee));
            EditText num = (EditText) t.findViewById(R.id.et_tixian_num);
            keys(num, "250.25");
            // Worked figures: 250.25 × 6 / 1000 is 1.5015, shown as 1.50. 1000 gives 6.00, which
            // is capped at 5.00.
            assertEquals("1.50", text(t, R.id.tv_tixian_fee));
            num.setText("");
            keys(num, "1000");
            assertEquals("5.00", text(t, R.id.tv_tixian_fee));
        } finally {
            // server is static and shared by every test, so the stock route has to be put back
            // even when an assertion fails.
            server.route(path, real);
        }
    }
}
