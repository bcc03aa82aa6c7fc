/*
 * Holds the shopping cart as one static JSONArray that every caller shares. setCarData replaces
 * it. The select helpers write isSelected into each item in place and return the same array.
 * allPrice and getSelectedData read only items whose isSelected is 1. updateData swaps in an item
 * with a matching goodsId.
 */
package com.melvotro.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The one cart list: {goodsId, sellerId, fmImg, goodsName, prePrice, shopName, num, isSelected 0/1}.
 * setCarData keeps the very array it is given.
 */
public class ShoppingCarDataManager {
    /**
     * Starts empty, so the totals give 0 and isSelectedAll gives false until data is set.
     */
    private static JSONArray carData = new JSONArray();

    public static void setCarData(JSONArray data) {
        // Every other method calls length() on this array, so it must not be set to null.
        carData = data;
    }

    public static JSONArray getCarData() {
        return carData;
    }

    public static JSONArray selectedAll() {
        setSelected(1);
        return carData;
    }

    public static JSONArray disSelectedAll() {
        setSelected(0);
        return carData;
    }

    private static void setSelected(int selected) {
        for (int i = 0; i < carData.length(); i++) {
            try {
                // Each element must be a JSONObject, since optJSONObject gives null for anything
                // else.
                carData.optJSONObject(i).put("isSelected", selected);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 选中商品总价 = sum(prePrice * num)
    public static float allPrice() {
        double sum = 0;
        for (int i = 0; i < carData.length(); i++) {
            JSONObject item = carData.optJSONObject(i);
            if (item.optInt("isSelected") == 1) {
                // With one selected item at 12.5 × 2 and one unselected item, the total is 25.0.
                // optDouble gives NaN for a missing prePrice, and that turns the whole sum into
                // NaN.
                sum += item.optDouble("prePrice") * item.optInt("num");
            }
        }
        // The sum is kept as a double and narrowed to float only once, at the end.
        return (float) sum;
    }

    public static JSONArray getSelectedData() {
        JSONArray selected = new JSONArray();
        for (int i = 0; i < carData.length(); i++) {
            JSONObject item = carData.optJSONObject(i);
            if (item.optInt("isSelected") == 1) {
                // The same objects go into the result, so changing one also changes the cart.
                selected.put(item);
            }
        }
        return selected;
    }

    // 替换 goodsId 相同的商品
    public static void updateData(JSONObject item) {
        for (int i = 0; i < carData.length(); i++) {
            // The ids are compared as strings, so a numeric 5 matches "5". Only the first match is
            // replaced, and an item with no match is not added.
            if (carData.optJSONObject(i).optString("goodsId").equals(item.optString("goodsId"))) {
                try {
                    carData.put(i, item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }

    // 空列表时为 false
    public static boolean isSelectedAll() {
        if (carData.length() == 0) {
            return false;
        }
        for (int i = 0; i < carData.length(); i++) {
            if (carData.optJSONObject(i).optInt("isSelected") != 1) {
                return false;
            }
        }
        return true;
    }
}
