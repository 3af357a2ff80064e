/*
 * Drives the transit screen reached from the home transit button. The screen shows the user's
 * default transit card and a ride code that the stub server maps back to a card, and its NFC tab
 * opens that card for POS reads. Picking another card in the 切换 dialog must move all of these to
 * the new card: the label, the server's stored default, the next ride codes and the card open for
 * POS reads. The NFC test builds the activity through a controller so it can pause and resume it
 * and check that the open card is closed and reopened.
 */
package com.ly.payment;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ly.stubserver.Store;
import com.ly.ui.R;
import com.ly.ui.home.fukuan.TransitActivity;
import com.ly.ui.login.HomeMainActivity;
import com.ly.utils.YHHelper;
import com.zcsmart.ccks.card.CardSDKUtil;
import com.zcsmart.ccks.pos.PosTLSDKUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The transit ride code and the transit NFC tab, with the default transit card picker. */
public class TransitTest extends PayTestCase {

    /**
     * Returns the started Intent rather than an activity, so one test can launch it plainly and
     * the other can launch it through an ActivityController.
     */
    private Intent transit(Store.User u) {
        HomeMainActivity home = loginHome(u, PWD);
        click(home, R.id.cc_btn);
        return waitForStarted(TransitActivity.class);
    }

    /**
     * Builds the label the screen shows for a card: the brand name, then the card id shortened by
     * YHHelper.subCardId in parentheses.
     */
    private static String label(Store.SoftCard c) {
        return c.brandName + "(" + YHHelper.subCardId(c.cardId) + ")";
    }

    /** 切换 (`tv_transit_pay`) -> the picker of the two transit cards -> the card at this position. */
    private void pick(TransitActivity t, int position) {
        click(t, R.id.tv_transit_pay);
        // The picker is a dialog, so wait until the latest dialog is showing and holds the list.
        waitFor("the card picker", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.lv_pay_type) != null;
            }
        });
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("请选择默认付款方式", ((TextView) d.findViewById(R.id.tv_pay_type_title)).getText().toString());
        ListView lv = (ListView) d.findViewById(R.id.lv_pay_type);
        assertEquals(2, lv.getAdapter().getCount());
        // performItemClick with a freshly built row view stands in for tapping the row.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    /** Waits until a POS read of the open soft card (file 19) gets this card. */
    private static void waitForPosRead(final Store.SoftCard card) {
        waitFor("a POS read of " + card.cardId, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Reads through the POS SDK rather than the screen, so it proves which card is
                // open for NFC.
                return card.cardId.equals(PosTLSDKUtil.queryCardInfo((byte) 1, null).getCardNumber());
            }
        });
    }

    @Test
    public void rideCodeOfTheDefaultCardThenPickAnother() {
        Store.User u = payUser(0);
        Store.SoftCard bus = server.store.bindBrand(u, server.store.brands.get("P1003"));
        Store.SoftCard main = server.store.mainCard(u);
        TransitActivity t = launch(TransitActivity.class, transit(u));
        // With a bound brand card present, the default is still the main card.
        waitText(t, R.id.defaultCard, label(main));
        assertEquals(t.getString(R.string.msg_tm_current_zf), text(t, R.id.tv_shuoming));
        // The QR text is looked up in the server's rideCodes to find the card it was issued for.
        assertEquals(main.cardId, server.store.trade.rideCodes.get(waitQr(t, R.id.qrCode)));

        pick(t, 1);
        assertEquals(label(bus), text(t, R.id.defaultCard));
        // The ids are copied into final locals so the anonymous Callables can use them.
        final String uid = u.userId;
        final String busId = bus.cardId;
        // The pick must reach the server, which records the default per userId in transitCard.
        waitFor("the new default on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return busId.equals(server.store.trade.transitCard.get(uid));
            }
        });
        // The code on screen changes only after the new default is loaded, so it is polled until
        // it maps to the picked card.
        waitFor("a ride code of the picked card", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return busId.equals(server.store.trade.rideCodes.get(qr(t, R.id.qrCode)));
            }
        });
        // The current code is kept, so the refresh can be shown to give a different code that
        // still belongs to the picked card.
        final String first = waitQr(t, R.id.qrCode);
        click(t, R.id.refreshBtn);
        waitFor("a ride code of the new card", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                String c = qr(t, R.id.qrCode);
                return !first.equals(c) && busId.equals(server.store.trade.rideCodes.get(c));
            }
        });
    }

    @Test
    public void nfcTabOpensTheDefaultTransitCard() {
        Store.User u = payUser(0);
        Store.SoftCard main = server.store.mainCard(u);
        Store.SoftCard bus = server.store.bindBrand(u, server.store.brands.get("P1003"));
        // NFC is switched on before the screen is set up, so that the NFC tab opens the default
        // card.
        nfc(true);
        ActivityController<TransitActivity> c = Robolectric.buildActivity(TransitActivity.class, transit(u)).setup();
        TransitActivity t = c.get();
        waitText(t, R.id.defaultCard, label(main));
        assertEquals("请将您的手机靠近公交POS机 NFC感应区", text(t, R.id.tv_gongjiao));
        // Before any pick, a POS read must return the main card.
        waitForPosRead(main);
        pick(t, 1);
        assertEquals(label(bus), text(t, R.id.defaultCard));
        waitForPosRead(bus);
        // Pausing closes the open card; resuming opens the current default again.
        c.pause();
        assertNull(CardSDKUtil.currentCard());
        c.resume();
        waitForPosRead(bus);
    }
}
