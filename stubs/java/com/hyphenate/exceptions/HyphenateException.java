/*
 * Stand-in for com.hyphenate.exceptions.HyphenateException (Hyphenate chat SDK): an error with a code,
 * e.g. 203 when createAccount finds the user already there.
 */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    private final int errorCode;

    public HyphenateException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
