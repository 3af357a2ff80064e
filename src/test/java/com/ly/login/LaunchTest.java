/*
 * Covers app launch: WelcomeActivity shows a four-page guide on a first run, and the button on the
 * last page leads to login after setting up the card directories and the SE file. A later run
 * skips straight to login. It also checks that WBShareActivity and WXEntryActivity are declared
 * and start without finishing.
 */
package com.ly.login;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ly.AppTestCase;
import com.ly.ui.R;
import com.ly.ui.WBShareActivity;
import com.ly.ui.login.LoginActivity;
import com.ly.ui.login.WelcomeActivity;
import com.ly.ui.wxapi.WXEntryActivity;
import com.ly.utils.SDKSecurity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The first-run guide, then login; the share callbacks. */
public class LaunchTest extends AppTestCase {

    @Test
    public void firstRunShowsGuideThenLogin() {
        WelcomeActivity welcome = launch(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.vp_welcome);
        assertEquals(4, pager.getAdapter().getCount());
        assertFalse(welcome.isFinishing());
        String[] names = welcome.getResources().getStringArray(R.array.arrWelName);
        pager.setCurrentItem(3);
        View go = null;
        // ViewPager holds only the pages near the current item as children, so the loop checks
        // whichever pages exist and finds the last one by its text.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            View b = page.findViewById(R.id.btn_welcome_last);
            String text = ((TextView) page.findViewById(R.id.tv_welcome_last)).getText().toString();
            // The button is visible exactly on the page whose text is the last entry of
            // arrWelName.
            assertEquals(text.equals(names[3]), b.getVisibility() == View.VISIBLE);
            go = text.equals(names[3]) ? b : go;
        }
        // go stays null, and this line throws, if page 3 was not laid out as a child.
        assertTrue(go.performClick());
        waitForStarted(LoginActivity.class);
        assertTrue(welcome.isFinishing());
        String base = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Zcsmart/PECCKS/";
        assertTrue(new File(base + "CardFiles").isDirectory());
        assertTrue(new File(SDKSecurity.SE_PATH).isFile());

        // a later run goes straight to login
        WelcomeActivity again = launch(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        waitForStarted(LoginActivity.class);
        assertTrue(again.isFinishing());
    }

    @Test
    public void shareCallbacksAreDeclaredAndStart() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        PackageManager pm = ctx.getPackageManager();
        for (Class<?> c : new Class<?>[]{WBShareActivity.class, WXEntryActivity.class}) {
            assertNotNull(pm.getActivityInfo(new ComponentName(ctx, c), 0));
        }
        // WXEntryActivity must be exported, unlike the check made for WBShareActivity.
        assertTrue(pm.getActivityInfo(new ComponentName(ctx, WXEntryActivity.class), 0).exported);
        assertFalse(Robolectric.buildActivity(WBShareActivity.class).setup().get().isFinishing());
        assertFalse(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }
}
