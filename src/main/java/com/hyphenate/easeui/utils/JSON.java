/*
 * Small helpers over org.json arrays: remove an element by position in place, and find the first
 * object whose field matches a string.
 */
package com.hyphenate.easeui.utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSON {

    // 删除 index 处的元素（-1 不变），返回该数组
    public static JSONArray remove(int index, JSONArray array) {
        if (index >= 0) {
            array.remove(index);
        }
        return array;
    }

    // 第一个 key 的值等于 value 的对象，没有时返回 null
    public static JSONObject find(JSONArray array, String value, String key) {
        for (int i = 0; i < array.length(); i++) {
            // optJSONObject gives null for elements that are not objects, so those are skipped.
            JSONObject object = array.optJSONObject(i);
            if (object != null && object.optString(key).equals(value)) {
                return object;
            }
        }
        return null;
    }
}
