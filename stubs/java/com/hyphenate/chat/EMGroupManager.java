/*
 * Stand-in for com.hyphenate.chat.EMGroupManager (Hyphenate chat SDK): the app uses no groups.
 */
package com.hyphenate.chat;

public class EMGroupManager {

    /** No groups in this stand-in: nothing to load. */
    public void loadAllGroups() {
    }
}
