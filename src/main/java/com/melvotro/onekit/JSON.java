/*
 * In-place helpers for org.json arrays: append all elements of one array to another, and remove an
 * element by object identity.
 */
package com.melvotro.onekit;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSON {

    // 把 more 追加到 base 后面，返回 base
    public static JSONArray add(JSONArray base, JSONArray more) {
        for (int i = 0; i < more.length(); i++) {
            base.put(more.opt(i));
        }
        return base;
    }

    // 从数组中删除该对象（原数组上删除），返回同一个数组
    public static JSONArray remove(JSONArray arr, JSONObject item) {
        for (int i = 0; i < arr.length(); i++) {
            // == compares identity, so an equal but different object stays; only the first match
            // is removed.
            if (arr.opt(i) == item) {
                arr.remove(i);
                break;
            }
        }
        return arr;
    }
}
