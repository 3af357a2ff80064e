/*
 * Static amount helpers that go through BigDecimal.valueOf, so results follow the doubles' decimal
 * strings rather than their binary values.
 */
package com.ly.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic for amounts.
 */
public class CommonUtil {

    private static final int DIV_SCALE = 10;

    public static double div(double v1, double v2) {
        // Rounds half-up to 10 places. A v2 of 0 throws ArithmeticException.
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), DIV_SCALE, RoundingMode.HALF_UP).doubleValue();
    }

    public static double mul(double v1, double v2) {
        return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).doubleValue();
    }

    /**
     * value x 100 as an integer string (yuan to fen).
     */
    public static String Expand100(double value) {
        // Example: 12.345 becomes 1234.5, which rounds half-up to 1235.
        return BigDecimal.valueOf(value).multiply(new BigDecimal(100)).setScale(0, RoundingMode.HALF_UP).toPlainString();
    }
}
