/*
 * Covers the menu the pay screens share. Row 0 on the QR screen opens the default-card setting,
 * and row 1 on the tap screen opens the payment method page. Choosing a card goes through
 * SettingPymtPwdActivity, whose result is handed back to the setting screen by hand. The server
 * then records the chosen card, and a refresh of the QR screen shows it.
 */
package com.ly.payment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ly.stubserver.Store;
import com.ly.ui.R;
import com.ly.ui.home.fukuan.IndexPPFActivity;
import com.ly.ui.home.fukuan.IndexSMFActivity;
import com.ly.ui.home.fukuan.PayDefaultAccountSettingActivity;
import com.ly.ui.home.fukuan.PayMethodDescriptionActivity;
import com.ly.ui.home.fukuan.SettingPymtPwdActivity;
import com.ly.ui.login.HomeMainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pay pages' menu, the default pay card setting and the payment method page. */
public class PayMenuTest extends PayTestCase {

    /**
     * Opens the menu and clicks the content view of the given row. A row not yet laid out is not a
     * child of the ListView, so the adapter builds its view instead.
     */
    private static void menu(Activity a, int row) {
        click(a, R.id.menu_btn);
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        ListView l = (ListView) p.getContentView();
        View r = l.getChildCount() > row ? l.getChildAt(row) : l.getAdapter().getView(row, null, l);
        r.findViewById(R.id.content).performClick();
    }

    @Test
    public void chooseTheDefaultPayCard() {
        Store.User u = payUser(0);
        // Binding a brand card gives the setting list two entries: the main card and this one.
        Store.SoftCard brand = server.store.bindBrand(u, server.store.brands.get("P1001"));
        HomeMainActivity home = loginHome(u, PWD);
        click(home, R.id.jk_btn);
        IndexSMFActivity smf = launch(IndexSMFActivity.class, waitForStarted(IndexSMFActivity.class));
        waitText(smf, R.id.defaultCard, "闪兑卡(" + server.store.mainCard(u).tailNum() + ")");
        menu(smf, 0);

        PayDefaultAccountSettingActivity set = launch(PayDefaultAccountSettingActivity.class,
                waitForStarted(PayDefaultAccountSettingActivity.class));
        waitText(set, R.id.msg_select_paymethod, set.getString(R.string.msg_system_auto_select));
        ListView list = (ListView) set.findViewById(R.id.paymethod_list);
        assertEquals(View.GONE, list.getVisibility());
        // While hidden, the list already holds both cards.
        assertEquals(2, list.getAdapter().getCount());
        // switch1 turns automatic selection off and shows the list.
        click(set, R.id.switch1);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(set.getString(R.string.msg_self_select_paymethod), text(set, R.id.msg_select_paymethod));
        // Row 1 is the bound brand card.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        click(set, R.id.next_step);

        Intent ask = waitForStarted(SettingPymtPwdActivity.class);
        assertEquals(brand.cardId, ask.getStringExtra("cardId"));
        // autoSelectStatus is "0" after switch1 turned automatic selection off.
        assertEquals("0", ask.getStringExtra("autoSelectStatus"));
        SettingPymtPwdActivity pwd = launch(SettingPymtPwdActivity.class, ask);
        keys((EditText) pwd.findViewById(R.id.passwordInputView1), PAY_PWD);
        waitForToast(pwd.getString(R.string.msg_setting_success));
        waitFinished(pwd);
        // The setting screen closes only once the pay-password screen's result is passed back to
        // it.
        shadowOf(set).receiveResult(ask, shadowOf(pwd).getResultCode(), shadowOf(pwd).getResultIntent());
        assertTrue(set.isFinishing());
        assertEquals(brand.cardId, server.store.trade.payCard.get(u.userId));

        // The QR screen shows the new default card only after refreshBtn is clicked.
        click(smf, R.id.refreshBtn);
        waitText(smf, R.id.defaultCard, "乐园会员卡(" + brand.tailNum() + ")");
    }

    @Test
    public void readHowTapToPayWorks() {
        Store.User u = payUser(0);
        nfc(true);
        HomeMainActivity home = loginHome(u, PWD);
        click(home, R.id.ppf_btn);
        IndexPPFActivity ppf = launch(IndexPPFActivity.class, waitForStarted(IndexPPFActivity.class));
        menu(ppf, 1);
        PayMethodDescriptionActivity desc = launch(PayMethodDescriptionActivity.class,
                waitForStarted(PayMethodDescriptionActivity.class));
        assertEquals(desc.getString(R.string.menu_pay_desc), text(desc, R.id.tv_html));
        // The web view loads the tap-to-pay page, and the title comes from menu_pay_desc.
        assertEquals("http://docs.example/webb/html/ppf.html",
                shadowOf((WebView) desc.findViewById(R.id.wv_html)).getLastLoadedUrl());
    }
}
