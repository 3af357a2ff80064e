/*
 * Reads the NFC adapter from the system NfcManager; isNFCEnabled is true only when an adapter
 * exists and is switched on, since getDefaultAdapter returns null on devices without NFC.
 */
package com.ly.utils;

import android.content.Context;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;

public class NFCUtil {
    public static boolean isNFCEnabled(Context context) {
        NfcAdapter adapter = NFCUtil.getDefaultAdapter(context);
        return adapter != null && adapter.isEnabled();
    }

    public static NfcAdapter getDefaultAdapter(Context context) {
        NfcManager manager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
        NfcAdapter adapter = manager.getDefaultAdapter();
        return adapter;
    }
}
