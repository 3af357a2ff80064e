/*
 * Checks that the home tab's pay, transit and top-up buttons start their screens and that they
 * guard on NFC and real-name status. nfc fakes an NFC chip that is switched on or off, so the
 * contactless test can see both outcomes in one run.
 */
package com.ly.home;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;

import com.ly.http.response.aid.OfflineAidResponse;
import com.ly.ui.R;
import com.ly.ui.home.fukuan.IndexPPFActivity;
import com.ly.ui.home.fukuan.IndexSMFActivity;
import com.ly.ui.home.fukuan.TransitActivity;
import com.ly.ui.home.suixingchong.SuiXingChongActivity;
import com.ly.ui.login.HomeMainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The pay, transit and top-up entries of the home tab. */
public class EntriesTest extends HomeTestCase {

    static void nfc(boolean on) {
        // Sets three shadows: hardware present, the package feature declared, and the adapter's
        // enabled state. Only the enabled state depends on the argument.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(on);
    }

    @Test
    public void scanToPay() {
        HomeMainActivity home = home(user(true));
        click(home, R.id.jk_btn);
        launch(IndexSMFActivity.class, waitForStarted(IndexSMFActivity.class));
    }

    @Test
    public void contactlessPayNeedsNfc() {
        HomeMainActivity home = home(user(true));
        nfc(false);
        click(home, R.id.ppf_btn);
        // With NFC off, the button only shows a toast. The same click after enabling NFC starts
        // the contactless screen.
        waitForToast(str(R.string.msg_ly_toast));
        nfc(true);
        click(home, R.id.ppf_btn);
        launch(IndexPPFActivity.class, waitForStarted(IndexPPFActivity.class));
    }

    @Test
    public void transit() {
        HomeMainActivity home = home(user(true));
        click(home, R.id.cc_btn);
        launch(TransitActivity.class, waitForStarted(TransitActivity.class));
    }

    @Test
    public void offlineWalletTopUp() {
        HomeMainActivity home = home(user(true));
        click(home, R.id.sxc_btn);
        Intent i = waitForStarted(SuiXingChongActivity.class);
        List<?> aids = (List<?>) i.getSerializableExtra("aidList");
        // The top-up intent carries every offline AID from the store, in store order.
        assertEquals(server.store.trade.aids.size(), aids.size());
        assertEquals(server.store.trade.aids.get(0)[0], ((OfflineAidResponse.Aids) aids.get(0)).getAid());
        launch(SuiXingChongActivity.class, i);
    }

    @Test
    public void payEntriesNeedRealName() {
        HomeMainActivity home = home(user(false));
        nfc(true);
        // NFC is on, so each button can fail only on real name. The toast is reset each round so
        // every wait sees that click's own toast.
        for (int id : new int[]{R.id.jk_btn, R.id.ppf_btn, R.id.sxc_btn}) {
            org.robolectric.shadows.ShadowToast.reset();
            click(home, id);
            waitForToast(str(R.string.msg_pay_authstatus_no));
        }
    }
}
