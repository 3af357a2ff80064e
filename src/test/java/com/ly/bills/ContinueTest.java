/*
 * Drives the continue button of an unfinished transaction through each branch the app takes:
 * online credit, tapping a hard card, writing a chip wallet that is on the phone, a chip wallet
 * that is missing, and a load the server refuses. Each test seeds exactly one unfinished order and
 * opens its detail through unfinishedDetail. It then arranges which card packages are on the phone
 * before clicking continue, and that choice picks the branch. The chip-write test also checks the
 * success screen and the event its confirm button posts.
 */
package com.ly.bills;

import android.content.Intent;
import android.view.KeyEvent;

import com.ly.event.JDChongZhiSuccessEvent;
import com.ly.service.FlashpayService;
import com.ly.stubserver.Store;
import com.ly.stubserver.TradeState;
import com.ly.stubserver.Trades;
import com.ly.ui.R;
import com.ly.ui.home.PayFailActivity;
import com.ly.ui.home.PaySuccessActivity;
import com.ly.ui.home.chongzhi.ChongZhiSuccessActivity;
import com.ly.ui.home.suixingchong.UnfinishPayCardAgainActivity;
import com.ly.ui.jikazhangdan.AllZhangDanActivity;
import com.ly.ui.login.HomeMainActivity;
import com.ly.ui.zhangdan.ZhangDetailActivity;
import com.zcsmart.ccks.card.CardModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Continuing an unfinished transaction, each branch; the payment result screens. */
public class ContinueTest extends BillsTestCase {

    /**
     * Counts the JDChongZhiSuccessEvent posts it receives. It is registered only around the
     * confirm click, so the count covers that click alone.
     */
    public static class Events {
        int success;

        @Subscribe
        public void on(JDChongZhiSuccessEvent e) {
            success++;
        }
    }

    /** The detail of the user's only bill, with its continue button. */
    ZhangDetailActivity unfinishedDetail(Store.User u) {
        AllZhangDanActivity all = allBills(u);
        waitRows(all, 1);
        ZhangDetailActivity d = detail(all, 0);
        // Checks the shared precondition of every branch: the status reads unfinished, continue is
        // shown and the refund button is hidden.
        assertEquals("交易未完成", text(d, R.id.iv_detail_orderStatus));
        assertTrue(shown(d, R.id.btn_detail_continue));
        assertFalse(shown(d, R.id.tuihuo_btn));
        return d;
    }

    @Test
    public void unfinishedRechargeIsCreditedAgain() {
        Store.User u = payUser(0);
        Store.Order o = unfinished(u, u.mainCardId, server.store.mainCard(u).account("9900"), "recharge", 2000, "12");
        ZhangDetailActivity d = unfinishedDetail(u);
        click(d, R.id.btn_detail_continue);
        Intent ok = waitForStarted(ChongZhiSuccessActivity.class);
        // The amount is passed as fen in text form, and the time uses the same Trades.time format
        // as the order.
        assertEquals("2000", ok.getStringExtra("rechargeAmt"));
        assertEquals(Trades.time(o.time), ok.getStringExtra("orderTime"));
        assertEquals(Trades.OK, o.status);
        // The balance goes from 0 to 2000, which shows the order was credited, not only marked OK.
        assertEquals(2000, server.store.mainCard(u).account("9900").balance);
        assertTrue(d.isFinishing());
    }

    @Test
    public void unfinishedHardCardLoadGoesToTapTheCard() {
        Store.User u = payUser(0);
        Store.HardCard h = server.store.hardCards.get("3104000000000002");
        Store.Order o = unfinished(u, h.cardId, Trades.account(h.accounts, "8901"), "load", 1500, "13");
        ZhangDetailActivity d = unfinishedDetail(u);
        // Only the main card's package is put on the phone. The check data sent to the tap screen
        // is expected to carry the main card id, as asserted below.
        saveCard(server.store.mainCard(u));
        click(d, R.id.btn_detail_continue);
        Intent i = waitForStarted(UnfinishPayCardAgainActivity.class);
        assertEquals(o.orderId, i.getStringExtra("orderId"));
        // inNumber and amount are both 1500, because topUp credits the full amount.
        assertEquals("1500", i.getStringExtra("inNumber"));
        assertEquals("1500", i.getStringExtra("amount"));
        assertEquals(h.cardId, i.getStringExtra("cardId"));
        assertEquals("电子钱包", i.getStringExtra("prdtName"));
        assertEquals(TradeState.HARD_AID, i.getStringExtra("aid"));
        assertEquals(u.mainCardId, CardModel.parseCheckData(i.getStringExtra("outCheckData")).get("cardId").getAsString());
        assertTrue(d.isFinishing());
    }

    @Test
    public void unfinishedChipLoadIsWrittenAndConfirmed() throws Exception {
        Store.User u = payUser(0);
        Store.SoftCard c = brandCard(u, "P1001");
        final Store.Account wallet = c.account("8801");
        final Store.Order o = unfinished(u, c.cardId, wallet, "load", 500, "23");
        ZhangDetailActivity d = unfinishedDetail(u);
        saveCard(server.store.mainCard(u));
        // Both packages are saved here, unlike the missing-card test, which leaves out the brand
        // card.
        saveCard(c);
        // The service is created before the click and always destroyed in finally, even when an
        // assert fails.
        ServiceController<FlashpayService> svc = Robolectric.buildService(FlashpayService.class).create();
        try {
            click(d, R.id.btn_detail_continue);
            Intent i = waitForStarted(PaySuccessActivity.class);
            // The success screen can start before the order is confirmed, so the test waits for
            // the status before reading balances.
            waitFor("load confirmed", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return Trades.OK.equals(o.status);
                }
            });
            assertEquals(500, wallet.balance);
            // The server account and the phone's chip copy must both hold 500 fen.
            assertEquals(500, chipBalance(c, wallet.aid));
            assertTrue(d.isFinishing());

            PaySuccessActivity ok = launch(PaySuccessActivity.class, i);
            assertEquals("充值", text(ok, R.id.iv_detail_tradeName));
            assertEquals("+", text(ok, R.id.iv_detail_direction));
            assertEquals("5.00元", text(ok, R.id.iv_detail_amount));
            assertEquals("储值账户", text(ok, R.id.tv_detail_name1));
            assertEquals("中国工商银行(1234)", text(ok, R.id.tv_detail_name2));
            assertEquals("储值账户 5.00元", text(ok, R.id.tv_detail_item));
            Events ev = new Events();
            EventBus.getDefault().register(ev);
            // Confirming must post exactly one success event.
            click(ok, R.id.btn_pay_comfirm);
            EventBus.getDefault().unregister(ev);
            assertEquals(1, ev.success);
            assertTrue(ok.isFinishing());
        } finally {
            svc.destroy();
        }
    }

    /** The chip wallet's card is not on this phone: 碰卡失败, and the fail screen leads home. */
    @Test
    public void chipLoadWithoutTheCardFails() {
        Store.User u = payUser(0);
        Store.SoftCard c = brandCard(u, "P1001");
        Store.Order o = unfinished(u, c.cardId, c.account("8801"), "load", 500, "23");
        ZhangDetailActivity d = unfinishedDetail(u);
        // Only the main card is saved, so the brand card is missing. The order stays UNFINISHED
        // after the failure.
        saveCard(server.store.mainCard(u));
        click(d, R.id.btn_detail_continue);
        PayFailActivity f = launch(PayFailActivity.class, waitForStarted(PayFailActivity.class));
        assertEquals("充值失败", text(f, R.id.tv_pay_fail_type));
        assertEquals("碰卡失败", text(f, R.id.tv_pay_fail_retInfo));
        assertEquals(Trades.UNFINISHED, o.status);
        click(f, R.id.btn_pay_fail_comfirm);
        assertNotNull(waitForStarted(HomeMainActivity.class));
        // The fail screen's confirm button and the back key must both lead home.
        f.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNotNull(waitForStarted(HomeMainActivity.class));
    }

    /** The order was finished meanwhile: the server refuses the MAC and the fail screen says why. */
    @Test
    public void chipLoadRefusedShowsServerReason() {
        Store.User u = payUser(0);
        Store.SoftCard c = brandCard(u, "P1001");
        Store.Order o = unfinished(u, c.cardId, c.account("8801"), "load", 500, "23");
        ZhangDetailActivity d = unfinishedDetail(u);
        saveCard(server.store.mainCard(u));
        saveCard(c);
        // The status is set to OK after the detail has opened with its continue button. The server
        // then refuses the load, and the chip balance stays 0.
        o.status = Trades.OK;
        click(d, R.id.btn_detail_continue);
        PayFailActivity f = launch(PayFailActivity.class, waitForStarted(PayFailActivity.class));
        assertEquals("订单不存在或已完成", text(f, R.id.tv_pay_fail_retInfo));
        assertEquals(0, chipBalance(c, c.account("8801").aid));
    }
}
