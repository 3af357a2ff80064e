/*
 * Plays the merchant side through PayEndpoints for each way a payment reaches the app: the shown
 * QR code, the soft card read through the card SDK, and a POS charge pushed to the user. home logs
 * in and then starts the push channel. Pushes then open the success, failure, password or wait
 * screen. paidOnScreen checks the success screen and that 12.50 left account 9900 out of 100.00.
 */
package com.ly.payment;

import android.widget.EditText;

import com.ly.stubserver.PayEndpoints;
import com.ly.stubserver.Store;
import com.ly.ui.R;
import com.ly.ui.home.fukuan.FuKuanFailActivity;
import com.ly.ui.home.fukuan.FuKuanSuccessActivity;
import com.ly.ui.home.fukuan.FuKuanWaitActivity;
import com.ly.ui.home.fukuan.FukuanPymtPwdActivity;
import com.ly.ui.home.fukuan.IndexPPFActivity;
import com.ly.ui.home.fukuan.IndexSMFActivity;
import com.ly.ui.login.HomeMainActivity;
import com.zcsmart.ccks.card.CardSDKUtil;
import com.zcsmart.ccks.pos.PosTLSDKUtil;
import com.zcsmart.ccks.pos.ResultBean;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A merchant's POS takes the payment code or the tapped soft card; the push opens the app's screen. */
public class PosPushTest extends PayTestCase {

    /**
     * Push starts only after login, for this user.
     */
    private HomeMainActivity home(Store.User u) throws Exception {
        HomeMainActivity home = loginHome(u, PWD);
        startPush(u);
        return home;
    }

    /**
     * With these params a 12.50 charge completes without a password screen, unlike payUser alone
     * in confirmPosPaymentWithPassword.
     */
    private static Store.User freeUser(long cash) {
        Store.User u = payUser(cash);
        u.params.put("small_switch", "1");
        u.params.put("small_amount", "5000");
        return u;
    }

    private void paidOnScreen(Store.User u) {
        FuKuanSuccessActivity ok = launch(FuKuanSuccessActivity.class, waitForStarted(FuKuanSuccessActivity.class));
        assertEquals("12.50", text(ok, R.id.lbl_amount));
        assertEquals("乐园便利店", text(ok, R.id.lbl_merchantName));
        assertEquals("闪兑卡", text(ok, R.id.lbl_jiaoyi_desc));
        // 10000 minus 1250 leaves 8750 fen.
        assertEquals(10000 - 1250, balance(u, "9900"));
    }

    @Test
    public void merchantTakesMyPaymentCode() throws Exception {
        Store.User u = freeUser(10000);
        HomeMainActivity home = home(u);
        click(home, R.id.jk_btn);
        IndexSMFActivity smf = launch(IndexSMFActivity.class, waitForStarted(IndexSMFActivity.class));
        String code = waitQr(smf, R.id.qrCode);
        assertEquals("闪兑卡(" + server.store.mainCard(u).tailNum() + ")", text(smf, R.id.defaultCard));
        // The charge is made only after the refresh toast has shown.
        waitForToast(smf.getString(R.string.msg_qrcode_refresh));
        PayEndpoints.codePayment(server, code, SHOP, 1250, "T0001");
        paidOnScreen(u);
    }

    @Test
    public void paymentCodeRefreshesEveryMinute() {
        Store.User u = payUser(0);
        HomeMainActivity home = loginHome(u, PWD);
        click(home, R.id.jk_btn);
        final IndexSMFActivity smf = launch(IndexSMFActivity.class, waitForStarted(IndexSMFActivity.class));
        final String first = waitQr(smf, R.id.qrCode);
        // Sixty seconds of main-looper time runs the refresh. The new code must still map to the
        // main card in the store.
        later(60000);
        waitFor("a new code", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !first.equals(qr(smf, R.id.qrCode));
            }
        });
        assertEquals(server.store.mainCard(u).cardId, server.store.qrCodes.get(waitQr(smf, R.id.qrCode)).cardId);
    }

    @Test
    public void tapTheSoftCardAtAPos() throws Exception {
        Store.User u = freeUser(10000);
        nfc(true);
        HomeMainActivity home = home(u);
        click(home, R.id.ppf_btn);
        IndexPPFActivity ppf = launch(IndexPPFActivity.class, waitForStarted(IndexPPFActivity.class));
        final Store.SoftCard main = server.store.mainCard(u);
        waitText(ppf, R.id.defaultCard, "闪兑卡(" + main.tailNum() + ")");
        // The card SDK must hold the main card before the POS side can read it.
        waitFor("the card opened", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CardSDKUtil.currentCard() != null && main.cardId.equals(CardSDKUtil.currentCard().id());
            }
        });
        // The simulated POS first checks that the card answers to CHECK_AID, then reads the
        // command that tapPayment charges.
        assertTrue(PosTLSDKUtil.checkHasAid((byte) 1, Store.CHECK_AID, null));
        ResultBean read = PosTLSDKUtil.checkCardInfoInit((byte) 1, null, null, null, null);
        PayEndpoints.tapPayment(server, read.getCmd(), SHOP, 1250, "T0002");
        paidOnScreen(u);
    }

    @Test
    public void confirmPosPaymentWithPassword() throws Exception {
        Store.User u = payUser(10000);
        home(u);
        // Without freeUser's params, the pushed charge asks for the pay password.
        PayEndpoints.posPayment(server, u.userId, SHOP, 1250, "T0003");
        FukuanPymtPwdActivity pwd = launch(FukuanPymtPwdActivity.class, waitForStarted(FukuanPymtPwdActivity.class));
        assertEquals("乐园便利店，支付金额：", text(pwd, R.id.tv_pwd_name));
        assertEquals("¥12.50", text(pwd, R.id.tv_pwd_money));
        EditText f = (EditText) pwd.findViewById(R.id.passwordInputView1);
        keys(f, "000000");
        // A wrong password gives this toast, empties the field and leaves the balance at 10000.
        waitForToast("支付密码错误，请重新输入");
        assertEquals("", f.getText().toString());
        assertEquals(10000, balance(u, "9900"));
        keys(f, PAY_PWD);
        paidOnScreen(u);
        assertTrue(pwd.isFinishing());
    }

    @Test
    public void failureAndWaitPushes() throws Exception {
        // 100 fen cannot cover 12.50, so the push opens the failure screen and the balance is
        // unchanged.
        Store.User u = freeUser(100);
        home(u);
        PayEndpoints.posPayment(server, u.userId, SHOP, 1250, "T0004");
        FuKuanFailActivity fail = launch(FuKuanFailActivity.class, waitForStarted(FuKuanFailActivity.class));
        assertEquals(100, balance(u, "9900"));
        click(fail, R.id.confirm_btn);
        waitForStarted(HomeMainActivity.class);

        String cardId = server.store.mainCard(u).cardId;
        // A type "2" push opens the wait screen: 1250 is shown as "12.5", and the card id is shown
        // in full.
        server.push(u.userId, "{\"type\":\"2\",\"content\":{\"amount\":\"1250\",\"brandName\":\"闪兑卡\",\"cardId\":\""
                + cardId + "\"}}");
        FuKuanWaitActivity wait = launch(FuKuanWaitActivity.class, waitForStarted(FuKuanWaitActivity.class));
        assertEquals("12.5", text(wait, R.id.tv_fukuan_wait));
        assertEquals("当前支付账户:闪兑卡(" + cardId + ")", text(wait, R.id.tv_wait_branch));
    }
}
