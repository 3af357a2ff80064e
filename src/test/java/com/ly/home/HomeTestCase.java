/*
 * Shared base for the home-tab tests. It builds users, brand cards and bank cards directly in the
 * stub server's store, logs in to the home screen, and finds list rows and dialogs. Tests set up
 * store data before calling home. Row lookups use adapter items and a getter found by reflection,
 * so tests match rows by ids rather than by position. Dialog and finish checks poll through
 * waitFor instead of asserting at once.
 */
package com.ly.home;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ly.AppTestCase;
import com.ly.service.FlashpayService;
import com.ly.stubserver.Store;
import com.ly.ui.login.HomeMainActivity;
import com.ly.utils.YHHelper;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Helpers of the home-tab tests: users, their cards, the home screen, lists and dialogs. */
public abstract class HomeTestCase extends AppTestCase {

    static final String PWD = "abc12345";
    static final String PAY_PWD = "123456";

    @Before
    public void prepare() {
        // Runs before each test. It marks external storage as mounted, clears a FlashpayService
        // wait flag a test may have left set, and drops earlier toasts so toast checks start
        // fresh.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FlashpayService.isWait = false;
        ShadowToast.reset();
    }

    /** A user with a pay password; verified ("1") or not ("0"). */
    static Store.User user(boolean verified) {
        Store.User u = newUser(PWD);
        // An unverified user gets an empty realName, which bank also copies as the card holder.
        u.authStatus = verified ? "1" : "0";
        u.realName = verified ? "张三" : "";
        // Stores the pay password through YHHelper.encryptPwd so that the app's check against
        // PAY_PWD matches.
        u.payPwd = YHHelper.encryptPwd(PAY_PWD);
        u.paypwdStatus = "1";
        return u;
    }

    static Store.SoftCard bind(Store.User u, String pid) {
        // Looks the brand up by pid in store.brands. An unknown pid hands null to bindBrand.
        return server.store.bindBrand(u, server.store.brands.get(pid));
    }

    /** A signed bank card of the user. */
    static Store.Bank bank(Store.User u, String bankName, String tail) {
        Store.Bank b = new Store.Bank();
        // A random 12-digit id keys the bank in store.banks. cardId holds only the tail that
        // labels show in brackets after the bank name.
        b.bankId = server.store.digits(12);
        b.userId = u.userId;
        b.cardNum = "622202000000" + tail;
        b.cardId = tail;
        b.bankName = bankName;
        b.bankImg = "icbc.png";
        b.cardType = "0";
        b.cardHolder = u.realName;
        b.mobile = u.phone;
        server.store.banks.put(b.bankId, b);
        return b;
    }

    /** Logs in and waits until the home screen knows the main card. */
    HomeMainActivity home(Store.User u) {
        HomeMainActivity home = loginHome(u, PWD);
        // The main card id may still be empty when login returns. The card screens need it, so
        // this polls until getShanDuiCardId is non-empty.
        waitFor("main card id", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return YHHelper.getShanDuiCardId().length() > 0;
            }
        });
        return home;
    }

    static Object item(ListView lv, int i) {
        return lv.getAdapter().getItem(i);
    }

    static View row(ListView lv, int i) {
        // Asks the adapter for a new view with no convertView, so it works for rows that are not
        // laid out on screen.
        return lv.getAdapter().getView(i, null, lv);
    }

    /** Taps the row whose item getter answers this value. */
    static void tap(ListView lv, String getter, String value) {
        Adapter a = lv.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (value.equals(get(a.getItem(i), getter))) {
                // Passes the position as the id too. The first match wins, so later duplicates are
                // never tapped.
                lv.performItemClick(row(lv, i), i, i);
                return;
            }
        }
        // A missing row fails the test instead of being silently skipped.
        throw new AssertionError("no row " + value);
    }

    /** The row view of the item whose getter answers this value. */
    static View rowOf(ListView lv, String getter, String value) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (value.equals(get(item(lv, i), getter))) {
                return row(lv, i);
            }
        }
        throw new AssertionError("no row " + value);
    }

    static String get(Object o, String getter) {
        try {
            // The getter must be public, take no arguments and return a String. Any reflection
            // failure, or a ClassCastException from another return type, is rethrown wrapped.
            return (String) o.getClass().getMethod(getter).invoke(o);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static Dialog waitDialog(final String text) {
        // The one-element array lets the polling callback hand back the dialog it matched.
        final Dialog[] d = new Dialog[1];
        waitFor("dialog " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                d[0] = ShadowDialog.getLatestDialog();
                // Only the latest dialog is checked, so an older dialog with the text does not
                // count. The text can match as a substring anywhere in that dialog's view tree.
                return d[0] != null && d[0].isShowing() && hasText(d[0].getWindow().getDecorView(), text);
            }
        });
        return d[0];
    }

    static boolean hasText(View v, String text) {
        // Depth-first search with substring matching, so a shorter text also finds a longer
        // message.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (hasText(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static String str(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }

    static void waitFinished(final Activity a) {
        waitFor(a.getClass().getSimpleName() + " to finish", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }
}
