/*
 * Reports whether the network is available by delegating to Utils.getNetStatus.
 */
package com.ly.utils;

import android.content.Context;

public class NetworkHelper {

    public static boolean isNetworkAvailable(Context context) {
        return Utils.getNetStatus(context);
    }
}
