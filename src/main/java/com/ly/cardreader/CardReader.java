/*
 * Intent filter and tech list for NFC foreground dispatch; a discovered tag matches when it
 * supports IsoDep.
 */
package com.ly.cardreader;

import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;

/**
 * NFC foreground dispatch setup for transit cards (ISO-DEP).
 */
public class CardReader {

    public static IntentFilter[] FILTERS = new IntentFilter[]{new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)};

    public static String[][] TECHLISTS = new String[][]{{IsoDep.class.getName()}};
}
