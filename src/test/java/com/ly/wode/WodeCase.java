/*
 * Base for the My-tab tests: puts users and bank cards straight into the stub server's store, logs
 * in, walks to the My tab and builds the screens the app starts under Robolectric. Every screen
 * built through start, open or next is recorded and torn down in reverse order after the test. The
 * static helpers type into fields, build RecyclerView rows and wait for a view's text.
 */
package com.ly.wode;

import android.app.Activity;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import android.content.Intent;

import com.ly.AppTestCase;
import com.ly.stubserver.Store;
import com.ly.ui.R;
import com.ly.ui.login.HomeMainActivity;
import com.ly.ui.wode.setting.SettingsActivity;
import com.ly.utils.YHHelper;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Helpers of the My-tab tests. */
public abstract class WodeCase extends AppTestCase {
    protected static final String PWD = "abc12345";
    protected static final String PAY = "135790";

    /** A user whose pay password PAY is set, so login goes straight to the home screen. */
    protected static Store.User payUser() {
        Store.User u = newUser(PWD);
        // Stored in the form YHHelper.encryptPwd gives, not as the plain digits.
        u.payPwd = YHHelper.encryptPwd(PAY);
        u.paypwdStatus = "1";
        return u;
    }

    /** A verified user (real name and ID number known to the server). */
    protected static Store.User verifiedUser() {
        Store.User u = payUser();
        u.authStatus = "1";
        u.realName = "李四";
        u.idCardNo = "110101199003071234";
        return u;
    }

    /**
     * Puts a card for u straight into the store. Bank details come from the store's BIN entry for
     * the number, cardId is its last four digits (6222020200001234 gives 1234), and holder, ID and
     * mobile are the user's. A number under four characters makes substring throw.
     */
    protected static Store.Bank addBank(Store.User u, String cardNum, String status) {
        Store.Bin bin = server.store.bin(cardNum);
        Store.Bank b = new Store.Bank();
        b.bankId = server.store.digits(12);
        b.userId = u.userId;
        b.cardNum = cardNum;
        b.cardId = cardNum.substring(cardNum.length() - 4);
        b.bankName = bin.bankName;
        b.bankAbbr = bin.bankAbbr;
        b.bankImg = bin.bankImg;
        b.cardType = bin.cardType;
        b.cardHolder = u.realName;
        b.idCardNum = u.idCardNo;
        b.mobile = u.phone;
        b.contractStatus = status;
        server.store.banks.put(b.bankId, b);
        return b;
    }

    /** Logs in and shows the My tab (tab 4). */
    protected HomeMainActivity myTab(Store.User u) {
        HomeMainActivity home = open(HomeMainActivity.class, login(u.phone, PWD, HomeMainActivity.class));
        ((FragmentTabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        // This condition is always true, so the call does not wait on any state of the tab.
        waitFor("My tab", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return true;
            }
        });
        return home;
    }

    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    /** Starts a screen and destroys it after the test (EventBus subscribers outlive a test). */
    protected <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c;
    }

    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        return start(cls, intent).get();
    }

    /** Logs in and opens the settings from the My tab. */
    protected SettingsActivity settings(Store.User u) {
        click(myTab(u), R.id.setting_link);
        return next(SettingsActivity.class);
    }

    /** Waits for the app to start that screen and starts it. */
    protected <T extends Activity> T next(Class<T> cls) {
        return open(cls, waitForStarted(cls));
    }

    @After
    public void closeScreens() {
        // Last opened goes first, so screens started on top of others are destroyed before them.
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                // A throw stops only this screen's teardown; the loop goes on with the others.
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
    }

    /**
     * Sets the text directly, without key events; the cast to TextView also covers EditText
     * fields.
     */
    protected static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** Row i of a RecyclerView, built and bound by its adapter. */
    @SuppressWarnings("unchecked")
    protected static View item(Activity a, int id, int i) {
        RecyclerView rv = (RecyclerView) a.findViewById(id);
        RecyclerView.Adapter<RecyclerView.ViewHolder> ad = rv.getAdapter();
        // Builds a fresh holder that is never attached to rv, so each call binds a new, detached
        // row.
        RecyclerView.ViewHolder h = ad.createViewHolder(rv, ad.getItemViewType(i));
        ad.bindViewHolder(h, i);
        return h.itemView;
    }

    protected static void waitText(final Activity a, final int id, final String s) {
        waitFor("text " + s, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return s.equals(text(a, id));
            }
        });
    }
}
