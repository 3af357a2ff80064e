/*
 * Base of the recharge tests. It builds users, bank cards and brand soft cards directly in the
 * stub server's store, then drives the app through Robolectric activity controllers from login to
 * the recharge settings screen or to an unfinished bill. Asynchronous answers are awaited by
 * polling with waitFor. Every screen started through open is kept in screens: finished ones are
 * destroyed before the next start, and the rest after each test. The optional FlashpayService is
 * destroyed last, once its pending load reports have drained. openUnfinishedBill reads the home
 * field that openCardRecharge sets, so it must run after it.
 */
package com.ly.recharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ly.AppTestCase;
import com.ly.base.BaseApplication;
import com.ly.bean.PayConfirmBean;
import com.ly.http.response.card.CardDetailResponse;
import com.ly.http.response.card.CardListResponse;
import com.ly.http.response.pay.PaymentModeResponse;
import com.ly.http.response.bill.QueryBillListResponse;
import com.ly.stubserver.Store;
import com.ly.service.FlashpayService;
import com.ly.ui.R;
import com.ly.ui.home.JiKaActivity;
import com.ly.ui.jikazhangdan.AllZhangDanActivity;
import com.ly.ui.zhangdan.ZhangDetailActivity;
import com.ly.ui.home.JiKaDetailActivity;
import com.ly.ui.home.suixingchong.DirectCodeActivity;
import com.ly.ui.login.HomeMainActivity;
import com.ly.utils.CardUtils;
import com.ly.utils.SDKSecurity;
import com.ly.utils.YHHelper;
import com.zcsmart.ccks.pos.PosTLSDKUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the recharge tests: a user who may pay, his cards, the screens up to the recharge settings. */
public abstract class RechargeTestCase extends AppTestCase {

    /**
     * PWD is the login password that both newUser and loginHome use. PAY_PWD is stored encrypted
     * on the user and typed on the pay screens.
     */
    static final String PWD = "111111";
    static final String PAY_PWD = "123456";
    /**
     * Set only by openCardRecharge.
     */
    HomeMainActivity home;
    /**
     * Stays null unless startFlashpayService ran; destroyScreens skips the drain and destroy when
     * it is null.
     */
    private ServiceController<FlashpayService> flashpay;
    /**
     * Controllers in start order; only screens opened through open get the teardown lifecycle.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Runs before each test, along with the storage state: the app is told no device is
        // connected.
        BaseApplication.getInstance().setConnectDevice(false);
    }

    /** Starts a screen as Android would; first destroys the screens the app finished, as Android does. */
    <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Without this, screens the app already finished would stay resumed beside the new one.
        destroyFinished();
        // setup() takes the screen through create, start, resume and visible before it is
        // returned.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        screens.add(c);
        return c.get();
    }

    @After
    public void destroyScreens() {
        for (ActivityController<? extends Activity> c : screens) {
            c.pause().stop().destroy();
        }
        screens.clear();
        if (flashpay != null) {
            // the closing screens ask the service to report their loads: let those answers land in this test
            long end = System.currentTimeMillis() + 3000;
            // Polls for up to 3 s while any PayConfirmBean row has status "1". Each round idles
            // the main looper so queued answers run. After the deadline it goes on regardless.
            while (System.currentTimeMillis() < end
                    && !PayConfirmBean.find(PayConfirmBean.class, "status = ?", "1").isEmpty()) {
                shadowOf(Looper.getMainLooper()).idle();
                SystemClock.sleep(20);
            }
            // Destroyed only after the wait, so reports still in progress can finish.
            flashpay.destroy();
        }
    }

    void destroyFinished() {
        // Iterates over a copy because the loop removes from screens; removing while iterating the
        // list itself would throw ConcurrentModificationException.
        for (ActivityController<? extends Activity> c : new ArrayList<ActivityController<? extends Activity>>(screens)) {
            if (c.get().isFinishing()) {
                screens.remove(c);
                c.pause().stop().destroy();
            }
        }
    }

    /** A verified user with a pay password and this balance (fen) in the cash account of his main card. */
    static Store.User payUser(long cash) {
        Store.User u = newUser(PWD);
        u.authStatus = "1";
        u.realName = "张三";
        u.idCardNo = "110101199001011234";
        u.payPwd = YHHelper.encryptPwd(PAY_PWD);
        u.paypwdStatus = "1";
        // cash is in fen and goes to account "9900" of the main card. For example, payUser(10000)
        // shows 余额100.00元 on the settings screen.
        server.store.mainCard(u).account("9900").balance = cash;
        return u;
    }

    /** A signed bank card of the user (a bank pay mode). */
    static Store.Bank bank(Store.User u) {
        Store.Bank b = new Store.Bank();
        b.bankId = server.store.digits(12);
        b.userId = u.userId;
        b.cardNum = "6222020000001234";
        // The last four digits. Tests see them in the pay mode name, as in 中国工商银行(1234).
        b.cardId = "1234";
        b.bankName = "中国工商银行";
        b.bankAbbr = "ICBC";
        b.bankImg = "icbc.png";
        b.cardType = "0";
        // Holder and id number are copied from the user, so payUser must have set them first.
        b.cardHolder = u.realName;
        b.idCardNum = u.idCardNo;
        // lastCode reads the SMS code sent to this number. The code screen shows it masked as
        // 138****0000.
        b.mobile = "13800000000";
        server.store.banks.put(b.bankId, b);
        return b;
    }

    static Store.SoftCard brandCard(Store.User u, String pid) {
        // The returned card's accounts are keyed by product number, such as "8811" or "8801".
        return server.store.bindBrand(u, server.store.brands.get(pid));
    }

    /** Types into a field key by key, as the keyboard does (the screens' watchers read the text they edit). */
    static void type(Activity a, int id, String text) {
        EditText e = (EditText) a.findViewById(id);
        // Clearing first makes the typed text replace the field's content instead of adding to it.
        e.getText().clear();
        keys(e, text);
    }

    static void typePwd(Activity a, String pwd) {
        type(a, R.id.piv_pay_pwd, pwd);
    }

    /** HomeMainActivity keeps the id of the user's main card (server cards/num.do). */
    static void waitForMainCard(final Store.User u) {
        waitFor("main card id", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until YHHelper holds the user's main card id; u.mainCardId must not be
                // null.
                return u.mainCardId.equals(YHHelper.getShanDuiCardId());
            }
        });
    }

    /** Home -> 充值 -> the card list -> the card -> 充值 on the row of this product; returns the settings intent. */
    <T extends Activity> T openCardRecharge(Store.User u, final String cardId, final String prdtNo, Class<T> next) {
        // Logs in with PWD, so the user must have been created with it, as payUser does.
        home = loginHome(u, PWD);
        waitForMainCard(u);
        click(home, R.id.cz_btn);
        JiKaActivity list = open(JiKaActivity.class, waitForStarted(JiKaActivity.class));
        ListView lv = (ListView) list.findViewById(R.id.jika_list);
        // Clicks every row whose card id matches. If none matches, nothing is clicked and no
        // detail screen starts.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (cardId.equals(((CardListResponse.Card) lv.getAdapter().getItem(i)).getCardId())) {
                lv.performItemClick(lv.getChildAt(i), i, i);
            }
        }
        JiKaDetailActivity detail = open(JiKaDetailActivity.class, waitForStarted(JiKaDetailActivity.class));
        ListView rows = (ListView) detail.findViewById(R.id.jika_detail_list);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (prdtNo.equals(((CardDetailResponse.CardDetail) rows.getAdapter().getItem(i)).getPrdtId())) {
                // Takes the button from a fresh getView rather than the list's children, so the
                // row need not be laid out.
                rows.getAdapter().getView(i, null, rows).findViewById(R.id.btn_chongzhi).performClick();
            }
        }
        return open(next, waitForStarted(next));
    }

    /** Picks the pay mode whose name starts with this text in the bottom sheet. */
    static void choosePayMode(Activity a, String name) {
        click(a, R.id.ll_sxc_pay_type);
        // The latest dialog is the sheet the tap above just showed.
        Dialog d = ShadowDialog.getLatestDialog();
        ListView lv = (ListView) d.findViewById(R.id.lv_pay_type);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            // A prefix match, so "中国工商银行" matches a bank mode with more text after it. The first
            // match wins.
            if (((PaymentModeResponse.PayMode) lv.getAdapter().getItem(i)).getOutPrdtName().startsWith(name)) {
                lv.performItemClick(row, i, i);
                return;
            }
        }
        // Fails the test when no mode name starts with the given text.
        throw new AssertionError("no pay mode " + name);
    }

    /**
     * Waits until the settings screen shows its first pay mode (not the layout's prompt) and holds the main card's
     * file (read for check data).
     */
    static void waitForModes(final Activity a) {
        waitFor("pay modes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String mode = text(a, R.id.tv_jiandui_pay_type);
                // Empty text or the prompt means the modes have not arrived yet. Both conditions
                // must hold in the same poll.
                return mode.length() > 0 && !mode.equals("请选择付款方式") && CardUtils.existCardFile(YHHelper.getShanDuiCardId());
            }
        });
    }

    /** Taps the view until the screen opens another (a token it waits for may still be on its way). */
    <T extends Activity> Intent clickUntilStarted(final Activity a, final int id, Class<T> next) {
        waitFor("a screen after a tap", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The tap is repeated on every poll. Idling lets the tap's posted work run before
                // peeking, and peeking leaves the intent in place for waitForStarted to take.
                click(a, id);
                shadowOf(Looper.getMainLooper()).idle();
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        return waitForStarted(next);
    }

    /**
     * Runs the service that reports chip loads to the server (the app starts it; Robolectric only records that).
     * Its 180 s timer is left unstarted: its first tick could report a load still under way as unwritten, so
     * the app's own checkOfflinePayEvent posts drive the reports here.
     */
    void startFlashpayService() {
        // Only create() runs. The controller is kept so destroyScreens can drain and destroy it.
        flashpay = Robolectric.buildService(FlashpayService.class).create();
    }

    /** The wallet balance (fen) of a soft card's application, read through the card SDK as the app reads it. */
    static int chipBalance(String cardId, String aid) {
        // Order matters: the card application is initialised and the aid selected before the
        // balance query. After a 30 yuan load the result is 3000.
        SDKSecurity.initCardApplication(cardId);
        PosTLSDKUtil.checkHasAid((byte) 1, aid, null);
        return PosTLSDKUtil.queryCardBalance((byte) 1, null).getBalance();
    }

    static void waitForBalance(final Store.Account a, final long fen) {
        waitFor("balance " + fen, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Reads the live store field on each poll; only an exact match ends the wait.
                return a.balance == fen;
            }
        });
    }

    /** 我的 -> 账单 -> 未完成 -> the bill of this order: its detail screen. */
    ZhangDetailActivity openUnfinishedBill(final String orderId) {
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        // Tab index 3 was just selected. Idling builds its views before the click.
        shadowOf(Looper.getMainLooper()).idle();
        click(home, R.id.ll_my_zhangdan);
        AllZhangDanActivity all = open(AllZhangDanActivity.class, waitForStarted(AllZhangDanActivity.class));
        click(all, R.id.tv_tab_no_trans);
        final ListView lv = (ListView) all.findViewById(R.id.list_zhangdan);
        // A one-element array lets the anonymous Callable record the found row; -1 means not found
        // yet.
        final int[] at = {-1};
        waitFor("the unfinished bill", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list is rescanned on every poll because it fills asynchronously. The last
                // matching row is used.
                for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                    if (orderId.equals(((QueryBillListResponse.Bill) lv.getAdapter().getItem(i)).getOrderId())) {
                        at[0] = i;
                    }
                }
                return at[0] >= 0;
            }
        });
        // No view is passed; only the position picks the bill.
        lv.performItemClick(null, at[0], at[0]);
        return open(ZhangDetailActivity.class, waitForStarted(ZhangDetailActivity.class));
    }

    static String lastOrder(Store.User u) {
        String id = null;
        // Takes the last match in the map's iteration order and returns null when the user has no
        // order.
        for (Store.Order o : server.store.orders.values()) {
            if (o.userId.equals(u.userId)) {
                id = o.orderId;
            }
        }
        return id;
    }

    /** Types the SMS code and taps 下一步. */
    static void code(DirectCodeActivity d, String code) {
        ((EditText) d.findViewById(R.id.check_code)).setText(code);
        // The code is set in one go with setText, not typed key by key as with type.
        click(d, R.id.next_step);
    }
}
