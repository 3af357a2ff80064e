/*
 * Rejects any edit to a money field that would leave anything other than digits with an optional
 * point and at most two decimals.
 */
package com.ly.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Money input in yuan: digits and at most one point with two decimals.
 */
public class CashierInputFilter implements InputFilter {

    private static final Pattern MONEY = Pattern.compile("^\\d*(\\.\\d{0,2})?$");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Builds the text as it would read after the edit. Example: typing 5 at the end of 12.34
        // gives 12.345, which fails.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // Returning null keeps the edit, and returning an empty string drops it.
        return MONEY.matcher(result).matches() ? null : "";
    }
}
