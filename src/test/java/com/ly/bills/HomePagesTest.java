/*
 * Opens the three merchant tiles on the home tab, the two information pages and the card guide
 * page, and checks the title, picture or loaded address and how each return button behaves. The
 * card guide's return button steps back through web history before it closes the page. A second
 * test switches to tabs 1 and 2 and checks that each shows its own title.
 */
package com.ly.bills;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TabHost;

import com.ly.ui.R;
import com.ly.ui.home.LyPicActivity;
import com.ly.ui.home.fanli.MakeCardHtmlActivity;
import com.ly.ui.home.fanli.SupportHtmlActivity;
import com.ly.ui.login.HomeMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Merchant pictures and web information pages of the home tab; the placeholder tabs. */
public class HomePagesTest extends BillsTestCase {

    /**
     * The shadow records the last loaded URL and goBack calls and lets the test set canGoBack.
     */
    static ShadowWebView web(android.app.Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.wv_html));
    }

    @Test
    public void merchantPicturesAndWebPages() {
        HomeMainActivity home = loginHome(payUser(0), PWD);
        // Three parallel arrays, one entry per tile: the tile to click, the drawable it should
        // show and its title.
        int[] tiles = {R.id.ll_ly_cs, R.id.ll_ly_xz, R.id.ll_ly_my};
        int[] pics = {R.drawable.img_all_kmcs, R.drawable.img_all_wgxz, R.drawable.img_all_qmmy};
        String[] titles = {"超市", "鞋子", "母婴"};
        for (int i = 0; i < 3; i++) {
            click(home, tiles[i]);
            LyPicActivity p = launch(LyPicActivity.class, waitForStarted(LyPicActivity.class));
            assertEquals(titles[i], text(p, R.id.tv_ly_title));
            // Compares the resource the drawable was created from, not the pixels.
            assertEquals(pics[i], shadowOf(((ImageView) p.findViewById(R.id.iv_ly_pic)).getDrawable()).getCreatedFromResId());
            click(p, R.id.btn_ly_return);
            assertTrue(p.isFinishing());
        }

        click(home, R.id.btn_ly_hezuo);
        SupportHtmlActivity s = launch(SupportHtmlActivity.class, waitForStarted(SupportHtmlActivity.class));
        assertEquals("合作商户", text(s, R.id.tv_html));
        // Only the start of the address is compared, so later query parameters are not checked.
        assertTrue(web(s).getLastLoadedUrl().startsWith("http://mp.weixin.qq.com/s?__biz=MzI0OTc1MzIxNA==&mid=100003442"));
        click(home, R.id.btn_ly_huodong);
        s = launch(SupportHtmlActivity.class, waitForStarted(SupportHtmlActivity.class));
        assertEquals("最新信息", text(s, R.id.tv_html));
        assertTrue(web(s).getLastLoadedUrl().startsWith("https://mp.weixin.qq.com/s?__biz=MzI0OTc1MzIxNA==&mid=2247487402"));
        click(s, R.id.iv_help_return);
        assertTrue(s.isFinishing());

        // 办卡指南: back steps back through the pages first
        click(home, R.id.btn_ly_zhinan);
        MakeCardHtmlActivity m = launch(MakeCardHtmlActivity.class, waitForStarted(MakeCardHtmlActivity.class));
        assertEquals("办卡指南", text(m, R.id.tv_html));
        assertEquals("http://ftp.example/webb/html/makeCard.html", web(m).getLastLoadedUrl());
        // While the page can go back, return calls goBack once and the activity stays open. Once
        // it cannot, the same button finishes the activity.
        web(m).setCanGoBack(true);
        click(m, R.id.iv_help_return);
        assertEquals(1, web(m).getGoBackInvocations());
        assertFalse(m.isFinishing());
        web(m).setCanGoBack(false);
        click(m, R.id.iv_help_return);
        assertTrue(m.isFinishing());
    }

    @Test
    public void placeholderTabsShowTheirTitles() {
        HomeMainActivity home = loginHome(payUser(0), PWD);
        TabHost tabs = (TabHost) home.findViewById(android.R.id.tabhost);
        String[] titles = {"商家", "智享生活"};
        // Tab i is expected to show titles[i - 1]. The main looper is idled so the tab's content
        // is attached before its title is read.
        for (int i = 1; i <= 2; i++) {
            tabs.setCurrentTab(i);
            shadowOf(Looper.getMainLooper()).idle();
            View title = home.findViewById(R.id.titleContent);
            assertEquals(titles[i - 1], ((android.widget.TextView) title).getText().toString());
            assertTrue(title.isShown());
        }
    }
}
