/*
 * Checks two effects of a login token dropped on the server. First, a request from the home screen
 * sends the user back to login with the token cleared. Second, FlashpayService resends unconfirmed
 * offline top-ups. The second test wraps the submit endpoint to record each orderSerial sent. It
 * lets the timer's first submit meet a dropped token, then logs in again and posts
 * checkOfflinePayEvent so the row is resent and settled. The finally block restores the real
 * endpoint and destroys the service, so later tests see neither.
 */
package com.ly.login;

import com.google.gson.JsonObject;
import com.ly.base.BaseApplication;
import com.ly.bean.PayConfirmBean;
import com.ly.event.checkOfflinePayEvent;
import com.ly.service.FlashpayService;
import com.ly.stubserver.Endpoint;
import com.ly.stubserver.Fail;
import com.ly.stubserver.Req;
import com.ly.stubserver.Store;
import com.ly.ui.login.HomeMainActivity;
import com.ly.ui.login.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The offline top-up confirmation retry and the forced logout. */
public class ServiceTest extends LoginCase {

    /**
     * With paypwdStatus "1", loginHome reaches HomeMainActivity.
     */
    private static Store.User user() {
        Store.User u = newUser("abc12345");
        u.paypwdStatus = "1";
        return u;
    }

    @Test
    public void expiredLoginReturnsToTheLoginScreen() {
        Store.User u = user();
        HomeMainActivity home = loginHome(u, "abc12345");
        String token = BaseApplication.getInstance().getTokenId();
        // Removing the token on the server makes the app's next request with it fail.
        server.store.loginTokens.remove(token);
        ((android.widget.TabWidget) home.findViewById(android.R.id.tabs)).getChildTabViewAt(3).performClick();
        waitForStarted(LoginActivity.class);
        assertNull(BaseApplication.getInstance().getTokenId());
        assertTrue(home.isFinishing());
    }

    @Test
    public void unconfirmedTopUpIsSentAgainUntilTheServerSettlesIt() {
        final List<String> calls = new ArrayList<String>();
        final String path = "personal/offlineWallet/submit.do";
        // The real handler is kept so the wrapper can delegate to it and the finally block can put
        // it back.
        final Endpoint real = server.routes.get(path);
        server.route(path, new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                calls.add(r.str("orderSerial"));
                return real.handle(r);
            }
        });
        ServiceController<FlashpayService> service = null;
        try {
            Store.User u = user();
            loginHome(u, "abc12345");
            // A pending row with status "1" and a unique serial from nanoTime, tied to the user's
            // main card.
            final PayConfirmBean row = new PayConfirmBean("S" + System.nanoTime(), "1", "{}", "{}",
                    String.valueOf(System.currentTimeMillis()), "1", "0", u.mainCardId, "100", "");
            row.save();
            // The token is dropped after login, so the service's first submit fails.
            server.store.loginTokens.remove(BaseApplication.getInstance().getTokenId());
            service = Robolectric.buildService(FlashpayService.class).create().startCommand(0, 1);
            final FlashpayService running = service.get();
            waitFor("the timer's confirm answered", new Callable<Boolean>() {
                public Boolean call() {
                    // isRun is read by reflection. Waiting for it to turn false, as well as for
                    // one recorded call, means the timer's attempt has finished.
                    return calls.size() == 1 && !ReflectionHelpers.<Boolean>getField(running, "isRun");
                }
            });
            assertEquals(row.getOrderSerial(), calls.get(0));
            // The failed attempt leaves the row at status "1", still pending.
            assertEquals("1", PayConfirmBean.findById(PayConfirmBean.class, row.getId()).getStatus());

            // Clears the stale token so the second login starts from none.
            BaseApplication.getInstance().setTokenId(null);
            login(u.phone, "abc12345", HomeMainActivity.class);
            // The event makes the service send pending rows again. Status "0" marks the row
            // settled, reached after exactly one more call.
            EventBus.getDefault().post(new checkOfflinePayEvent(""));
            waitFor("the confirm settled", new Callable<Boolean>() {
                public Boolean call() {
                    return "0".equals(PayConfirmBean.findById(PayConfirmBean.class, row.getId()).getStatus());
                }
            });
            assertEquals(2, calls.size());
        } finally {
            server.route(path, real);
            if (service != null) {
                service.destroy();
            }
        }
    }
}
