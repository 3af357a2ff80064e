/*
 * Seeds the shared fixture for the bill tests and reads bill screens back as plain strings. Users
 * and orders are written straight into server.store, and card packages are saved to the phone's
 * storage. A test usually calls payUser first, then pay, topUp or unfinished to add orders, then
 * allBills or a card path to open a list. It calls waitRows until the list has settled, and then
 * detail or tap to open one bill. The screen readers look up layout ids on the activity they are
 * given, so each must be called on the screen that holds those ids.
 */
package com.ly.bills;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ly.AppTestCase;
import com.ly.base.BaseApplication;
import com.ly.softcard.SoftCard;
import com.ly.stubserver.PayEndpoints;
import com.ly.stubserver.Store;
import com.ly.stubserver.Trades;
import com.ly.ui.R;
import com.ly.ui.jikazhangdan.AllZhangDanActivity;
import com.ly.ui.login.HomeMainActivity;
import com.ly.ui.zhangdan.ZhangDetailActivity;
import com.ly.utils.SDKSecurity;
import com.ly.utils.YHHelper;
import com.zcsmart.ccks.pos.PosTLSDKUtil;

import org.junit.Before;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/** Helpers of the bill tests: users with bills as the server records them, the bill screens. */
public abstract class BillsTestCase extends AppTestCase {

    /**
     * PWD is the login password every user here gets. PAY_PWD is stored hashed by payUser, so
     * typing it on the pay-password screen succeeds. SHOP is the merchant that pay charges.
     */
    static final String PWD = "abc12345";
    static final String PAY_PWD = "123456";
    static final String SHOP = "888000000000001";

    /**
     * Runs before every test. The mounted storage state lets saveCard write card packages to
     * external storage, and the device-connected flag is turned off for every test.
     */
    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BaseApplication.getInstance().setConnectDevice(false);
    }

    /** A verified user with a pay password and this cash (fen) on his main card. */
    static Store.User payUser(long cash) {
        Store.User u = newUser(PWD);
        // Both status flags are set to "1", and the pay password is stored through
        // YHHelper.encryptPwd rather than as plain text.
        u.authStatus = "1";
        u.payPwd = YHHelper.encryptPwd(PAY_PWD);
        u.paypwdStatus = "1";
        // Amounts are in fen. For example, payUser(10000) puts 100.00 on account 9900 of the main
        // card, which the tests read as the cash account.
        server.store.mainCard(u).account("9900").balance = cash;
        return u;
    }

    /** A password-free payment at the shop's POS: the consume bill it leaves. */
    static Store.Order pay(Store.User u, long fen) {
        // The small-amount switch is turned on with a limit of 100000 fen, so a payment such as
        // pay(u, 1250) stays far below that limit.
        u.params.put("small_switch", "1");
        u.params.put("small_amount", "100000");
        PayEndpoints.posPayment(server, u.userId, SHOP, fen, "T0001");
        // posPayment does not hand back the order here, so the order is found afterwards by user
        // and kind.
        return last(u, "pay");
    }

    /**
     * Scans every order and keeps overwriting found, so it returns the last match in the map's
     * iteration order. It returns null when the user has no order of that kind, which the
     * expired-refund test checks.
     */
    static Store.Order last(Store.User u, String kind) {
        Store.Order found = null;
        for (Store.Order o : server.store.orders.values()) {
            if (o.userId.equals(u.userId) && o.kind.equals(kind)) {
                found = o;
            }
        }
        return found;
    }

    /** A top-up of the account as the server records one: kind "recharge" (online) or "load" (chip wallet). */
    static Store.Order topUp(Store.User u, String cardId, Store.Account a, String kind, long fen) {
        Store.Order o = Trades.order(server.store, u.userId, kind, "充值", "+");
        o.cardId = cardId;
        o.prdtId = a.prdtNo;
        // Amount and credited are both the full fen value, so a top-up of 300 is listed as
        // "+3.00元" with nothing held back.
        o.amount = fen;
        o.credited = fen;
        // The list title is built from this data, for example "充值-" plus the account title, which
        // gives rows like "充值-优惠券 +3.00元".
        o.data.put("goodsName", "充值-" + a.prdtTitle);
        o.data.put("paymentName", "中国工商银行(1234)");
        o.data.put("payType", "中国工商银行(1234)");
        o.data.put("receivablesName", a.prdtTitle);
        o.data.put("cardIdTo", cardId);
        o.data.put("cardIdToName", a.prdtTitle);
        o.data.put("aid", a.aid);
        // A single component covering the whole amount, so the detail's account list shows one
        // line.
        Trades.component(o, a.prdtTitle, fen, fen, a.sttlUnit);
        return o;
    }

    /** A top-up left unfinished (the bank charged, the credit or the chip write did not complete). */
    static Store.Order unfinished(Store.User u, String cardId, Store.Account a, String kind, long fen, String shortType) {
        // Builds a complete top-up first, then only changes the status and adds the short trade
        // type. The continue tests pass "12" for an online recharge and "13" or "23" for chip
        // loads.
        Store.Order o = topUp(u, cardId, a, kind, fen);
        o.status = Trades.UNFINISHED;
        o.data.put("shortTradeType", shortType);
        return o;
    }

    static Store.SoftCard brandCard(Store.User u, String pid) {
        return server.store.bindBrand(u, server.store.brands.get(pid));
    }

    /** Stores the card's package on the phone, as the app's card download does. */
    static void saveCard(Store.SoftCard c) {
        // Only the card id and package are copied, which is what the app later reads to find the
        // card on the phone.
        SoftCard s = new SoftCard();
        s.setCardId(c.cardId);
        s.setSoftCardPkg(c.softCardPkg);
        YHHelper.saveDataToSD(BaseApplication.getInstance(), s);
    }

    /** The balance the phone's copy of the card holds in this chip wallet. */
    static int chipBalance(Store.SoftCard c, String aid) {
        // The card application is opened for this card id before any query. The assert fails the
        // test if the wallet aid is not on the phone's copy. The balance is in fen, so 500 means
        // 5.00.
        SDKSecurity.initCardApplication(c.cardId);
        assertTrue(PosTLSDKUtil.checkHasAid((byte) 1, aid, null));
        return PosTLSDKUtil.queryCardBalance((byte) 1, null).getBalance();
    }

    /** The rows a bill list shows: "title amount". */
    static List<String> rows(Activity a) {
        ListView lv = (ListView) a.findViewById(R.id.list_zhangdan);
        List<String> l = new ArrayList<String>();
        // A hidden list gives an empty result rather than the adapter's contents.
        if (lv.getVisibility() != View.VISIBLE) {
            return l;
        }
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Passing a null convertView inflates a new row every time, so the result does not
            // depend on which rows are on screen. Direction and amount are joined with no space
            // between them, for example "乐园便利店 -12.50元".
            View r = lv.getAdapter().getView(i, null, lv);
            l.add(text(r, R.id.title_label) + " " + text(r, R.id.direction_label) + text(r, R.id.money_label));
        }
        return l;
    }

    static void waitRows(final Activity a, final int n) {
        waitFor(n + " bill rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Needs the exact row count and the empty placeholder hidden at the same time.
                // Because of this, waitRows(a, 0) cannot pass while the placeholder is shown.
                return rows(a).size() == n && !a.findViewById(R.id.empty_record).isShown();
            }
        });
    }

    /** The rows of a detail screen's account list: "title amount". */
    static List<String> items(Activity a) {
        LinearLayout ll = (LinearLayout) a.findViewById(R.id.ll_detail_item);
        List<String> l = new ArrayList<String>();
        for (int i = 0; i < ll.getChildCount(); i++) {
            LinearLayout r = (LinearLayout) ll.getChildAt(i);
            // Reads children 0 and 2 of each row, skipping the middle one. The sign comes with the
            // amount from the third view, as in "现金账户 - 12.5元".
            l.add(((TextView) r.getChildAt(0)).getText() + " " + ((TextView) r.getChildAt(2)).getText());
        }
        return l;
    }

    /** Login, tab 我的, 我的账单. */
    AllZhangDanActivity allBills(Store.User u) {
        final HomeMainActivity home = loginHome(u, PWD);
        // Waits until the app has stored the main card id before the test switches tabs.
        waitFor("main card id", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return YHHelper.getShanDuiCardId().length() > 0;
            }
        });
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        waitFor("tab 我的", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.findViewById(R.id.ll_my_zhangdan) != null;
            }
        });
        click(home, R.id.ll_my_zhangdan);
        // The list activity is built from the intent that the click started, not from one the test
        // makes up.
        return launch(AllZhangDanActivity.class, waitForStarted(AllZhangDanActivity.class));
    }

    static void tap(Activity list, int i) {
        ListView lv = (ListView) list.findViewById(R.id.list_zhangdan);
        // The row position is passed as both the position and the id.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
    }

    /** Taps row i of a bill list and opens the detail screen the app starts. */
    ZhangDetailActivity detail(Activity list, int i) {
        tap(list, i);
        return launch(ZhangDetailActivity.class, waitForStarted(ZhangDetailActivity.class));
    }

    static boolean shown(Activity a, int id) {
        // The view must exist on this activity, because a missing id fails the test with a null
        // pointer rather than returning false.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
