/*
 * Tests strings for emptiness: null and "" count as empty, while whitespace does not.
 */
package com.tsy.sdk.myutil;

public class StringUtils {
    //字段是否为空判断
    public static Boolean isEmpty(String data){
        return data == null || data.equals("") ? true :false;
    }
}
