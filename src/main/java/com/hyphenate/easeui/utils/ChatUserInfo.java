/*
 * Holds one chat user's id, nickname and avatar URL, filled from a JSON object whose missing keys
 * become empty strings.
 */
package com.hyphenate.easeui.utils;

import org.json.JSONObject;

public class ChatUserInfo {
    public String chatId;
    public String nickName;
    public String avatarUrl;

    public void setData(JSONObject object){
        this.chatId = object.optString("chatId");
        this.nickName = object.optString("nickName");
        this.avatarUrl = object.optString("avatarUrl");
    }
}
