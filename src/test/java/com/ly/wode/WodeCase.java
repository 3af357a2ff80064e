package com.ly.wode;

import android.app.Activity;
import android.support.v4.app.FragmentTabHost;
import android.widget.TextView;

import com.ly.AppTestCase;
import com.ly.stubserver.Store;
import com.ly.ui.login.HomeMainActivity;
import com.ly.utils.YHHelper;

import java.util.concurrent.Callable;

/** Helpers of the My-tab tests. */
public abstract class WodeCase extends AppTestCase {
    protected static final String PWD = "abc12345";
    protected static final String PAY = "135790";

    /** A user whose pay password PAY is set, so login goes straight to the home screen. */
    protected static Store.User payUser() {
        Store.User u = newUser(PWD);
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
        HomeMainActivity home = loginHome(u, PWD);
        ((FragmentTabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        waitFor("My tab", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return true;
            }
        });
        return home;
    }

    /** Waits for the app to start that screen and starts it. */
    protected <T extends Activity> T next(Class<T> cls) {
        return launch(cls, waitForStarted(cls));
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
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
