// Stand-in for the USB reader's connection helper (com.popsecu.sldemo.test.UsbConnection): no USB host here, nothing to register.
package com.popsecu.sldemo.test;

import android.content.Context;

public class UsbConnection {

    private static final UsbConnection INSTANCE = new UsbConnection();

    public static UsbConnection getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void unregister(Context context) {
    }
}
