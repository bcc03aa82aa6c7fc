/*
 * Stand-in for com.hyphenate.chat.EMChatManager (Hyphenate chat SDK): text messages kept in memory,
 * one conversation per other user, for the user logged in on EMClient. No network, no replies.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    private final EMClient client;
    // key: 当前用户 + "/" + 对方 -> messages in the order sent
    private final Map<String, List<EMMessage>> conversations = new HashMap<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    /** The messages are already in memory: nothing to load. */
    public void loadAllConversations() {
    }

    /** Stores a text message from the logged-in user to toUserId and returns it. */
    public synchronized EMMessage sendTextMessage(String toUserId, String text) {
        EMMessage message = new EMMessage(client.getCurrentUser(), toUserId, text, System.currentTimeMillis());
        conversation(toUserId).add(message);
        return message;
    }

    /** The conversation with userId, oldest first (a copy; empty when none). */
    public synchronized List<EMMessage> getConversation(String userId) {
        return new ArrayList<>(conversation(userId));
    }

    private List<EMMessage> conversation(String userId) {
        String key = client.getCurrentUser() + "/" + userId;
        List<EMMessage> list = conversations.get(key);
        if (list == null) {
            list = new ArrayList<>();
            conversations.put(key, list);
        }
        return list;
    }
}
