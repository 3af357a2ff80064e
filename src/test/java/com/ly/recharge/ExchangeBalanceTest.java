/*
 * Covers two recharge flows that end in the 9900 exchange balance, and the card list shown after
 * buying a brand card. openJianDui goes from a P1002 brand card's recharge settings to the
 * exchange top-up screen. There the test pays either from a bank card with an SMS code or from the
 * 9906 points account. buyCard walks from home to the card types, picks P1002, agrees and returns
 * the card list screen, which the list test then reads and taps. Amounts are fen in the stub store
 * and yuan on screen.
 */
package com.ly.recharge;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.ly.base.BaseApplication;
import com.ly.http.response.card.CardListResponse;
import com.ly.http.response.card.CardTypesResponse;
import com.ly.stubserver.Store;
import com.ly.ui.R;
import com.ly.ui.home.JiKaActivity;
import com.ly.ui.home.JiKaDetailActivity;
import com.ly.ui.home.JiKaHeTongActivity;
import com.ly.ui.home.JiKaSuccessActivity;
import com.ly.ui.home.JiKaTypeActivity;
import com.ly.ui.home.PaySuccessActivity;
import com.ly.ui.home.chongzhi.ChongZhiAccountSettingActivity;
import com.ly.ui.home.chongzhi.ChongZhiActivity;
import com.ly.ui.home.chongzhi.ChongZhiConfirmActivity;
import com.ly.ui.home.chongzhi.ChongZhiFailActivity;
import com.ly.ui.home.chongzhi.ChongZhiJiKAMimaActivity;
import com.ly.ui.home.chongzhi.ChongZhiMimaActivity;
import com.ly.ui.home.chongzhi.JianDuiChongZhiActivity;
import com.ly.ui.login.HomeMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** The exchange balance (9900) and the card list after buying a card. */
public class ExchangeBalanceTest extends RechargeTestCase {

    /**
     * Opens the recharge settings for account 8811 of a new P1002 card, then its exchange top-up
     * link. Each screen loads its pay modes from the server, so both are waited for before use.
     */
    JianDuiChongZhiActivity openJianDui(Store.User u) {
        Store.SoftCard c = brandCard(u, "P1002");
        ChongZhiAccountSettingActivity s = openCardRecharge(u, c.cardId, "8811", ChongZhiAccountSettingActivity.class);
        waitForModes(s);
        click(s, R.id.tv_sxc_chongzhi);
        JianDuiChongZhiActivity j = open(JianDuiChongZhiActivity.class, waitForStarted(JianDuiChongZhiActivity.class));
        waitForModes(j);
        return j;
    }

    @Test
    public void topsUpFromBankWithSmsCode() {
        Store.User u = payUser(1000);
        Store.Bank b = bank(u);
        JianDuiChongZhiActivity j = openJianDui(u);
        // The 1000 fen exchange balance shows as 10.00元.
        assertEquals("10.00元", text(j, R.id.tv_sxc_money));
        choosePayMode(j, "中国工商银行");
        click(j, R.id.btn_next_step);
        // With a pay mode chosen but no amount, the next step only shows a toast.
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        // The first quick amount is 30元, which is 3000 fen.
        click(j, R.id.tv_money_1);
        click(j, R.id.btn_next_step);
        ChongZhiMimaActivity p = open(ChongZhiMimaActivity.class, waitForStarted(ChongZhiMimaActivity.class));
        assertEquals("30元", text(p, R.id.tv_pay_pwd_amount));
        typePwd(p, PAY_PWD);
        ChongZhiConfirmActivity c = open(ChongZhiConfirmActivity.class, waitForStarted(ChongZhiConfirmActivity.class));
        click(c, R.id.btn_next);
        // An empty SMS code is refused on the screen.
        assertEquals(c.getString(R.string.valid_valid_code_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) c.findViewById(R.id.check_code)).setText("000000");
        click(c, R.id.btn_next);
        // The wrong code opens the failure screen, but the confirm screen stays open behind it.
        ChongZhiFailActivity f = open(ChongZhiFailActivity.class, waitForStarted(ChongZhiFailActivity.class));
        assertEquals("验证码错误", text(f, R.id.check_code));
        ((EditText) c.findViewById(R.id.check_code)).setText(server.store.lastCode(b.mobile));
        // Resubmits on the still-open confirm screen with the code last sent to the bank's mobile.
        click(c, R.id.btn_next);
        Intent ok = waitForStarted(PaySuccessActivity.class);
        assertEquals("3000", ok.getStringExtra("rechargeAmt"));
        // 1000 + 3000 fen.
        assertEquals(1000 + 3000, server.store.mainCard(u).account("9900").balance);
    }

    @Test
    public void topsUpFromPoints() {
        Store.User u = payUser(0);
        // 300000 in 9906 pays for a 3000 fen top-up, 100 to a fen, the same rate at which 10000
        // offset ¥1.00 in ScanPayTest.
        server.store.mainCard(u).account("9906").balance = 300000;
        JianDuiChongZhiActivity j = openJianDui(u);
        // With points available, the pay type defaults to the points account, and the password is
        // asked on the points password screen.
        assertEquals("闪兑卡-积分账户", text(j, R.id.tv_jiandui_pay_type));
        click(j, R.id.tv_money_1);
        assertEquals("实际支付：3000.00元", text(j, R.id.tv_sxc_realmoney));
        click(j, R.id.btn_next_step);
        typePwd(open(ChongZhiJiKAMimaActivity.class, waitForStarted(ChongZhiJiKAMimaActivity.class)), PAY_PWD);
        waitForStarted(PaySuccessActivity.class);
        assertEquals(3000, server.store.mainCard(u).account("9900").balance);
        // All 300000 points go, and 3000 fen arrive in 9900.
        assertEquals(0, server.store.mainCard(u).account("9906").balance);
    }

    @Test
    public void cardListAfterBuyingCard() {
        // The 4321 fen balance shows as 43.21 on the card list.
        Store.User u = payUser(4321);
        ChongZhiActivity cz = buyCard(u);
        String cardId = server.store.cardsOf(u.userId, "brand").get(0).cardId;
        ListView lv = (ListView) cz.findViewById(R.id.chongzhi_list);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("咖啡优惠卡", ((CardListResponse.Card) lv.getAdapter().getItem(0)).getBrandName());
        assertEquals("43.21", text(cz, R.id.lbl_amount));
        // An item click with a null view still opens the card detail, which carries the bought
        // card as a Serializable extra.
        lv.performItemClick(null, 0, 0);
        Intent detail = waitForStarted(JiKaDetailActivity.class);
        assertEquals(cardId, ((CardListResponse.Card) detail.getSerializableExtra("card")).getCardId());
        click(cz, R.id.btn_chongzhi);
        waitForStarted(JianDuiChongZhiActivity.class);
        // Clearing the token lets buyCard log in a second user with 105 fen, who sees 1.05 on the
        // list.
        BaseApplication.getInstance().setTokenId(null);
        assertEquals("1.05", text(buyCard(payUser(105)), R.id.lbl_amount));
    }

    /** Home -> 充值 -> add a card -> P1002 -> agree -> 确定; returns the card list shown. */
    private ChongZhiActivity buyCard(Store.User u) {
        HomeMainActivity home = loginHome(u, PWD);
        waitForMainCard(u);
        click(home, R.id.cz_btn);
        JiKaActivity list = open(JiKaActivity.class, waitForStarted(JiKaActivity.class));
        click(list, R.id.add_jika);
        JiKaTypeActivity types = open(JiKaTypeActivity.class, waitForStarted(JiKaTypeActivity.class));
        final ListView tl = (ListView) types.findViewById(R.id.jika_type_list);
        // Card types come from the server, so wait for a non-empty list.
        waitFor("card types", new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tl.getAdapter().getCount() > 0;
            }
        });
        // Clicks every row whose pid is P1002; if there is none, no agreement screen starts and
        // the wait below fails.
        for (int i = 0; i < tl.getAdapter().getCount(); i++) {
            if ("P1002".equals(((CardTypesResponse.CardType) tl.getAdapter().getItem(i)).getPid())) {
                tl.performItemClick(null, i, i);
            }
        }
        JiKaHeTongActivity deal = open(JiKaHeTongActivity.class, waitForStarted(JiKaHeTongActivity.class));
        click(deal, R.id.ok_btn);
        JiKaSuccessActivity done = open(JiKaSuccessActivity.class, waitForStarted(JiKaSuccessActivity.class));
        // The new card is the user's first brand card in the store, and the success screen must
        // show its id.
        String cardId = server.store.cardsOf(u.userId, "brand").get(0).cardId;
        assertEquals(cardId, text(done, R.id.card_no));
        click(done, R.id.confirm_btn);
        return open(ChongZhiActivity.class, waitForStarted(ChongZhiActivity.class));
    }
}
