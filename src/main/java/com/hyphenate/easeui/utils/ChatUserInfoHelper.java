/*
 * Keeps chat user records as a JSON array in an ACache under cacheKey, and reads the current
 * user's record from a separate object stored under myInfoCacheKey. Each write reads the whole
 * array, changes it in memory and puts it back. Lookups turn the stored JSON into ChatUserInfo
 * objects, or return null when nothing matches.
 */
package com.hyphenate.easeui.utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatUserInfoHelper {
    public static  String cacheKey = "CHATUSERINFO";
    public static String myInfoCacheKey = "MYCHATUSERINFO";

    /**
     * The single instance is created lazily: the holder class is only loaded, and the instance
     * built, on the first call.
     */
    public static ChatUserInfoHelper getInstance() {
        return ChatUserInfoHelperHolder.INSTANCE;
    }


    private static class ChatUserInfoHelperHolder {
        static final ChatUserInfoHelper INSTANCE = new ChatUserInfoHelper();
    }

    /**
     * Appends without checking chatId, so repeated calls can leave several records with the same
     * id.
     */
    public void addObject(ACache mCache,JSONObject object){
        JSONArray contacts = mCache.getAsJSONArray(cacheKey);
        if (contacts == null) {
            contacts = new JSONArray();
        }
        contacts.put(object);
        mCache.put(cacheKey, contacts);
    }

    public void updateUserInfoWith(ACache mCache,JSONObject user) {
        JSONArray Contacts = mCache.getAsJSONArray(cacheKey);

        if (Contacts == null || Contacts.length() <= 0) {
            Contacts = new JSONArray();
            Contacts.put(user);
            mCache.put(cacheKey, Contacts);
        } else {
            // Stays -1 when no record has the user's chatId; that value is passed to JSON.remove
            // as is.
            int position=-1;
            for (int i = 0; i < Contacts.length(); i++) {
                if (Contacts.optJSONObject(i).optString("chatId").equals(user.optString("chatId"))) {
                    position = i;
                    break;
                }
            }
            Contacts = JSON.remove(position,Contacts);
            // The new record is appended, so an updated user moves to the end of the array.
            Contacts.put(user);
            mCache.put(cacheKey, Contacts);
        }
    }

    public ChatUserInfo getChatUserInfo(ACache mCache,String chatId) {
        ChatUserInfo info = null;
        JSONArray Contacts = mCache.getAsJSONArray(cacheKey);
        // A missing array is created empty and stored, and the lookup then returns null.
        if (Contacts == null ) {
            Contacts = new JSONArray();
            mCache.put(cacheKey, Contacts);
        } else {
            JSONObject object = JSON.find(Contacts,chatId,"chatId");
            if(object!=null) {
                info = new ChatUserInfo();
                info.setData(object);
            }
        }
        return info;
    }

    public ChatUserInfo getMyChatInfo(ACache mCache) {
        ChatUserInfo info = null;
        JSONObject object = mCache.getAsJSONObject(myInfoCacheKey);
        if(object!=null) {
            info = new ChatUserInfo();
            info.setData(object);
        }
        return info;
    }
}
