/*
 * Exercises the My tab of the home screen and the screens it links to: balance and wallet,
 * ground-staff merchants, notifications, about/version check, customer-service call, coming-soon
 * rows and all bills. Each test sets up Store data on the stub server (balances, cards, staff
 * roles, orders, saved NotifyBean rows) and opens the tab with `myTab`. It then asserts on the
 * displayed texts and on the intents the clicks start. Values written in the background, such as
 * saved preferences, the card file and paged lists, are awaited with `waitFor` instead of being
 * read once.
 */
package com.ly.wode;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ly.base.BaseApplication;
import com.ly.bean.NotifyBean;
import com.ly.stubserver.Store;
import com.ly.stubserver.Trades;
import com.ly.ui.R;
import com.ly.ui.home.JingqingqidaiActivity;
import com.ly.ui.home.chongzhi.JianDuiChongZhiActivity;
import com.ly.ui.home.fanli.FanLiMoneyActivity;
import com.ly.ui.home.fanli.SupportHtmlActivity;
import com.ly.ui.jikazhangdan.AllZhangDanActivity;
import com.ly.ui.jikazhangdan.ZhangDanActivity;
import com.ly.ui.login.HomeMainActivity;
import com.ly.ui.wode.ShanDuiYuEActivity;
import com.ly.ui.wode.aboutus.AboutUsActivity;
import com.ly.ui.wode.aboutus.AboutUsDetailActivity;
import com.ly.ui.wode.ditui.DiTuiMerActivity;
import com.ly.ui.wode.ditui.MerInfoActivity;
import com.ly.ui.wode.news.NewsActivity;
import com.ly.utils.YHHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyTabTest extends WodeCase {

    @Test
    public void overviewShowsBalanceCardsAndBadge() {
        Store.User u = payUser();
        u.nickName = "小明";
        // Balances are held in hundredths: 12345 in account "9900" shows as "余额 123.45元".
        server.store.mainCard(u).account("9900").balance = 12345;
        addBank(u, "6222020000001111", "1");
        addBank(u, "6217000000002222", "3");
        final HomeMainActivity home = myTab(u);
        waitText(home, R.id.yue, "余额 123.45元");
        // Two cards were added, so the badge reads "2".
        waitText(home, R.id.yinhangkaCount, "2");
        assertEquals("小明", text(home, R.id.nickName));
        assertEquals(u.phone, text(home, R.id.userName));
        // The merchant entry is hidden for a user who has not been made ground staff; compare
        // `groundStaffSeesMerchantsAndDetail`.
        assertEquals(View.GONE, home.findViewById(R.id.ditui_merchant).getVisibility());
        // The stored unsigned count is "1", which matches the single card added with type "3".
        waitFor("unsigned count", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(YHHelper.getData(BaseApplication.getInstance(), "check_card", "unSignedCount"));
            }
        });
        click(home, R.id.yue_link);
        // `payUser` is not real-name authenticated, so the balance link shows a toast instead of
        // opening the wallet as it does for `verifiedUser` below.
        waitForToast("您尚未实名认证，请先认证");
    }

    @Test
    public void walletShowsBalancesAndItsLinks() {
        Store.User u = verifiedUser();
        server.store.mainCard(u).account("9900").balance = 12345;
        server.store.mainCard(u).account("9906").balance = 300;
        HomeMainActivity home = myTab(u);
        waitText(home, R.id.yue, "余额 123.45元");
        // The test waits until the main card id has been saved locally before it taps the balance
        // link.
        waitFor("the saved exchange card id", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return u.mainCardId.equals(YHHelper.getShanDuiCardId());
            }
        });
        click(home, R.id.yue_link);
        Intent i = waitForStarted(ShanDuiYuEActivity.class);
        // The two seeded accounts ("9900" and "9906") are passed on as a two-entry `yueList`.
        assertEquals(2, ((List<?>) i.getSerializableExtra("yueList")).size());
        Activity a = open(ShanDuiYuEActivity.class, i);
        View row = item(a, R.id.rv_jiandui_yue, 0);
        assertEquals("现金账户", text(row, R.id.tv_yue_title));
        assertEquals("123.45", text(row, R.id.tv_yue_money));
        // 300 hundredths in the second account shows as "3.00".
        assertEquals("3.00", text(item(a, R.id.rv_jiandui_yue, 1), R.id.tv_yue_money));
        // A per-card file named after `mainCardId` is written under external storage; the test
        // only checks that it appears.
        final File f = new File(Environment.getExternalStorageDirectory(),
                "Zcsmart/PECCKS/CardFiles/" + u.mainCardId + "_jf_soft_card.txt");
        waitFor("card file", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return f.exists();
            }
        });
        click(a, R.id.btn_yue_chongzhi);
        assertEquals(2, ((List<?>) waitForStarted(JianDuiChongZhiActivity.class).getSerializableExtra("yueList")).size());
        click(a, R.id.rl_yue_zhangdan);
        i = waitForStarted(ZhangDanActivity.class);
        assertEquals(u.mainCardId, i.getStringExtra("cardId"));
        // The wallet's bill link reuses ZhangDanActivity, with the main card id and `jiandui` set
        // to "1".
        assertEquals("1", i.getStringExtra("jiandui"));
        click(a, R.id.rl_yue_fanyong);
        assertEquals("xianjin", waitForStarted(FanLiMoneyActivity.class).getStringExtra("type"));
        click(a, R.id.iv_jiandui_right);
        assertEquals("http://ftp.help.example/webb/html/wallethelp.html",
                waitForStarted(SupportHtmlActivity.class).getStringExtra("url"));
        click(a, R.id.btn_yue_tixian);
        // Withdrawal opens JingqingqidaiActivity, the same screen `comingSoonRows` reaches.
        waitForStarted(JingqingqidaiActivity.class);
    }

    @Test
    public void groundStaffSeesMerchantsAndDetail() {
        Store.User u = payUser();
        // Making the user staff of institution "DT000001" is what shows `ditui_merchant` on the
        // tab.
        server.store.makeStaff(u, server.store.institutions.get("DT000001"));
        Store.GroundMer m = server.store.addGroundMer(u, "好味餐厅");
        HomeMainActivity home = myTab(u);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ditui_merchant).getVisibility());
        click(home, R.id.ditui_merchant);
        Activity a = next(DiTuiMerActivity.class);
        assertEquals("您已是地推服务中心的地推人员", text(a, R.id.tv_ditui_tobe));
        // The staff screen shows the user's `verCd` and hides `tv_ditui_no`.
        assertEquals(u.verCd, text(a, R.id.tv_ditui_code));
        assertEquals(View.GONE, a.findViewById(R.id.tv_ditui_no).getVisibility());
        View row = item(a, R.id.rv_ditui_mer, 0);
        assertEquals("好味餐厅", text(row, R.id.tv_item_ditui));
        row.findViewById(R.id.ll_ditui_item).performClick();
        Intent i = waitForStarted(MerInfoActivity.class);
        assertEquals(m.merId, i.getStringExtra("merId"));
        a = open(MerInfoActivity.class, i);
        assertEquals("好味餐厅", text(a, R.id.iv_mer_info_name));
        assertEquals("银行卡号", text(a, R.id.tv_mer_info_hao));
        assertEquals("6222020000001234", text(a, R.id.tv_mer_info_card));
        assertEquals(u.phone, text(a, R.id.tv_mer_info_phone));
        click(a, R.id.iv_mer_info_right);
        // The agreement link carries the merchant's id as a `merId` query parameter.
        assertEquals("http://ftp.example/app/p/jf/reg/getagreement.html?merId=" + m.merId,
                waitForStarted(SupportHtmlActivity.class).getStringExtra("url"));
    }

    @Test
    public void notificationsOfTheUserNewestFirst() {
        Store.User u = payUser();
        // Saves twelve notifications for this user in the order 1 to 12, plus one for another
        // phone number that must not be listed.
        for (int n = 1; n <= 12; n++) {
            new NotifyBean("N" + u.phone + n, "闪兑卡", "2024-01-01 10:00:00", String.valueOf(System.currentTimeMillis()),
                    n + ".00", "好味餐厅", u.phone).save();
        }
        new NotifyBean("X" + u.phone, "闪兑卡", "", "", "9.00", "别家", "13000000000").save();
        click(myTab(u), R.id.iv_comment_link);
        Activity a = next(NewsActivity.class);
        assertEquals(View.GONE, a.findViewById(R.id.tv_news_empty_info).getVisibility());
        // Only the first page of 10 loads at first, newest first, so row 0 is notification 12 with
        // its amount shown negative ("¥ -12.00").
        assertEquals(10, ((RecyclerView) a.findViewById(R.id.rv_news)).getAdapter().getItemCount());
        View row = item(a, R.id.rv_news, 0);
        assertEquals("订单编号：N" + u.phone + "12", text(row, R.id.tv_news_num));
        assertEquals("¥ -12.00", text(row, R.id.tv_news_amount));
        // Opening the list resets the stored notification flag to "0".
        assertEquals("0", YHHelper.getData(a, "SP_NEWS", "notification"));
        final RecyclerView rv = (RecyclerView) a.findViewById(R.id.rv_news);
        // The RecyclerView is measured and laid out by hand at 480×400 so that `scrollBy` really
        // moves it. Scrolling far past the end loads page 2, growing the list to 12 with
        // notification 1 last.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 400);
        rv.scrollBy(0, 100000);
        waitFor("page 2", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rv.getAdapter().getItemCount() == 12;
            }
        });
        assertEquals("订单编号：N" + u.phone + "1", text(item(a, R.id.rv_news, 11), R.id.tv_news_num));
    }

    @Test
    public void aboutUsAndVersionCheck() {
        HomeMainActivity home = myTab(payUser());
        click(home, R.id.aboutus_link);
        Activity a = next(AboutUsActivity.class);
        assertEquals("版本号：" + BaseApplication.getInstance().getVerName(), text(a, R.id.version));
        click(a, R.id.about_us_link);
        assertEquals("关于我们", text(next(AboutUsDetailActivity.class), R.id.tv_title));
        click(a, R.id.version);
        waitForToast("当前已是最新版本");
        // A higher server version makes the same tap show the 版本更新 (version update) dialog instead
        // of the "already latest" toast.
        server.store.version.version = "9.9.9";
        try {
            click(a, R.id.version);
            waitFor("update dialog", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    Dialog d = ShadowDialog.getLatestDialog();
                    return d != null && d.isShowing() && d.findViewById(R.id.tv_dialog_title) != null
                            && "版本更新".equals(((TextView) d.findViewById(R.id.tv_dialog_title)).getText().toString());
                }
            });
        } finally {
            // The version is put back even if the wait fails. `server` is also reached from static
            // code in these classes, so its store is not scoped to this test.
            server.store.version.version = "";
        }
    }

    @Test
    public void callCustomerServiceOpensTheDialer() {
        HomeMainActivity home = myTab(payUser());
        click(home, R.id.my_callPhone);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("确定拨打客服电话吗？", ((TextView) d.findViewById(R.id.tv_dialog_message)).getText().toString());
        d.findViewById(R.id.btn_dialog_positive).performClick();
        Intent i;
        // Drains the started-activity queue until an ACTION_DIAL intent turns up. If none is
        // found, `i` ends up null and the next assertion fails with an exception.
        do {
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (i != null && !Intent.ACTION_DIAL.equals(i.getAction()));
        assertEquals("tel:00000000000", i.getDataString());
        // Confirming also dismisses the dialog.
        assertTrue(!d.isShowing());
    }

    @Test
    public void comingSoonRows() {
        HomeMainActivity home = myTab(payUser());
        click(home, R.id.ll_my_collect);
        next(JingqingqidaiActivity.class);
        click(home, R.id.ll_operation);
        next(JingqingqidaiActivity.class);
    }

    @Test
    public void allBillsFromTheMyTab() {
        Store.User u = payUser();
        // An order of 1500 hundredths with `goodsName` "午餐" becomes one bill row showing "午餐" and
        // "15.00元".
        Store.Order o = Trades.order(server.store, u.userId, "pay", "消费", "-");
        o.amount = 1500;
        o.data.put("goodsName", "午餐");
        click(myTab(u), R.id.ll_my_zhangdan);
        final Activity a = next(AllZhangDanActivity.class);
        final ListView l = (ListView) a.findViewById(R.id.list_zhangdan);
        waitFor("bill row", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return l.getAdapter().getCount() == 1;
            }
        });
        View row = l.getAdapter().getView(0, null, l);
        assertEquals("午餐", text(row, R.id.title_label));
        assertEquals("15.00元", text(row, R.id.money_label));
    }
}
