/*
 * Exercises the rebate summary and the invite page: figures fetched from the store, web pages
 * loaded with the user's invite code, and the JavaScript bridges those pages call. url, js and
 * call reach into the WebView shadows and invoke bridge methods reflectively, as a page script
 * would. clip reads back what the copy bridges placed on the clipboard. One test holds
 * FlashpayService.isWait to walk the wait-then-retry path before the rebates open.
 */
package com.ly.home;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.ListView;

import com.ly.event.DownloadCardEndEvent;
import com.ly.service.FlashpayService;
import com.ly.stubserver.Store;
import com.ly.ui.R;
import com.ly.ui.home.fanli.FanLiMoneyActivity;
import com.ly.ui.home.fanli.FanLiShareActivity;
import com.ly.ui.home.fanli.MyFanLiActivity;
import com.ly.ui.login.HomeMainActivity;
import com.ly.utils.CardUtils;
import com.ly.utils.YHHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My rebates and the invite pages. */
public class RebateTest extends HomeTestCase {

    static final String VENDOR = "http://ftp.vendor.example/webb/html/";

    static String url(android.app.Activity a, int id) {
        return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
    }

    static Object js(android.app.Activity a, int id, String name) {
        return shadowOf((WebView) a.findViewById(id)).getJavascriptInterface(name);
    }

    /**
     * Looks the method up with one String parameter per argument, so only bridge methods whose
     * parameters are all Strings can be called. setAccessible lets a public method of a non-public
     * class be invoked.
     */
    static Object call(Object o, String method, Object... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = String.class;
        }
        java.lang.reflect.Method m = o.getClass().getMethod(method, types);
        m.setAccessible(true);
        return m.invoke(o, args);
    }

    static String clip() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip, which is null if nothing was copied, so the
        // call then throws.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    MyFanLiActivity openRebates(Store.User u) {
        HomeMainActivity home = home(u);
        click(home, R.id.fanli_btn);
        return launch(MyFanLiActivity.class, waitForStarted(MyFanLiActivity.class));
    }

    @Test
    public void myRebates() throws Exception {
        Store.User u = user(true);
        // Worked figures: 1250 shows as 12.50 points and 300 as 3.00 cash.
        u.rebateScore = 1250;
        u.rebateAmount = 300;
        // Two new users that name u as inviter produce the friend count of 2.
        newUser(PWD).inviterUserId = u.userId;
        newUser(PWD).inviterUserId = u.userId;
        final MyFanLiActivity f = openRebates(u);
        assertTrue(CardUtils.existCardFile(YHHelper.getShanDuiCardId()));
        // The rebate figures arrive after the screen opens, so the test polls on the friend count
        // before reading the rest.
        waitFor("rebates", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(f, R.id.tv_fanli_haoyou).equals("2位好友");
            }
        });
        assertEquals("12.50", text(f, R.id.tv_fanli_jifen));
        assertEquals("3.00", text(f, R.id.tv_fanli_xianjin));
        assertEquals("0家商户", text(f, R.id.tv_fanli_shanghu));
        assertEquals(VENDOR + "advert.html?num=" + u.inviteCode, url(f, R.id.wv_shandui_adver));
        // Calls the page's HTTP bridge as its script would. The raw JSON reply still holds the
        // unscaled 300.
        String body = (String) call(js(f, R.id.wv_shandui_adver, "zcsmarthttp"), "jsHttp", "personal/getRebateInfo.do", "{}");
        assertTrue(body, body.contains("\"rebateAmount\":\"300\""));
        click(f, R.id.ll_fanli_xianjin);
        Intent i = waitForStarted(FanLiMoneyActivity.class);
        assertEquals("xianjin", i.getStringExtra("type"));
        FanLiMoneyActivity m = launch(FanLiMoneyActivity.class, i);
        assertEquals("现金返利", text(m, R.id.iv_money_title));
        assertEquals("http://ftp.vendor.example/webapp/p/index.html#/rebate", url(m, R.id.wv_fanli_money));
    }

    @Test
    public void rebateTilesNeedNetwork() {
        MyFanLiActivity f = openRebates(user(true));
        ConnectivityManager cm = (ConnectivityManager) f.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, tapping a tile only shows a toast and starts nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(f, R.id.ll_fanli_jifen);
        waitForToast(str(R.string.msg_connect_fail));
        assertEquals(null, shadowOf(f).getNextStartedActivity());
    }

    @Test
    public void rebatesWaitForRunningCardDownload() {
        HomeMainActivity home = home(user(true));
        // Setting isWait before the click makes the screen show the check dialog instead of
        // opening. The end event with "0" then turns it into the retry dialog.
        FlashpayService.isWait = true;
        click(home, R.id.fanli_btn);
        waitDialog("正在进行数据校验");
        EventBus.getDefault().post(new DownloadCardEndEvent("0"));
        android.app.Dialog retry = waitDialog("系统异常，数据校验失败，请稍后");
        // Clearing the flag before the retry lets the second attempt open the rebates.
        FlashpayService.isWait = false;
        retry.findViewById(R.id.btn_card_loading).performClick();
        waitForStarted(MyFanLiActivity.class);
    }

    @Test
    public void inviteFriendsAndShare() throws Exception {
        Store.User u = user(true);
        MyFanLiActivity f = openRebates(u);
        click(f, R.id.ll_fanli_yaoqin);
        FanLiShareActivity s = launch(FanLiShareActivity.class, waitForStarted(FanLiShareActivity.class));
        assertEquals("邀请好友", text(s, R.id.iv_share_title));
        assertEquals(VENDOR + "invitefriends.html?num=" + u.inviteCode, url(s, R.id.wv_fanli_share));
        // jsCopy takes no arguments and copies the bare invite code.
        call(js(s, R.id.wv_fanli_share, "copytoboard"), "jsCopy");
        assertEquals(u.inviteCode, clip());
        click(s, R.id.iv_share_right);
        AlertDialog board = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListView items = board.getListView();
        // The share board lists six targets, and item 5 copies the download link with the invite
        // code.
        assertEquals(6, items.getAdapter().getCount());
        // Resets toasts so the one read below comes from this click.
        ShadowToast.reset();
        shadowOf(board).clickOnItem(5);
        assertEquals(VENDOR + "p-download.html?num=" + u.inviteCode, clip());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }
}
