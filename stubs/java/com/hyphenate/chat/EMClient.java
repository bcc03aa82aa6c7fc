/*
 * Stand-in for com.hyphenate.chat.EMClient (Hyphenate chat / sign-in service; its SDK classes do not
 * load on the JVM). In memory, no network: accounts are a set of user names, login always succeeds
 * and marks the client connected as that user.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashSet;
import java.util.Set;

public class EMClient {

    /** Error code of createAccount when the user already exists. */
    public static final int USER_ALREADY_EXIST = 203;

    private static EMClient instance;

    private final Set<String> accounts = new HashSet<>();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMChatManager chatManager = new EMChatManager(this);
    private volatile String currentUser;

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    public synchronized void createAccount(String username, String password) throws HyphenateException {
        if (!accounts.add(username)) {
            throw new HyphenateException(USER_ALREADY_EXIST, "user already exist");
        }
    }

    /** Sets the state first, then calls onSuccess on the caller's thread. */
    public void login(String username, String password, EMCallBack callback) {
        currentUser = username;
        callback.onSuccess();
    }

    public void logout(boolean unbindToken) {
        currentUser = null;
    }

    public boolean isConnected() {
        return currentUser != null;
    }

    /** The logged-in user, or null. */
    public String getCurrentUser() {
        return currentUser;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }
}
