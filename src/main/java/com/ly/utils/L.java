/*
 * Debug logging under one fixed tag. String.valueOf turns a null message into "null".
 */
package com.ly.utils;

import android.util.Log;

public class L {

    private static final String TAG = "flashpay";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
