/*
 * Covers the ly card screen in both states. Without a ly card it offers the add button and routes
 * to the agreement for store.lyCardPid. With a bound P1001 card it shows the card, its account
 * rows and the feature tiles. The lyCard extra on the starting intent reflects which state
 * applies, and the tests check it before launching the screen.
 */
package com.ly.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.ly.stubserver.Store;
import com.ly.ui.R;
import com.ly.ui.home.JiKaHeTongActivity;
import com.ly.ui.home.JingqingqidaiActivity;
import com.ly.ui.home.LyCardActivirty;
import com.ly.ui.home.fanli.SupportHtmlActivity;
import com.ly.ui.login.HomeMainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LyCardTest extends HomeTestCase {

    static void feature(LyCardActivirty a, int position) {
        // Needs a laid-out holder at that position. findViewHolderForAdapterPosition returns null
        // otherwise, and the click then throws.
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.rv_card_features);
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ll_item_card).performClick();
    }

    @Test
    public void withoutCardOffersToAddIt() {
        Store.User u = user(true);
        HomeMainActivity home = home(u);
        click(home, R.id.btn_ly_card);
        Intent i = waitForStarted(LyCardActivirty.class);
        // Each getBooleanExtra default is the opposite of the expected value, so a missing extra
        // fails the assertion.
        assertFalse(i.getBooleanExtra("lyCard", true));
        LyCardActivirty ly = launch(LyCardActivirty.class, i);
        assertEquals(View.VISIBLE, ly.findViewById(R.id.add_jika).getVisibility());
        assertEquals(View.GONE, ly.findViewById(R.id.ll_ly_card).getVisibility());
        click(ly, R.id.add_jika);
        assertEquals(server.store.lyCardPid, waitForStarted(JiKaHeTongActivity.class).getStringExtra("pid"));
        // Adding a card from here also finishes the ly card screen.
        assertTrue(ly.isFinishing());
    }

    @Test
    public void withCardShowsItsAccountsAndFeatures() {
        Store.User u = user(true);
        Store.SoftCard c = bind(u, "P1001");
        c.account("8802").balance = 1234;
        HomeMainActivity home = home(u);
        click(home, R.id.btn_ly_card);
        Intent i = waitForStarted(LyCardActivirty.class);
        assertTrue(i.getBooleanExtra("lyCard", false));
        LyCardActivirty ly = launch(LyCardActivirty.class, i);
        assertEquals(View.GONE, ly.findViewById(R.id.add_jika).getVisibility());
        assertEquals("乐园会员卡", text(ly, R.id.ka_name));
        assertEquals(c.cardId, text(ly, R.id.kahao));
        ListView rows = (ListView) ly.findViewById(R.id.jika_detail_list);
        assertEquals(2, rows.getAdapter().getCount());
        // Worked figure: a balance of 1234 shows as 12.34.
        assertEquals("12.34 积分", text(rowOf(rows, "getPrdtId", "8802"), R.id.blance));
        // Tile 2 opens a web page in SupportHtmlActivity, and tile 1 opens JingqingqidaiActivity.
        feature(ly, 2);
        Intent web = waitForStarted(SupportHtmlActivity.class);
        assertEquals("http://ftp.cardservice.example/webb/html/branch.html", web.getStringExtra("url"));
        SupportHtmlActivity page = launch(SupportHtmlActivity.class, web);
        assertEquals("服务网点", text(page, R.id.tv_html));
        feature(ly, 1);
        launch(JingqingqidaiActivity.class, waitForStarted(JingqingqidaiActivity.class));
    }
}
