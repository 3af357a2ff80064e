/*
 * Checks one card's bill history. The test reaches it through home, the card list, the card detail
 * and the record button, and expects only that card's top-ups, newest first. It then filters by
 * day and type, hands the filter's result intent back to the paused list and checks the one row
 * left and its detail. A second test adds a points gift and checks that tapping it opens the
 * points screen instead of the normal detail.
 */
package com.ly.bills;

import android.content.Intent;
import android.widget.ListView;

import com.ly.http.response.bill.QueryBillDetailResponse;
import com.ly.http.response.card.CardListResponse;
import com.ly.stubserver.Store;
import com.ly.stubserver.Trades;
import com.ly.ui.R;
import com.ly.ui.home.JiKaActivity;
import com.ly.ui.home.JiKaDetailActivity;
import com.ly.ui.jikazhangdan.AllZhangDanActivity;
import com.ly.ui.jikazhangdan.ShaiXuanActivity;
import com.ly.ui.jikazhangdan.ZhangDanActivity;
import com.ly.ui.login.HomeMainActivity;
import com.ly.ui.zhangdan.JiFenDetail;
import com.ly.ui.zhangdan.ZhangDetailActivity;
import com.ly.utils.YHHelper;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The bill history of one card, its filter, and a row's detail. */
public class CardBillsTest extends BillsTestCase {

    static long day(int y, int m, int d) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds, so day(2024, 3, 5) is exactly 10:30:00,
        // which the detail shows as "2024-03-05 10:30:00". The month is 1-based here and turned
        // into Calendar's 0-based month.
        c.clear();
        c.set(y, m - 1, d, 10, 30);
        return c.getTimeInMillis();
    }

    /** Home, 充值, the card, 交易记录: the card's bill list screen. */
    ActivityController<ZhangDanActivity> cardBills(Store.User u, String cardId) {
        HomeMainActivity home = loginHome(u, PWD);
        waitFor("main card id", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return YHHelper.getShanDuiCardId().length() > 0;
            }
        });
        click(home, R.id.cz_btn);
        JiKaActivity list = launch(JiKaActivity.class, waitForStarted(JiKaActivity.class));
        ListView lv = (ListView) list.findViewById(R.id.jika_list);
        // Clicks every row whose card id matches. The extra assert below checks that the bill
        // screen got that same card id.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (cardId.equals(((CardListResponse.Card) lv.getAdapter().getItem(i)).getCardId())) {
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
            }
        }
        JiKaDetailActivity detail = launch(JiKaDetailActivity.class, waitForStarted(JiKaDetailActivity.class));
        click(detail, R.id.btn_pay_record);
        Intent i = waitForStarted(ZhangDanActivity.class);
        assertEquals(cardId, i.getStringExtra("cardId"));
        // Built through a controller rather than launch, so the test can later pause, stop and
        // resume the same activity with a new intent.
        return Robolectric.buildActivity(ZhangDanActivity.class, i).setup();
    }

    @Test
    public void cardBillsFilteredByDayAndType() {
        Store.User u = payUser(10000);
        Store.SoftCard c = brandCard(u, "P1002");
        Store.Account coupon = c.account("8811");
        // Only the 300 top-up gets the fixed date. The expected list puts the 700 top-up above it.
        topUp(u, c.cardId, coupon, "recharge", 300).time = day(2024, 3, 5);
        topUp(u, c.cardId, coupon, "recharge", 700);
        // This payment comes from the main card at the shop, not from the brand card, so the
        // card's list still has just the two top-ups.
        pay(u, 1250);
        ActivityController<ZhangDanActivity> ctl = cardBills(u, c.cardId);
        ZhangDanActivity bills = ctl.get();
        waitRows(bills, 2);
        assertEquals(Arrays.asList("充值-优惠券 +7.00元", "充值-优惠券 +3.00元"), rows(bills));

        click(bills, R.id.btn_search);
        Intent si = waitForStarted(ShaiXuanActivity.class);
        // Pauses and stops the bill screen the way the app would while the filter screen covers
        // it, so newIntent, start and resume later replay the return.
        ctl.pause().stop();
        ShaiXuanActivity filter = launch(ShaiXuanActivity.class, si);
        ((MaterialCalendarView) filter.findViewById(R.id.mcv_shai_xuan)).setSelectedDate(CalendarDay.from(2024, 2, 5));
        assertEquals("2024-03-05", text(filter, R.id.lbl_date));
        click(filter, R.id.search_bill_chongzhi);
        click(filter, R.id.button1);
        assertTrue(filter.isFinishing());
        Intent back = waitForStarted(ZhangDanActivity.class);
        // Choosing the top-up type gives orderType "0" in the result intent.
        assertEquals("0", back.getStringExtra("orderType"));
        ctl.newIntent(back).start().resume();
        waitRows(bills, 1);
        assertEquals(Collections.singletonList("充值-优惠券 +3.00元"), rows(bills));

        ZhangDetailActivity d = detail(bills, 0);
        QueryBillDetailResponse.BillDetail b = (QueryBillDetailResponse.BillDetail)
                d.getIntent().getSerializableExtra("billDetail");
        // The serialized detail keeps the amount in fen ("300"), and the screen formats it as
        // "3.00元".
        assertEquals("300", b.getAmount());
        assertEquals("3.00元", text(d, R.id.iv_detail_amount));
        assertEquals("2024-03-05 10:30:00", text(d, R.id.tv_detail_time));
    }

    /** A points gift opens the points detail instead: the card's tail, the points, the time. */
    @Test
    public void pointsGiftBillOpensPointsDetail() {
        Store.User u = payUser(0);
        Store.Order g = Trades.order(server.store, u.userId, "gift", "积分赠送", "+");
        // 1500 shows as "+15.00元" in the list and as "获赠15.00积分" on the points screen.
        g.amount = 1500;
        g.credited = 1500;
        g.data.put("goodsName", "邀请奖励");
        g.data.put("giveNum", "1500");
        g.data.put("cardIdFrom", u.mainCardId);
        AllZhangDanActivity all = allBills(u);
        waitRows(all, 1);
        assertEquals(Collections.singletonList("邀请奖励 +15.00元"), rows(all));
        tap(all, 0);
        JiFenDetail j = launch(JiFenDetail.class, waitForStarted(JiFenDetail.class));
        // The card tail is everything after the first 12 characters of the main card id.
        assertEquals("尾号" + u.mainCardId.substring(12) + "的卡片", text(j, R.id.tv_jifen_cardid));
        assertEquals("获赠15.00积分", text(j, R.id.tv_jifen));
        assertEquals(Trades.time(g.time), text(j, R.id.tv_jifen_ordertime));
    }
}
