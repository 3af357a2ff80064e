/*
 * Logs in through LoginActivity against the stub server. A right password opens home or
 * pay-password setup depending on paypwdStatus. Local and server validation errors give their own
 * toasts, and a server security failure opens the support dialog. The saved-account dropdown is
 * built from the LOGIN_INFO preferences.
 */
package com.ly.login;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ly.base.BaseApplication;
import com.ly.stubserver.Endpoint;
import com.ly.stubserver.Fail;
import com.ly.stubserver.Req;
import com.ly.stubserver.Store;
import com.ly.ui.R;
import com.ly.ui.home.fanli.SupportHtmlActivity;
import com.ly.ui.login.HomeMainActivity;
import com.ly.ui.login.LoginActivity;
import com.ly.ui.wode.setting.SetZhifuPwdActivity;
import com.ly.utils.YHHelper;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in. */
public class LoginTest extends LoginCase {

    @Test
    public void rightPasswordOpensHomeOrPayPasswordSetup() {
        Store.User u = newUser("abc12345");
        u.paypwdStatus = "1";
        u.nickName = "小王";
        login(u.phone, "abc12345", HomeMainActivity.class);
        BaseApplication app = BaseApplication.getInstance();
        assertEquals(u.userId, app.getLoginInfo().getUserId());
        assertEquals("小王", app.getLoginInfo().getNickName());
        // The session token the app holds maps to this user in the Store.
        assertEquals(u.userId, server.store.loginTokens.get(app.getTokenId()));

        // Clearing the token lets a second login run in the same test.
        app.setTokenId(null);
        Store.User fresh = newUser("abc12345");
        // Without paypwdStatus "1", a right password leads to SetZhifuPwdActivity, and the saved
        // user name is the phone.
        login(fresh.phone, "abc12345", SetZhifuPwdActivity.class);
        assertEquals(fresh.phone, app.getLoginInfo().getUserName());
    }

    @Test
    public void mistakesGiveTheirMessages() {
        Store.User u = newUser("abc12345");
        LoginActivity login = loginScreen();
        type(login, "1391234", "abc12345");
        // A seven-digit phone and a too-short password are rejected locally, so each toast is read
        // at once; the wrong password needs a server round trip and a wait.
        assertEquals(login.getString(R.string.input_correct_phone_num), ShadowToast.getTextOfLatestToast());
        type(login, u.phone, "abc");
        assertEquals(login.getString(R.string.errorPasswordRule), ShadowToast.getTextOfLatestToast());
        type(login, u.phone, "abc12346");
        waitForToast("用户名或密码错误");
        assertNull(BaseApplication.getInstance().getTokenId());
        assertFalse(login.isFinishing());
        // A failed login leaves no token and starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void unsupportedPhoneGetsTheSupportDialog() {
        Store.User u = newUser("abc12345");
        // Keeps the real login endpoint and restores it in finally even if the wait fails, so
        // later logins reach it again.
        Endpoint real = server.routes.get("user/toLogin.do");
        server.route("user/toLogin.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                throw new Fail("security_invalid", "设备安全校验失败");
            }
        });
        LoginActivity login;
        Dialog d;
        try {
            login = loginScreen();
            type(login, u.phone, "abc12345");
            d = waitForDialog(R.id.tv_dialog_title);
        } finally {
            server.route("user/toLogin.do", real);
        }
        assertEquals(login.getString(R.string.support_dialog_title), text(d, R.id.tv_dialog_title));
        assertEquals(login.getString(R.string.support_dialog_msg), dialogMessage(d));
        d.findViewById(R.id.btn_dialog_positive).performClick();
        Intent web = waitForStarted(SupportHtmlActivity.class);
        assertEquals("支持机型一览表", web.getStringExtra("title"));
        // The support page is identified only by the fragment at the end of its url.
        assertTrue(web.getStringExtra("url").endsWith("#/phoneadapter"));
        assertFalse(d.isShowing());
    }

    @Test
    public void savedAccountsFillAndDelete() {
        Store.User a = newUser("abc12345");
        Store.User b = newUser("xyz12345");
        a.paypwdStatus = "1";
        b.paypwdStatus = "1";
        login(a.phone, "abc12345", HomeMainActivity.class);
        BaseApplication.getInstance().setTokenId(null);
        login(b.phone, "xyz12345", HomeMainActivity.class);
        BaseApplication.getInstance().setTokenId(null);
        Intent home = login(a.phone, "abc12345", HomeMainActivity.class);
        // Logins by a, b, then a again give "a,b,": each phone is stored once with a trailing
        // comma, in first-login order.
        assertEquals(a.phone + "," + b.phone + ",", YHHelper.getData(RuntimeEnvironment.getApplication(), "LOGIN_INFO", "LOGIN_USER_ID"));
        BaseApplication.getInstance().setTokenId(null);

        LoginActivity login = loginScreen();
        login.findViewById(R.id.login_more).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ListView list = (ListView) pop.getContentView();
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        // Row 1 holds b, the second saved phone.
        View row = adapter.getView(1, null, list);
        TextView content = (TextView) row.findViewById(R.id.content);
        assertEquals(b.phone, content.getText().toString());
        // Tapping a row fills the phone field and closes the popup.
        content.performClick();
        assertEquals(b.phone, ((EditText) login.findViewById(R.id.userid)).getText().toString());
        assertFalse(pop.isShowing());

        // Deleting row 0 removes a from the phone list and its entry at the same position from the
        // password list.
        adapter.getView(0, null, list).findViewById(R.id.delete).performClick();
        assertEquals(1, adapter.getCount());
        assertEquals(b.phone + ",", YHHelper.getData(login, "LOGIN_INFO", "LOGIN_USER_ID"));
        assertEquals("xyz12345,", YHHelper.getData(login, "LOGIN_INFO", "LOGIN_USER_PWD"));
    }

    /**
     * Fills phone and password, then taps login; validation or the request follows from that
     * click.
     */
    private static void type(LoginActivity login, String phone, String pwd) {
        ((EditText) login.findViewById(R.id.userid)).setText(phone);
        ((EditText) login.findViewById(R.id.pwd)).setText(pwd);
        login.findViewById(R.id.login).performClick();
    }
}
