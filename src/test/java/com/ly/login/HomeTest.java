/*
 * Logs in to HomeMainActivity and checks the home shell: tab labels and the two services started,
 * the badge on the fourth tab driven by pending bank-card counts, the soft-card download through
 * FlashpayService, and the update dialog driven by the Store's version record. It also checks USB
 * reader attach and detach broadcasts. Tests that change shared state (the Store version, EventBus
 * registrations, Device attachment, a built service) put it back in finally blocks.
 */
package com.ly.login;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.TabWidget;
import android.widget.TextView;

import com.ly.base.BaseApplication;
import com.ly.event.DownloadCardEndEvent;
import com.ly.event.SL36Event;
import com.ly.service.FlashpayService;
import com.ly.service.PushService;
import com.ly.stubserver.Store;
import com.ly.ui.R;
import com.ly.ui.home.ShanFuFragment;
import com.ly.ui.home.fukuan.CodeActivity;
import com.ly.ui.login.HomeMainActivity;
import com.ly.ui.wode.WoDeFragment;
import com.ly.utils.YHHelper;
import com.popsecu.device.Device;
import com.zcsmart.ccks.card.CardSDKUtil;

import androidx.test.platform.app.InstrumentationRegistry;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import q.rorbin.badgeview.Badge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home shell, soft-card download, update check, pending-count badge, USB reader companion. */
public class HomeTest extends LoginCase {

    /**
     * EventBus subscriber that appends SL36Event and DownloadCardEndEvent objects to one list in
     * arrival order; the tests read got by position, so that order matters.
     */
    public static class Events {
        final List<Object> got = new ArrayList<Object>();

        @Subscribe
        public void on(SL36Event e) {
            got.add(e);
        }

        @Subscribe
        public void on(DownloadCardEndEvent e) {
            got.add(e);
        }
    }

    /**
     * Sets the pay password as already set, so loginHome reaches the home screen rather than
     * pay-password setup.
     */
    private Store.User user() {
        Store.User u = newUser("abc12345");
        u.paypwdStatus = "1";
        return u;
    }

    @Test
    public void homeHasFourTabsAScanButtonAndStartsTheServices() {
        Store.User u = user();
        HomeMainActivity home = loginHome(u, "abc12345");
        TabWidget tabs = (TabWidget) home.findViewById(android.R.id.tabs);
        String[] names = {"首页", "商家", "生活", "我的"};
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.textview)).getText().toString());
        }
        assertTrue(shown(home) instanceof ShanFuFragment);
        // The shadow application queues started services in start order, so FlashpayService must
        // come out before PushService.
        Intent flash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Intent push = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FlashpayService.class.getName(), flash.getComponent().getClassName());
        assertEquals(PushService.class.getName(), push.getComponent().getClassName());
        // The push topic is the fixed prefix followed by the user id.
        assertEquals("fp_v10_topic_" + u.userId, push.getStringExtra("topic"));

        home.findViewById(R.id.saoma_btn).performClick();
        waitForStarted(CodeActivity.class);
        tabs.getChildTabViewAt(3).performClick();
        // Idling the main looper lets the tab switch's fragment transaction commit before the
        // shown fragment is checked.
        shadowOf(home.getMainLooper()).idle();
        assertTrue(shown(home) instanceof WoDeFragment);
    }

    @Test
    public void pendingBankCardPutsADotOnMyTab() throws Exception {
        Store.User u = user();
        Store.Bank b = new Store.Bank();
        b.bankId = "B" + u.userId;
        b.userId = u.userId;
        // A bank with contractStatus "3" is counted as unsigned, so check_card's unSignedCount
        // becomes "1"; check_bill must read "0".
        b.contractStatus = "3";
        server.store.banks.put(b.bankId, b);
        HomeMainActivity home = loginHome(u, "abc12345");
        waitFor("bank count", new Callable<Boolean>() {
            public Boolean call() {
                return "1".equals(YHHelper.getData(BaseApplication.getInstance(), "check_card", "unSignedCount"))
                        && "0".equals(YHHelper.getData(BaseApplication.getInstance(), "check_bill", "unSignedCount"));
            }
        });
        // wdBadge is a private field of the activity, read by reflection.
        Badge badge = ReflectionHelpers.getField(home, "wdBadge");
        // The badge still reads 0 although the count is already 1; it changes only when a tab is
        // clicked, which sets it to -1.
        assertEquals(0, badge.getBadgeNumber());
        TabWidget tabs = (TabWidget) home.findViewById(android.R.id.tabs);
        tabs.getChildTabViewAt(1).performClick();
        assertEquals(-1, badge.getBadgeNumber());

        b.contractStatus = "1";
        // Pausing and resuming makes the activity fetch the counts again; the wait below sees the
        // new "0".
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        waitFor("count 0", new Callable<Boolean>() {
            public Boolean call() {
                return "0".equals(YHHelper.getData(BaseApplication.getInstance(), "check_card", "unSignedCount"));
            }
        });
        tabs.getChildTabViewAt(0).performClick();
        // With the count back at 0, the next tab switch sets the badge to 0.
        assertEquals(0, badge.getBadgeNumber());
    }

    @Test
    public void missingSoftCardIsDownloadedAndOpened() {
        final Store.User u = user();
        final Events events = new Events();
        EventBus.getDefault().register(events);
        // Built and started through Robolectric, because the shadow only records a startService
        // call and does not run the service; it is destroyed in finally.
        ServiceController<FlashpayService> service = Robolectric.buildService(FlashpayService.class).create().startCommand(0, 1);
        try {
            loginHome(u, "abc12345");
            waitFor("card downloaded", new Callable<Boolean>() {
                public Boolean call() {
                    return CardSDKUtil.currentCard() != null && u.mainCardId.equals(CardSDKUtil.currentCard().id());
                }
            });
            // The card can appear before DownloadCardEndEvent is posted, so the two waits are
            // separate.
            waitFor("download end", new Callable<Boolean>() {
                public Boolean call() {
                    return !events.got.isEmpty();
                }
            });
            assertEquals("1", ((DownloadCardEndEvent) events.got.get(0)).mMsg);
            assertFalse(FlashpayService.isWait);
            // The soft card file lives under external storage, named after the user's main card
            // id.
            File f = new File(Environment.getExternalStorageDirectory(), "Zcsmart/PECCKS/CardFiles/" + u.mainCardId + "_jf_soft_card.txt");
            assertEquals(f.getAbsolutePath(), CardSDKUtil.currentCard().file.getAbsolutePath());
            assertEquals(u.mainCardId, YHHelper.getShanDuiCardId());
            assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("flashpay_sp", 0).getBoolean("firstCard", false));
        } finally {
            service.destroy();
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void newVersionAsksToUpdate() {
        // The version record belongs to the shared Store, so every field set here is reset in
        // finally.
        Store.Version v = server.store.version;
        v.version = "9.9.9";
        v.content = "修复若干问题";
        v.downloadUrl = "http://dl.example/app.apk";
        try {
            HomeMainActivity home = loginHome(user(), "abc12345");
            Dialog d = updateDialog();
            assertEquals("修复若干问题", dialogMessage(d));
            d.findViewById(R.id.btn_dialog_positive).performClick();
            // The positive button opens the download URL with ACTION_VIEW and closes the dialog,
            // leaving home open.
            Intent get = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, get.getAction());
            assertEquals("http://dl.example/app.apk", get.getDataString());
            assertFalse(d.isShowing());
            assertFalse(home.isFinishing());

            // Second round: a forced update with empty content shows the
            // msg_confirm_update_new_version text instead, cannot be cancelled, and its negative
            // button finishes home.
            v.forceUpdate = true;
            v.content = "";
            // Drops the session so the second loginHome goes through a fresh login.
            BaseApplication.getInstance().setTokenId(null);
            home = loginHome(user(), "abc12345");
            d = updateDialog();
            assertEquals(home.getString(R.string.msg_confirm_update_new_version), dialogMessage(d));
            assertFalse(shadowOf(d).isCancelable());
            d.findViewById(R.id.btn_dialog_negative).performClick();
            shadowOf(home.getMainLooper()).idle();
            assertTrue(home.isFinishing());
        } finally {
            v.version = "";
            v.content = "";
            v.downloadUrl = "";
            v.forceUpdate = false;
        }
    }

    @Test
    public void usbReaderConnectsAndDisconnects() throws Exception {
        Events events = new Events();
        EventBus.getDefault().register(events);
        // The reader is marked attached before login, so home reports it at startup with a toast
        // and an SL36Event of state 0.
        Device.setAttached(true);
        try {
            // Clearing the flag first shows that the home screen set it.
            BaseApplication.getInstance().setConnectDevice(false);
            HomeMainActivity home = loginHome(user(), "abc12345");
            assertEquals("简兑伴侣已连接！", ShadowToast.getTextOfLatestToast());
            assertTrue(BaseApplication.getInstance().getConnectDevice());
            assertEquals(0, ((SL36Event) events.got.get(0)).getDataState());

            // Device state is changed before each broadcast so it agrees with the event the
            // receiver gets.
            Device.setAttached(false);
            UsbDevice dev = usbDevice("/dev/bus/usb/001/002");
            home.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, dev));
            shadowOf(home.getMainLooper()).idle();
            assertEquals("简兑伴侣已断开！", ShadowToast.getTextOfLatestToast());
            assertFalse(BaseApplication.getInstance().getConnectDevice());
            SL36Event off = (SL36Event) events.got.get(1);
            // A detach posts state 1 and carries the UsbDevice name from the broadcast.
            assertEquals(1, off.getDataState());
            assertEquals("/dev/bus/usb/001/002", off.getDeviceName());

            Device.setAttached(true);
            home.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, dev));
            shadowOf(home.getMainLooper()).idle();
            assertTrue(BaseApplication.getInstance().getConnectDevice());
            assertEquals("/dev/bus/usb/001/002", ((SL36Event) events.got.get(2)).getDeviceName());
        } finally {
            Device.setAttached(false);
            EventBus.getDefault().unregister(events);
        }
    }

    private static Fragment shown(HomeMainActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    /**
     * Polls the shown dialogs until one is showing with the update title text, then returns the
     * newest dialog that is showing and has a title view. The backward scan has no lower bound; it
     * stops only because the wait has just seen such a dialog.
     */
    private static Dialog updateDialog() {
        waitFor("update dialog", new Callable<Boolean>() {
            public Boolean call() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d.isShowing() && d.findViewById(R.id.tv_dialog_title) != null
                            && "版本更新".equals(text(d, R.id.tv_dialog_title))) {
                        return true;
                    }
                }
                return false;
            }
        });
        List<Dialog> l = ShadowDialog.getShownDialogs();
        for (int i = l.size() - 1; ; i--) {
            if (l.get(i).isShowing() && l.get(i).findViewById(R.id.tv_dialog_title) != null) {
                return l.get(i);
            }
        }
    }

    /**
     * Builds a UsbDevice through its hidden constructor by reflection. IUsbSerialReader is loaded
     * by name and filled with a proxy. The argument types and order must match the constructor of
     * the Android SDK the tests run on, or callConstructor fails.
     */
    private static UsbDevice usbDevice(String name) throws Exception {
        ClassParameter<Boolean> no = ClassParameter.from(boolean.class, false);
        Class<?> reader = Class.forName("android.hardware.usb.IUsbSerialReader");
        return ReflectionHelpers.callConstructor(UsbDevice.class, ClassParameter.from(String.class, name),
                ClassParameter.from(int.class, 1), ClassParameter.from(int.class, 2), ClassParameter.from(int.class, 0),
                ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0), ClassParameter.from(String.class, null),
                ClassParameter.from(String.class, null), ClassParameter.from(String.class, "1.0"),
                ClassParameter.from(UsbConfiguration[].class, new UsbConfiguration[0]),
                ClassParameter.from(reader, Proxy.newProxyInstance(reader.getClassLoader(), new Class<?>[]{reader},
                        new InvocationHandler() {
                            // Returning null suits only object and void methods; a call to a
                            // method with a primitive return type through this proxy would throw.
                            public Object invoke(Object p, Method m, Object[] a) {
                                return null;
                            }
                        })), no, no, no, no, no);
    }
}
