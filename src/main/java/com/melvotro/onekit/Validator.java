/*
 * Regex checks for phone number and password input.
 */
package com.melvotro.onekit;

public class Validator {

    // 11位手机号，以1开头
    public static boolean isMobile(String str) {
        return str != null && str.matches("1\\d{10}");
    }

    // 6-12位，只含字母和数字，且至少各有一个
    public static boolean isPassword(String str) {
        // E.g. abc123 passes, while abcdef fails for lacking a digit.
        return str != null && str.matches("(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]{6,12}");
    }
}
