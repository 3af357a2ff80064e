/*
 * Keeps the two key ids from device registration in static fields guarded by the class lock.
 * Builds the authorization header value by signing the cpk id plus the current time through
 * SDKSecurity.
 */
package com.ly.base;

import android.util.Base64;
import android.util.Log;

import com.ly.utils.SDKSecurity;

/**
 * Security values of the requests: the keys handed out by device registration and the
 * X-APP-AUTHORIZATION header.
 */
public class HttpAccessConstant {

    private static String cpkidCommon;
    private static String cpkidFps;

    /**
     * Package-private, so only classes in this package can set the keys; BaseApplication does so
     * after registration.
     */
    static synchronized void setCkeys(String common, String fps) {
        cpkidCommon = common;
        cpkidFps = fps;
    }

    /**
     * "cpkId,millis,signature" (signature of cpkId + millis); never null.
     */
    public static String getNewHeadString() {
        // The same time string goes into both the header and the signed text, so the two always
        // match.
        String time = String.valueOf(System.currentTimeMillis());
        try {
            String cpkId = SDKSecurity.getCpkID();
            return cpkId + "," + time + "," + SDKSecurity.signData(cpkId + time);
        } catch (Exception e) {
            Log.e("flashpay", "no signature", e);
            // On any failure the value keeps its three-part shape with an empty id and an empty
            // signature, for example ",<millis>,".
            return "," + time + ",";
        }
    }

    /**
     * Common key id from device registration; null until the device is registered.
     */
    public static synchronized String GetCommonCkeysString() {
        return cpkidCommon;
    }

    /**
     * Base64 of the fps key id from device registration; null until the device is registered.
     */
    public static synchronized String GetFpsCkeysString() {
        if (cpkidFps == null) {
            return null;
        }
        // Encodes the bytes in the platform default charset; NO_WRAP leaves out line breaks.
        return Base64.encodeToString(cpkidFps.getBytes(), Base64.NO_WRAP);
    }
}
