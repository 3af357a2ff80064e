/*
 * Shared base of the payment tests. It builds a ready-to-pay user in the stub store and reads
 * balances from it. It also offers polling waits over waitFor for a view's visibility or text, an
 * activity finishing, or a QR code appearing. QR codes are read back from the ImageView's bitmap
 * with qrText, so tests get exactly the payload a scanner would see. nfc sets up the shadow NFC
 * state before the app looks it up.
 */
package com.ly.payment;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.AppTestCase;
import com.ly.stubserver.Store;
import com.ly.utils.YHHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the payment tests: a user who can pay, typing, time, QR codes, NFC. */
public abstract class PayTestCase extends AppTestCase {

    /**
     * These are the login password, the six-digit pay password, and the merchant number the tests
     * charge from as shop.
     */
    static final String PWD = "abc12345";
    static final String PAY_PWD = "123456";
    static final String SHOP = "888000000000001";

    /** A user with a pay password, real-name checked, whose main card holds cash fen in 9900. */
    static Store.User payUser(long cash) {
        Store.User u = newUser(PWD);
        u.payPwd = YHHelper.encryptPwd(PAY_PWD);
        u.paypwdStatus = "1";
        u.authStatus = "1";
        // payUser(10000) puts 100.00 into account 9900 of the main card, the account the payment
        // tests check.
        server.store.mainCard(u).account("9900").balance = cash;
        return u;
    }

    /**
     * Reads the store directly, so it reflects server-side charges at once.
     */
    static long balance(Store.User u, String prdtNo) {
        return server.store.mainCard(u).account(prdtNo).balance;
    }

    /** Types digit by digit into the field, as a keyboard does. */
    static void later(long ms) {
        // Runs the main-looper tasks that fall due within ms of fake time; this is how the
        // screens' timers fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void waitVisible(final Activity a, final int id) {
        waitFor("view visible", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View v = a.findViewById(id);
                return v != null && v.getVisibility() == View.VISIBLE;
            }
        });
    }

    static void waitText(final Activity a, final int id, final String text) {
        waitFor("text " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View v = a.findViewById(id);
                // Casts to TextView, so the id must name a text view.
                return v != null && text.equals(((TextView) v).getText().toString());
            }
        });
    }

    static void waitFinished(final Activity a) {
        waitFor(a.getClass().getSimpleName() + " to finish", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }

    /** The text a scanner reads from the QR code the ImageView shows, null when none. */
    static String qr(Activity a, int id) throws Exception {
        ImageView v = (ImageView) a.findViewById(id);
        // Until a code is drawn the drawable is not a bitmap, and null tells waitQr to keep
        // polling.
        if (!(v.getDrawable() instanceof BitmapDrawable)) {
            return null;
        }
        return qrText(((BitmapDrawable) v.getDrawable()).getBitmap());
    }

    static String waitQr(final Activity a, final int id) {
        // The one-element array lets the anonymous Callable hand the decoded text out.
        final String[] found = new String[1];
        waitFor("QR code", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                found[0] = qr(a, id);
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** NFC hardware present, on or off; call before the app first looks NFC up in a test. */
    static void nfc(boolean on) {
        // All three settings are needed: the hardware present, the feature reported by the
        // PackageManager, and the adapter's on or off state.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(on);
    }
}
