package com.ly.payment;

import android.content.Context;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;

public class ZzDbgTest extends PayTestCase {
    @Test
    public void dbg() {
        ShadowNfcAdapter.setNfcHardwareExists(true);
        Context c = RuntimeEnvironment.getApplication();
        NfcManager m = (NfcManager) c.getSystemService(Context.NFC_SERVICE);
        System.err.println("DBG manager=" + m + " adapter=" + (m == null ? null : m.getDefaultAdapter()));
        System.err.println("DBG default=" + NfcAdapter.getDefaultAdapter(c));
        try {
            System.err.println("DBG pm=" + c.getPackageManager().hasSystemFeature("android.hardware.nfc"));
        } catch (Exception e) { e.printStackTrace(); }
    }
}
