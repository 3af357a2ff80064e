/*
 * Reports the API level of the Android release the app is running on.
 */
package com.ly.utils;

import android.os.Build;

public class SystemUtil {

    public static int getSystemSDK() {
        return Build.VERSION.SDK_INT;
    }
}
