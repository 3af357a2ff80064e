/*
 * Gathers small app-wide helpers: the JSON media type for OkHttp request bodies, unique order
 * serials, the network state, screen and window brightness, and handing a download address to the
 * browser.
 */
package com.ly.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;

public class Utils {

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Shared by every caller, so concurrent calls in the same millisecond still get different
     * suffixes.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();

    /**
     * New order serial on every call: yyyyMMddHHmmssSSS + 4-digit sequence.
     */
    public static String getTradeNo() {
        String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
        // The sequence wraps at 10000, so the 10000th call gives 0000; the result is always 17 + 4
        // = 21 digits.
        return time + String.format(Locale.US, "%04d", SEQ.incrementAndGet() % 10000);
    }

    public static boolean getNetStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A device without the connectivity service counts as offline.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Screen brightness setting, 0-255.
     */
    public static int getSystemBrightness(Activity activity) {
        // Falls back to 125 when the setting is missing.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
    }

    /**
     * Brightness of this window only, 0-255.
     */
    public static void setWindowBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Window brightness is a fraction from 0 to 1, so 255 gives 1.0 and 128 about 0.502.
        lp.screenBrightness = brightness / 255.0f;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Hands the package's download address to the browser, which downloads and installs it.
     */
    public static void downLoadApk(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed when the context is not an Activity, since starting an activity from any other
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
