/*
 * Robolectric tests against the stub server. The first test pays a card recharge while the server
 * holds back the credit, so the order stays unfinished and the app lands on its uncomplete screen.
 * It then continues the order from the unfinished bill and checks the success screen, the order
 * status and the credited account. The second test starts the card result screen directly with its
 * intent extras and checks how each extra is rendered.
 */
package com.ly.recharge;

import android.content.Intent;
import android.view.KeyEvent;

import com.ly.stubserver.Store;
import com.ly.stubserver.Trades;
import com.ly.ui.R;
import com.ly.ui.home.chongzhi.ChongZhiAccountSettingActivity;
import com.ly.ui.home.chongzhi.ChongZhiSuccessActivity;
import com.ly.ui.home.chongzhi.YuEChongZhiMimaActivity;
import com.ly.ui.home.suixingchong.SuiXingChongSuccessActivity;
import com.ly.ui.wode.yinhangka.TradeUncompleteActivity;
import com.ly.ui.zhangdan.ZhangDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The result of a re-done recharge, and the card recharge result screen nothing opens. */
public class RechargeResultTest extends RechargeTestCase {

    @Test
    public void redoneRechargeShowsResult() {
        Store.User u = payUser(20000);
        Store.SoftCard c = brandCard(u, "P1002");
        ChongZhiAccountSettingActivity s = openCardRecharge(u, c.cardId, "8811", ChongZhiAccountSettingActivity.class);
        waitForModes(s);
        click(s, R.id.tv_money_3);
        click(s, R.id.btn_next_step);
        YuEChongZhiMimaActivity p = open(YuEChongZhiMimaActivity.class, waitForStarted(YuEChongZhiMimaActivity.class));
        // The credit is held back only while the password is entered. The finally turns the flag
        // off even if the wait fails, so the later continue step can credit the account.
        server.store.trade.creditDelay = true;
        try {
            typePwd(p, PAY_PWD);
            waitForStarted(TradeUncompleteActivity.class);
        } finally {
            server.store.trade.creditDelay = false;
        }
        // While the credit is held back, the account keeps the 500 fen it starts with.
        assertEquals(500, c.account("8811").balance);
        Store.Order o = server.store.orders.get(lastOrder(u));
        assertEquals(Trades.UNFINISHED, o.status);
        ZhangDetailActivity bill = openUnfinishedBill(o.orderId);
        click(bill, R.id.btn_detail_continue);
        ChongZhiSuccessActivity ok = open(ChongZhiSuccessActivity.class, waitForStarted(ChongZhiSuccessActivity.class));
        // tv_money_3 picked 100.00元, which is the 10000 fen credited below.
        assertEquals("100.00元", text(ok, R.id.lbl_amount));
        assertEquals(Trades.time(o.time), text(ok, R.id.create_time));
        // The starting 500 fen plus the 10000 fen credit. It lands only after the bill is
        // continued.
        assertEquals(500 + 10000, c.account("8811").balance);
        // o is the same store object read before, so the server's change to its status shows
        // without fetching it again.
        assertEquals(Trades.OK, o.status);
        click(ok, R.id.confirm_btn);
        assertTrue(ok.isFinishing());
    }

    @Test
    public void cardRechargeResultShowsItsExtras() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SuiXingChongSuccessActivity.class);
        i.putExtra("cardId", "3104000000000009");
        i.putExtra("toAccountName", "电子钱包");
        i.putExtra("fromAccountName", "闪兑卡-现金账户");
        i.putExtra("balance", "1000");
        i.putExtra("inNumber", "250");
        i.putExtra("name", "城市一卡通电子钱包");
        SuiXingChongSuccessActivity a = open(SuiXingChongSuccessActivity.class, i);
        // Each extra lands in a label whose id does not name it; here the card id shows in
        // lbl_amount.
        assertEquals("3104000000000009", text(a, R.id.lbl_amount));
        assertEquals("电子钱包", text(a, R.id.lbl_zhifu_desc));
        assertEquals("闪兑卡-现金账户", text(a, R.id.lbl_merchantName));
        // inNumber "250" fen shown in yuan: 250 / 100 = ¥2.50.
        assertEquals("¥2.50", text(a, R.id.lbl_jiaoyi_desc));
        // balance 1000 plus inNumber 250 is 1250 fen, shown as ¥12.50.
        assertEquals("¥12.50", text(a, R.id.lbl_create_time));
        assertEquals("城市一卡通电子钱包", text(a, R.id.tv_card_name));
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }
}
