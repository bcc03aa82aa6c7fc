/*
 * Stand-in for com.hyphenate.EMCallBack (Hyphenate chat SDK; its classes do not load on the JVM):
 * result callback of EMClient.login.
 */
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
