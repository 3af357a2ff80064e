/*
 * Robolectric tests of the stored-card screens, run against the stub server. They cover listing
 * bound cards, opening one to check its accounts and hotline, and retrying a failed card download.
 * They also cover binding a new brand card through the contract screen and on to recharge, plus
 * two refused cases. Each test builds a user and bound cards in server.store, enters through the
 * home screen's cz_btn, and follows screens with waitForStarted and launch. Assertions check the
 * UI, the server store, and the card files on the device through CardUtils.
 */
package com.ly.home;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.view.View;
import android.widget.ListView;

import com.ly.stubserver.Store;
import com.ly.ui.R;
import com.ly.ui.home.HtmlHelpActivity;
import com.ly.ui.home.JiKaActivity;
import com.ly.ui.home.JiKaDetailActivity;
import com.ly.ui.home.JiKaHeTongActivity;
import com.ly.ui.home.JiKaSuccessActivity;
import com.ly.ui.home.JiKaTypeActivity;
import com.ly.ui.home.chongzhi.ChongZhiActivity;
import com.ly.http.response.card.CardListResponse;
import com.ly.utils.YHHelper;
import com.ly.ui.login.HomeMainActivity;
import com.ly.utils.CardUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CardsTest extends HomeTestCase {

    @Test
    public void browseCardsAndOpenOne() {
        // user(true) passes the check that addCardNeedsRealName shows failing with user(false).
        Store.User u = user(true);
        Store.SoftCard ly = bind(u, "P1001");
        // Balances are in cents: 2500 appears below as "25.00 元".
        ly.account("8801").balance = 2500;
        bind(u, "P1002");
        HomeMainActivity home = home(u);
        click(home, R.id.cz_btn);
        JiKaActivity list = launch(JiKaActivity.class, waitForStarted(JiKaActivity.class));
        ListView lv = (ListView) list.findViewById(R.id.jika_list);
        // Both bound cards are listed, with the P1001 card in the first row.
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("乐园会员卡", text(row(lv, 0), R.id.name));
        assertEquals(ly.cardId, text(row(lv, 0), R.id.kanumber));
        click(list, R.id.btn_help);
        HtmlHelpActivity help = launch(HtmlHelpActivity.class, waitForStarted(HtmlHelpActivity.class));
        // The help screen loads a fixed help page into its WebView.
        assertEquals("http://files.example/app/p/jf/jk/help.html",
                shadowOf((WebView) help.findViewById(R.id.wv_fanli_help)).getLastLoadedUrl());
        // Taps the row whose getCardId matches; by the time the detail screen starts, the card
        // file exists.
        tap(lv, "getCardId", ly.cardId);
        JiKaDetailActivity d = launch(JiKaDetailActivity.class, waitForStarted(JiKaDetailActivity.class));
        assertTrue(CardUtils.existCardFile(ly.cardId));
        assertEquals("乐园会员卡", text(d, R.id.ka_name));
        assertEquals(ly.cardId, text(d, R.id.kahao));
        ListView rows = (ListView) d.findViewById(R.id.jika_detail_list);
        // Rows are found by product id, not position. 8801 is the stored-value account with a
        // visible recharge button; 8802 has the button hidden.
        View wallet = rowOf(rows, "getPrdtId", "8801");
        assertEquals("储值账户", text(wallet, R.id.prdtTitle));
        assertEquals("25.00 元", text(wallet, R.id.blance));
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.btn_chongzhi).getVisibility());
        assertEquals(View.INVISIBLE, rowOf(rows, "getPrdtId", "8802").findViewById(R.id.btn_chongzhi).getVisibility());
        // With CALL_PHONE denied, confirming the dial dialog must start ACTION_DIAL. After the
        // grant it must start ACTION_CALL, the same choice BaseActivity.callIntent makes.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        click(d, R.id.tv_detail_tel);
        waitDialog("是否拨打4000000001?").findViewById(R.id.btn_dialog_positive).performClick();
        Intent dial = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000001", dial.getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(d, R.id.tv_detail_tel);
        waitDialog("是否拨打4000000001?").findViewById(R.id.btn_dialog_positive).performClick();
        Intent call = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000001", call.getDataString());
    }

    @Test
    public void failedCardDownloadOffersRetry() {
        Store.User u = user(true);
        Store.SoftCard c = bind(u, "P1002");
        HomeMainActivity home = home(u);
        click(home, R.id.cz_btn);
        JiKaActivity list = launch(JiKaActivity.class, waitForStarted(JiKaActivity.class));
        // The card is removed from the server after the list has loaded, so the download triggered
        // by the tap fails.
        server.store.cards.remove(c.cardId);
        tap((ListView) list.findViewById(R.id.jika_list), "getCardId", c.cardId);
        Dialog retry = waitDialog("系统异常，数据校验失败，请稍后");
        // The server's error text appears as a toast alongside the retry dialog.
        assertEquals("卡不存在", ShadowToast.getTextOfLatestToast());
        // Restoring the card before pressing the dialog's retry button lets the second download
        // succeed.
        server.store.cards.put(c.cardId, c);
        retry.findViewById(R.id.btn_card_loading).performClick();
        waitForStarted(JiKaDetailActivity.class);
        assertTrue(CardUtils.existCardFile(c.cardId));
    }

    @Test
    public void bindNewCard() {
        Store.User u = user(true);
        HomeMainActivity home = home(u);
        click(home, R.id.cz_btn);
        JiKaActivity list = launch(JiKaActivity.class, waitForStarted(JiKaActivity.class));
        // A user with no cards sees the empty message.
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_record_msg).getVisibility());
        click(list, R.id.add_jika);
        JiKaTypeActivity types = launch(JiKaTypeActivity.class, waitForStarted(JiKaTypeActivity.class));
        final ListView lv = (ListView) types.findViewById(R.id.jika_type_list);
        // Card types load asynchronously, so the wait ends once the list holds every brand in the
        // store.
        waitFor("card types", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lv.getAdapter().getCount() == server.store.brands.size();
            }
        });
        tap(lv, "getPid", "P1002");
        Intent i = waitForStarted(JiKaHeTongActivity.class);
        // The chosen brand's pid is passed to the contract screen as the pid extra.
        assertEquals("P1002", i.getStringExtra("pid"));
        JiKaHeTongActivity deal = launch(JiKaHeTongActivity.class, i);
        click(deal, R.id.ok_btn);
        JiKaSuccessActivity ok = launch(JiKaSuccessActivity.class, waitForStarted(JiKaSuccessActivity.class));
        // The contract screen finishes once the success screen has started.
        assertTrue(deal.isFinishing());
        // The new card is the user's first brand card in the store.
        Store.SoftCard c = server.store.cardsOf(u.userId, "brand").get(0);
        assertEquals("P1002", c.pid);
        assertEquals("咖啡优惠卡", text(ok, R.id.card_type));
        assertEquals(c.cardId, text(ok, R.id.card_no));
        assertTrue(CardUtils.existCardFile(c.cardId));
        click(ok, R.id.confirm_btn);
        Intent cz = waitForStarted(ChongZhiActivity.class);
        // The recharge screen receives the new card in the cardList array and one yueList entry
        // per account of the user's main card.
        CardListResponse.Card[] cards = (CardListResponse.Card[]) YHHelper.getObjectArray(cz.getExtras(), "cardList");
        assertEquals(c.cardId, cards[0].getCardId());
        List<?> yue = (List<?>) cz.getSerializableExtra("yueList");
        assertEquals(server.store.mainCard(u).accounts.size(), yue.size());
        launch(ChongZhiActivity.class, cz);
    }

    @Test
    public void addCardNeedsRealName() {
        Store.User u = user(false);
        HomeMainActivity home = home(u);
        click(home, R.id.cz_btn);
        JiKaActivity list = launch(JiKaActivity.class, waitForStarted(JiKaActivity.class));
        click(list, R.id.add_jika);
        waitForToast(str(R.string.msg_ly_authstatus_no));
    }

    @Test
    public void refusedBindLetsUserTryAgain() {
        Store.User u = user(true);
        // The P1002 card is already bound, so a second bind is refused.
        bind(u, "P1002");
        home(u);
        JiKaHeTongActivity deal = launch(JiKaHeTongActivity.class,
                new Intent().putExtra("pid", "P1002"));
        click(deal, R.id.ok_btn);
        waitForToast("已领取该卡");
        // The button is enabled again for another try, and the store still holds exactly one brand
        // card.
        assertTrue(deal.findViewById(R.id.ok_btn).isEnabled());
        assertEquals(1, server.store.cardsOf(u.userId, "brand").size());
    }
}
