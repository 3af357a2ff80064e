/*
 * Checks the all-bills screen against the server's store: rows of finished and unfinished bills,
 * the unfinished badge, paging, and the filter screen. Amounts are set in fen and shown as yuan,
 * so 1250 appears as "-12.50元".
 */
package com.ly.bills;

import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.ly.stubserver.Store;
import com.ly.stubserver.Trades;
import com.ly.ui.R;
import com.ly.ui.jikazhangdan.AllZhangDanActivity;
import com.ly.ui.jikazhangdan.ShaiXuanActivity;
import com.ly.ui.jikazhangdan.ZhangDanActivity;

import org.junit.Test;

import java.util.Arrays;

import q.rorbin.badgeview.Badge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** All my bills, the finished and unfinished tabs and the badge of the unfinished one. */
public class AllBillsTest extends BillsTestCase {

    static int badge(AllZhangDanActivity a) throws Exception {
        // Reads the screen's private badge view, since the number shown is not reachable any other
        // way.
        return ((Badge) field(AllZhangDanActivity.class, "qBadgeView").get(a)).getBadgeNumber();
    }

    static void scrollToEnd(AllZhangDanActivity a) throws Exception {
        ListView lv = (ListView) a.findViewById(R.id.list_zhangdan);
        lv.setSelection(lv.getCount() - 1);
        // Under Robolectric a list only knows its visible rows after a measure and layout, here on
        // a 480 by 800 screen.
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 800);
        assertEquals(lv.getCount() - 1, lv.getLastVisiblePosition());
        ((AbsListView.OnScrollListener) field(AbsListView.class, "mOnScrollListener").get(lv)).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void tabsListBillsAndBadgeFollowsUnfinished() throws Exception {
        Store.User u = payUser(10000);
        pay(u, 1250);
        Store.Order open = unfinished(u, u.mainCardId, server.store.mainCard(u).account("9900"), "recharge", 2000, "12");
        AllZhangDanActivity a = allBills(u);
        waitRows(a, 2);
        assertEquals(Arrays.asList("充值-现金账户 +20.00元", "乐园便利店 -12.50元"), rows(a));
        // The selected tab is the disabled one.
        assertFalse(a.findViewById(R.id.tv_tab_has_trans).isEnabled());
        assertEquals(-1, badge(a));

        click(a, R.id.tv_tab_no_trans);
        waitRows(a, 1);
        assertEquals(Arrays.asList("充值-现金账户 +20.00元"), rows(a));
        assertFalse(a.findViewById(R.id.tv_tab_no_trans).isEnabled());
        assertTrue(a.findViewById(R.id.tv_tab_has_trans).isEnabled());

        // finished elsewhere: the empty unfinished page clears the badge
        open.status = Trades.OK;
        // Switching away and back makes the unfinished tab load again.
        click(a, R.id.tv_tab_has_trans);
        waitRows(a, 2);
        click(a, R.id.tv_tab_no_trans);
        waitForToast("已经达到最底限了");
        assertTrue(shown(a, R.id.empty_record));
        assertEquals(0, badge(a));
    }

    /** Rows are paged 15 at a time: the next page loads when the list rests on its last row. */
    @Test
    public void lastRowLoadsNextPageUntilEmpty() throws Exception {
        Store.User u = payUser(0);
        for (int i = 1; i <= 16; i++) {
            // Top-ups of 1.00 to 16.00 yuan; the newest comes first, so the first page of 15
            // starts at 16.00 and the second holds only 1.00.
            topUp(u, u.mainCardId, server.store.mainCard(u).account("9900"), "recharge", i * 100);
        }
        AllZhangDanActivity a = allBills(u);
        waitRows(a, 15);
        assertEquals("充值-现金账户 +16.00元", rows(a).get(0));
        scrollToEnd(a);
        waitRows(a, 16);
        assertEquals("充值-现金账户 +1.00元", rows(a).get(15));
        // The third page is empty, which gives the toast and leaves the 16 rows.
        scrollToEnd(a);
        waitForToast("已经达到最底限了");
        assertEquals(16, rows(a).size());
    }

    /** The filter of all bills: type 消费 and a name give the matching bills on the filtered list. */
    @Test
    public void filterListsMatchingBills() {
        Store.User u = payUser(10000);
        pay(u, 1250);
        topUp(u, u.mainCardId, server.store.mainCard(u).account("9900"), "recharge", 2000);
        AllZhangDanActivity a = allBills(u);
        waitRows(a, 2);
        click(a, R.id.btn_search);
        ShaiXuanActivity f = launch(ShaiXuanActivity.class, waitForStarted(ShaiXuanActivity.class));
        // Choosing the payment type and "便利" leaves only the shop payment, not the top-up.
        click(f, R.id.search_bill_xiaofei);
        ((EditText) f.findViewById(R.id.titleContent)).setText("便利");
        click(f, R.id.button1);
        ZhangDanActivity z = launch(ZhangDanActivity.class, waitForStarted(ZhangDanActivity.class));
        waitRows(z, 1);
        assertEquals(Arrays.asList("乐园便利店 -12.50元"), rows(z));
    }
}
