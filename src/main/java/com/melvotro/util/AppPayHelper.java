/*
 * Starts an app payment with one of two SDKs, using fields the server returned. OpenWeChatPay
 * copies the signed order fields into a PayReq and sends it to the WeChat app, and the outcome
 * arrives elsewhere. OpenAlipay runs the blocking Alipay call on a new thread and posts the raw
 * result map to the caller's Handler.
 */
package com.melvotro.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.util.Map;

public class AppPayHelper {

    /**
     * 微信支付: the answer comes back through com.melvotro.wxapi.WXPayEntryActivity.
     */
    public static void OpenWeChatPay(Activity activity, JSONObject data) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, CONFIG_INFO.WeChat_AppId);
        // Registers the app id with the SDK before the request is sent.
        api.registerApp(CONFIG_INFO.WeChat_AppId);
        PayReq req = new PayReq();
        // Each field is read by the lower-case key the server sends, and a missing key becomes "".
        req.appId = data.optString("appid");
        req.partnerId = data.optString("partnerid");
        req.prepayId = data.optString("prepayid");
        req.packageValue = data.optString("package");
        req.nonceStr = data.optString("noncestr");
        req.timeStamp = data.optString("timestamp");
        req.sign = data.optString("sign");
        api.sendReq(req);
    }

    /**
     * 支付宝支付: payV2 blocks, so it runs on its own thread; h gets what=1, obj=the result map.
     */
    public static void OpenAlipay(final Activity activity, JSONObject data, final Handler h) {
        final String orderString = data.optString("orderString");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(orderString, true);
                // The message is handled on the Handler's own thread; its obj is the Map<String,
                // String> that PayResult reads.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                h.sendMessage(msg);
            }
        }).start();
    }
}
