// Stand-in for the soft-card SDK's Base64 codec (com.zcsmart.ccks.codec.Base64).
package com.zcsmart.ccks.codec;

public class Base64 {

    public static String encodeBase64URLSafeString(byte[] data) {
        return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(data);
    }
}
