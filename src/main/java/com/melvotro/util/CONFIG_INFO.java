package com.melvotro.util;

public class CONFIG_INFO {
    /**
     * The one setting for the backend address (ends in "/"). Default: the local stand-in server in
     * stubs/server; override with -Dmelvotro.baseUrl=... Not final: tests may assign it.
     */
    public static String CONFIG_BASE_URL = System.getProperty("melvotro.baseUrl", "http://127.0.0.1:8080/");

    // 每页条数
    public static final int CONFIG_PAGESIZE = 10;

    // CONFIG keys
    public static final String CONFIG_USER_TOKEN = "user_token";
    public static final String CONFIG_USER_USERNAME = "user_username";
    public static final String CONFIG_REGIONID = "region_id";

    // 广播 actions
    public static final String MSG_Alipay_PayResult = "com.melvotro.MSG_Alipay_PayResult";
    public static final String MSG_Wechat_PayResult = "com.melvotro.MSG_Wechat_PayResult";
    public static final String MSG_UPDATE_MYNEWS = "com.melvotro.MSG_UPDATE_MYNEWS";

    // 微信 AppId (placeholder, no real key)
    public static final String WeChat_AppId = "wx0000000000000000";
}
