/*
 * Tests two settings actions reached from the My tab: joining as ground-promotion staff with a
 * code, and logging out. Both tests read the stub server's store to see what the app changed
 * there.
 */
package com.ly.wode;

import android.app.Dialog;
import android.view.View;

import com.ly.base.BaseApplication;
import com.ly.stubserver.Store;
import com.ly.ui.R;
import com.ly.ui.login.LoginActivity;
import com.ly.ui.wode.ditui.SetDituiActivity;
import com.ly.ui.wode.setting.SettingsActivity;
import com.ly.utils.YHHelper;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SettingsTest extends WodeCase {

    @Test
    public void becomeGroundPromotionStaff() {
        Store.User u = payUser();
        click(myTab(u), R.id.setting_link);
        // Built with start rather than settings() so the controller is kept for the pause and
        // resume below.
        ActivityController<SettingsActivity> c = start(SettingsActivity.class, waitForStarted(SettingsActivity.class));
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.setting_ditui).getVisibility());
        click(c.get(), R.id.setting_ditui);
        // Paused as when a new screen covers it; the resume below then has to show the row hidden
        // for a user who is now staff.
        c.pause();
        final SetDituiActivity a = next(SetDituiActivity.class);
        // The confirm button stays disabled until a code is typed; type's setText is enough to
        // enable it.
        assertFalse(a.findViewById(R.id.btn_ditui_confirm).isEnabled());
        type(a, R.id.et_ditui_add_code, "DT999999");
        assertTrue(a.findViewById(R.id.btn_ditui_confirm).isEnabled());
        click(a, R.id.btn_ditui_confirm);
        waitForToast("推广码无效");
        type(a, R.id.et_ditui_add_code, "DT000001");
        click(a, R.id.btn_ditui_confirm);
        // Joining completes asynchronously, so the store and login info are read only after the
        // screen has finished.
        waitFor("finish", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });
        assertEquals("1", u.staffSta);
        assertEquals("1", BaseApplication.getInstance().getLoginInfo().getStaff_sta());
        c.resume();
        assertEquals(View.GONE, c.get().findViewById(R.id.setting_ditui).getVisibility());
    }

    @Test
    public void logOut() {
        Store.User u = payUser();
        SettingsActivity s = settings(u);
        // Read before logout, since afterwards the app holds no token to look up in the store.
        String token = BaseApplication.getInstance().getTokenId();
        assertTrue(server.store.loginTokens.containsKey(token));
        click(s, R.id.btn_logout);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_dialog_positive).performClick();
        waitForStarted(LoginActivity.class);
        assertTrue(s.isFinishing());
        assertNull(BaseApplication.getInstance().getTokenId());
        assertEquals("", YHHelper.getShanDuiCardId());
        assertFalse(server.store.loginTokens.containsKey(token));
    }
}
