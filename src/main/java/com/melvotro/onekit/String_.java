/*
 * String emptiness test; whitespace-only strings count as non-empty.
 */
package com.melvotro.onekit;

public class String_ {
    // null 或 "" 为空
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
