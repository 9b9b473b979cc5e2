// Stand-in for the In-app Billing sample's Base64 helper: standard alphabet, '=' padding and no
// line breaks, handed on to java.util.Base64.
package com.android.vending.billing;

public class Base64 {
    public static String encode(byte[] source) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }

    public static byte[] decode(byte[] source) {
        return java.util.Base64.getDecoder().decode(source);
    }
}
