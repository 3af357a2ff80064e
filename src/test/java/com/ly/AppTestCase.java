/*
 * Gives every app test a Robolectric run of the real screens against a FakeServer started once per
 * test class, plus helpers to drive them. Tests launch screens, type and click, then wait with
 * waitFor, which keeps running the main looper so replies from OkHttp and Glide worker threads get
 * delivered. Intents the app starts are collected in started, so a test can open the next screen
 * itself. Payment push tests also bring up a local MQTT broker once per JVM and start PushService.
 * After each test, settle cuts pushes, countdown threads and the event bus loose and drains
 * outstanding requests, because these static parts outlive the test.
 */
package com.ly;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Engine;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ly.base.HttpAccessConstant;
import com.ly.service.PushService;
import com.ly.stubserver.FakeServer;
import com.ly.stubserver.Store;
import com.ly.ui.R;
import com.ly.ui.login.HomeMainActivity;
import com.ly.ui.login.LoginActivity;
import com.ly.utils.HttpUtil;
import com.ly.utils.MqttListener;
import com.ly.utils.YHHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the replacement server of stubs/server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Set before any test of the class runs and shared by all of them; tests change its store
     * directly, since it runs in the same JVM.
     */
    protected static FakeServer server;
    /**
     * Stays null until the first startBroker call, then holds the one broker process for the rest
     * of the JVM.
     */
    private static Process broker;
    /**
     * Added into each new phone number, so two users made within the same microsecond still
     * differ.
     */
    private static int phones;
    /**
     * Set by startPush so that settle knows to detach the push listener.
     */
    private static boolean pushStarted;
    /**
     * Intents for activities the app started but no test has claimed yet; waitForStarted takes
     * them out one at a time.
     */
    private final List<Intent> started = new ArrayList<Intent>();

    @BeforeClass
    public static void startServer() {
        server = FakeServer.start();
    }

    /**
     * Lets the app's requests, image loads and pushes still under way answer inside this test, and ends its ticking
     * threads: a late message would be posted to the main looper of the next one and lay out this test's screens there.
     */
    @After
    public void settle() throws Exception {
        if (pushStarted) {
            // the app's push connections outlive the test: they deliver nothing more to this test's service
            ((MqttListener) field(PushService.class, "mqttListener").get(null)).setListener(null);
            pushStarted = false;
            // Gives a message that is already being delivered time to finish before the next
            // steps.
            Thread.sleep(100);
        }
        endCountdowns();
        // the screens of this test stay registered on the app's event bus: the next test starts with an empty one
        field(EventBus.class, "defaultInstance").set(null, null);
        long end = System.currentTimeMillis() + 5000;
        shadowOf(Looper.getMainLooper()).idle();
        // Waits at most 5 seconds; requests still running after that are left alone rather than
        // failing the test.
        while (requestsUnderWay() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The screens' code countdowns (DaoJiShiThread) tick on a minute after their test, one message a second: each
     * ends now as when its count runs out, and its last message lands in this test.
     */
    private static void endCountdowns() throws Exception {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Threads are matched by class name because the thread class lives in the app's
            // screens.
            if (t.getClass().getName().startsWith("com.ly.") && t.getClass().getSimpleName().equals("DaoJiShiThread")) {
                // The screen that owns the thread, so its counter fields can be set.
                Object screen = field(t.getClass(), "this$0").get(t);
                while (t.isAlive()) {
                    for (Field count : screen.getClass().getDeclaredFields()) {
                        if (count.getName().equals("countdown") || count.getName().equals("i")) {
                            count.setAccessible(true);
                            // Both counter field names are tried, because screens name their
                            // counter differently; only fields declared on the screen's own class
                            // are found.
                            count.setInt(screen, -1);
                        }
                    }
                    // The interrupt wakes the thread from its one-second wait so it sees the ended
                    // count; the loop goes on until the thread has ended.
                    t.interrupt();
                    t.join(50);
                }
            }
        }
    }

    private static int requestsUnderWay() throws Exception {
        int n = 0;
        for (String name : new String[]{"retrofit_common", "retrofit_manage", "retrofit_security"}) {
            // Each HttpUtil client's Retrofit call factory is assumed to be an OkHttpClient; its
            // dispatcher counts both running and waiting calls.
            Dispatcher d = ((OkHttpClient) ((Retrofit) field(HttpUtil.class, name).get(null)).callFactory()).dispatcher();
            n += d.runningCallsCount() + d.queuedCallsCount();
        }
        // Glide's image loads: each stays in its engine's jobs until its answer is handed over on the main looper
        Object glide = field(Glide.class, "glide").get(null);
        // Glide's singleton is null when no image has been loaded yet, and then there are no jobs
        // to count.
        if (glide != null) {
            Object engine = field(Glide.class, "engine").get(glide);
            n += ((Map<?, ?>) field(Engine.class, "jobs").get(engine)).size();
        }
        return n;
    }

    /** A field of the app's or a library's class, readable and writable. */
    protected static Field field(Class<?> c, String name) throws NoSuchFieldException {
        // Only finds fields declared on exactly this class; a field inherited from a superclass
        // throws NoSuchFieldException.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Runs the main looper until the condition holds: answers arrive from worker threads. */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // The looper is run before each check, so results posted by worker threads are already
            // handled when the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            } catch (Exception e) {
                // A condition that throws ends the wait at once as a RuntimeException.
                throw new RuntimeException(e);
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which ends the loop.
                fail("timed out waiting for " + what);
            }
        }
    }

    /** Waits until the app starts an activity of this class and returns its intent. */
    protected Intent waitForStarted(final Class<? extends Activity> cls) {
        final Intent[] found = new Intent[1];
        waitFor(cls.getSimpleName() + " to start", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent i;
                // Empties Robolectric's queue of started activities into started, so intents for
                // other classes are kept for a later wait and not lost.
                while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                    started.add(i);
                }
                for (Intent s : started) {
                    // An intent without a component, such as a browser view, never matches.
                    if (s.getComponent() != null && s.getComponent().getClassName().equals(cls.getName())) {
                        found[0] = s;
                        // Removed so that the same intent is not returned twice; the method
                        // returns at once, before the loop could go on over the changed list.
                        started.remove(s);
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** Starts a screen as Android would, with the intent the app built. */
    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start, resume and visible, as a real launch
        // would.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static void waitForToast(final String text) {
        waitFor("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast counts; a matching toast followed by another one is
                // missed.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** A new user of the replacement server with this login password, as the app would have registered it. */
    protected static Store.User newUser(String pwd) {
        // The phone is "139" plus 8 digits, so it has 11 digits and passes isMobileNO.
        String phone = "139" + String.format("%08d", (System.nanoTime() / 1000 + ++phones) % 100000000);
        // The store keeps the SHA-256 hex that the app sends at login, so the plain password works
        // in the login screen.
        return server.store.addUser(phone, YHHelper.encryptPwd(pwd));
    }

    /** Logs in through LoginActivity as a person would and returns the intent of the screen it opens. */
    protected Intent login(String phone, String pwd, Class<? extends Activity> next) {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        waitFor("device registration", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The login request needs the keys from device registration, so the click waits
                // until they exist.
                return HttpAccessConstant.GetCommonCkeysString() != null;
            }
        });
        ((EditText) login.findViewById(R.id.userid)).setText(phone);
        ((EditText) login.findViewById(R.id.pwd)).setText(pwd);
        login.findViewById(R.id.login).performClick();
        return waitForStarted(next);
    }

    /** Logs in and starts the home screen. */
    protected HomeMainActivity loginHome(Store.User user, String pwd) {
        return launch(HomeMainActivity.class, login(user.phone, pwd, HomeMainActivity.class));
    }

    /** Starts Debian's mosquitto on the server's address and broker port, once per JVM (the payment pushes' broker). */
    protected static synchronized void startBroker() throws IOException, InterruptedException {
        // synchronized together with the null check means only one broker is ever started per JVM.
        if (broker == null) {
            File conf = File.createTempFile("mosquitto", ".conf");
            conf.deleteOnExit();
            FileWriter w = new FileWriter(conf);
            // Binds the broker to the port and host the server pushes to, and lets clients in
            // without credentials.
            w.write("listener " + FakeServer.BROKER_PORT + " " + FakeServer.HOST + "\nallow_anonymous true\n");
            w.close();
            // its log goes nowhere: an unread pipe fills up and stalls the broker
            broker = new ProcessBuilder("/usr/sbin/mosquitto", "-c", conf.getPath()).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.appendTo(new File("/dev/null"))).start();
            Runtime.getRuntime().addShutdownHook(new Thread() {
                @Override
                public void run() {
                    // The broker process is killed when the JVM exits, not after each test.
                    broker.destroy();
                }
            });
            // until it listens
            long end = System.currentTimeMillis() + 10000;
            while (true) {
                try {
                    // A connection that succeeds shows the broker is accepting; after 10 seconds
                    // the last refusal is rethrown.
                    new Socket(FakeServer.HOST, FakeServer.BROKER_PORT).close();
                    break;
                } catch (IOException e) {
                    if (System.currentTimeMillis() > end) {
                        throw e;
                    }
                    Thread.sleep(50);
                }
            }
        }
    }

    /**
     * Starts PushService with the intent the app gave it at login (BaseApplication.bindService) and waits
     * until the user's pushes arrive: probe pushes of an unknown type until the PAY receiver logs one.
     */
    protected static ServiceController<PushService> startPush(Store.User u) throws Exception {
        startBroker();
        Intent push = null;
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Keeps the last PushService intent the app started, since it carries what the service
            // needs to subscribe.
            if (i.getComponent().getClassName().equals(PushService.class.getName())) {
                push = i;
            }
        }
        ServiceController<PushService> service = Robolectric.buildService(PushService.class, push).create();
        pushStarted = true;
        String probe = "probe" + System.nanoTime();
        long start = System.currentTimeMillis();
        int n = 0;
        // The app logs unknown message types with this text, so seeing the probe in the log proves
        // that messages for this user reach the service.
        while (!logged("unknown push type: " + probe)) {
            long waited = System.currentTimeMillis() - start;
            if (waited > 20000) {
                fail("push subscription not up");
            }
            // startCommand runs at about 0, 5, 10 and 15 seconds, with n counting the attempts;
            // after 20 seconds the test fails.
            if (waited >= n * 5000L) {
                // as Android would on a restart of the service: subscribe again
                service.startCommand(0, ++n);
            }
            // each probe differs: the app drops a message it has already seen
            server.push(u.userId, "{\"type\":\"" + probe + "\",\"desc\":\"" + waited + "\"}");
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return service;
    }

    private static boolean logged(String msg) {
        // Searches every log entry of the test, whatever its tag or level.
        for (ShadowLog.LogItem l : ShadowLog.getLogs()) {
            if (l.msg != null && l.msg.contains(msg)) {
                return true;
            }
        }
        return false;
    }

    /** The text a scanner reads from this QR code bitmap (a pure code, as the app draws it). */
    protected static String qrText(Bitmap b) throws Exception {
        int[] px = new int[b.getWidth() * b.getHeight()];
        // ARGB pixels row by row, which is the form RGBLuminanceSource reads.
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        Map<DecodeHintType, Object> hints = new HashMap<DecodeHintType, Object>();
        // The pure-barcode hint expects an image that holds nothing but the code and its margin;
        // an unreadable image makes decode throw.
        hints.put(DecodeHintType.PURE_BARCODE, true);
        hints.put(DecodeHintType.TRY_HARDER, true);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))), hints).getText();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Types key by key into the field's own text, as the keyboard does (the password watchers need it). */
    protected static void keys(EditText e, String s) {
        for (char c : s.toCharArray()) {
            // Each append fires the field's text watchers for one character, unlike one setText
            // for the whole string.
            e.getText().append(c);
        }
    }

    protected static void keys(Activity a, int id, String s) {
        keys((EditText) a.findViewById(id), s);
    }
}
