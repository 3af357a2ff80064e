package com.ly.wode;

import android.view.View;

import com.ly.base.BaseApplication;
import com.ly.stubserver.Store;
import com.ly.ui.R;
import com.ly.ui.login.HomeMainActivity;
import com.ly.utils.YHHelper;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class MyTabTest extends WodeCase {

    @Test
    public void overviewShowsBalanceCardsAndBadge() {
        Store.User u = verifiedUser();
        u.nickName = "小明";
        server.store.mainCard(u).account("9900").balance = 12345;
        addBank(u, "6222020000001111", "1");
        addBank(u, "6217000000002222", "3");
        final HomeMainActivity home = myTab(u);
        waitText(home, R.id.yue, "余额 123.45元");
        waitText(home, R.id.yinhangkaCount, "2");
        assertEquals("小明", text(home, R.id.nickName));
        assertEquals(u.phone, text(home, R.id.userName));
        assertEquals(View.GONE, home.findViewById(R.id.ditui_merchant).getVisibility());
        waitFor("unsigned count", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(YHHelper.getData(BaseApplication.getInstance(), "check_card", "unSignedCount"));
            }
        });
    }
}
