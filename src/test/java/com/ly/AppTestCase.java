package com.ly;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ly.stubserver.FakeServer;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the replacement server of stubs/server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static FakeServer server;
    private final List<Intent> started = new ArrayList<Intent>();

    @BeforeClass
    public static void startServer() {
        server = FakeServer.start();
    }

    /** Runs the main looper until the condition holds: answers arrive from worker threads. */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            if (System.currentTimeMillis() > end) {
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
                while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                    started.add(i);
                }
                for (Intent s : started) {
                    if (s.getComponent() != null && s.getComponent().getClassName().equals(cls.getName())) {
                        found[0] = s;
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
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static void waitForToast(final String text) {
        waitFor("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
