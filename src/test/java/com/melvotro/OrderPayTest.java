/*
 * Robolectric tests for the order confirmation screen and the two payment paths, checked against
 * the orders the server holds. confirmGoods3() builds AddOrderActivity with goods id 3 and seller
 * id 1 and keeps its controller in orderScreen, so a test can later take the screen through pause,
 * stop and destroy; order holds the activity for the helpers. The screen refuses to pay until
 * chooseAddress() and chooseDelivery() have run, and plusOrMinus() changes the quantity on goods
 * row 1. unpaidOrders() asks the server what was created, and receivers() reads
 * LocalBroadcastManager's private receiver map by reflection to count registrations.
 */
package com.melvotro;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvotro.activity.AddOrderActivity;
import com.melvotro.activity.AddressListActivity;
import com.melvotro.activity.PayResultActivity;
import com.melvotro.uc.TransportDialog;
import com.melvotro.util.CONFIG_INFO;
import com.melvotro.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderPayTest extends AppTestBase {

    /**
     * The controller is kept so the test can drive the screen's lifecycle to destroy and check
     * that its receiver is removed.
     */
    private ActivityController<AddOrderActivity> orderScreen;
    private AddOrderActivity order;

    /** Logs in and confirms goods 3 (seller 1, 48 x2 in the cart) as the cart's checkout does. */
    private void confirmGoods3() throws Exception {
        login();
        orderScreen = Robolectric.buildActivity(AddOrderActivity.class, new Intent()
                .putStringArrayListExtra("goodsIds", new ArrayList<String>(Arrays.asList("3")))
                .putStringArrayListExtra("sellerIds", new ArrayList<String>(Arrays.asList("1")))).setup();
        order = orderScreen.get();
        waitFor(() -> rows(list()) == 3);  // header, goods 3, footer
    }

    private ListView list() {
        return (ListView) order.findViewById(R.id.addorder_list);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Picks address coId 1 on AddressListActivity (type 1) and hands its result back. */
    private void chooseAddress() throws Exception {
        click(order, R.id.order_chooseAddress);
        Intent pick = nextStarted(order);
        // The address list is opened with type 1, the mode in which tapping a row finishes the
        // screen with a result, as the check below shows.
        assertEquals(1, pick.getIntExtra("type", 0));
        AddressListActivity addresses = start(AddressListActivity.class, pick);
        ListView list = (ListView) addresses.findViewById(R.id.address_list);
        waitFor(() -> rows(list) == 2);
        list.performItemClick(row(list, 0), 0, 0);
        assertTrue(addresses.isFinishing());
        // Robolectric does not pass results between activities by itself, so the address screen's
        // result code and intent are delivered to the order screen by hand.
        shadowOf(order).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
    }

    /** Picks 快递配送 (¥10) in the TransportDialog over getDistribution. */
    private void chooseDelivery() throws Exception {
        click(order, R.id.footer_transport);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TransportDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView methods = (ListView) dialog.findViewById(R.id.transport_list);
        // The dialog offers two methods; row 0 is 快递配送, which adds ¥10 of freight.
        assertEquals(2, rows(methods));
        methods.performItemClick(row(methods, 0), 0, 0);
        // The dialog closes as soon as a method is picked.
        assertFalse(dialog.isShowing());
    }

    private void plusOrMinus(int id, String count) throws Exception {
        // Row 0 is the list header, so row 1 is the single goods line whose count is changed.
        row(list(), 1).findViewById(id).performClick();
        waitFor(() -> text(row(list(), 1), R.id.order_count).equals(count));
    }

    /** The unpaid orders the server holds, newest first. */
    private JSONArray unpaidOrders() throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        // orderStatus 1 asks for unpaid orders only.
        params.put("orderStatus", 1);
        return post("cr/Order/searchOrderList", params).optJSONObject("data").optJSONArray("records");
    }

    @Test
    public void confirmOrderThenAlipayLeavesItUnpaid() throws Exception {
        confirmGoods3();
        assertEquals("马勒空气滤清器", text(row(list(), 1), R.id.order_goodsname));
        assertEquals("x2", text(row(list(), 1), R.id.order_count));
        // 48 × 2 = 96.0, and no freight shows before a delivery method is chosen.
        assertEquals("总价：￥96.0", text(order, R.id.order_amountPrice));

        click(order, R.id.pay_zhifubao);
        // The address is checked before delivery, so this toast appears even though no delivery
        // method is chosen either.
        assertEquals("收货地址不能为空", ShadowToast.getTextOfLatestToast());
        chooseAddress();
        assertEquals("四川省成都市青羊区草市街2号5栋1单元", text(order, R.id.order_address));
        click(order, R.id.pay_zhifubao);
        assertEquals("请选择送货方式", ShadowToast.getTextOfLatestToast());
        chooseDelivery();
        assertEquals("快递配送", text(order, R.id.order_transport));
        // 96.0 goods plus 10.00 freight gives 106.0.
        assertEquals("总价：￥106.0(含运费：￥10.00)", text(order, R.id.order_amountPrice));

        plusOrMinus(R.id.order_jia, "x3");
        // 48 × 3 = 144, plus 10 freight gives 154.0; one tap on minus brings it back to 106.0.
        assertEquals("总价：￥154.0(含运费：￥10.00)", text(order, R.id.order_amountPrice));
        plusOrMinus(R.id.order_jian, "x2");
        assertEquals("总价：￥106.0(含运费：￥10.00)", text(order, R.id.order_amountPrice));

        // the real Alipay SDK answers without success
        click(order, R.id.pay_zhifubao);
        // The payment answer comes back after the click, so the test waits for an activity to be
        // started.
        waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
        Intent result = nextStarted(order);
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        // After starting the result screen, the order screen finishes itself.
        assertTrue(order.isFinishing());
        assertEquals("支付失败", text(start(PayResultActivity.class, result), R.id.payresult_text));

        // The list is newest first, so index 0 is the order this test just created.
        JSONObject created = unpaidOrders().optJSONObject(0);
        // payType 1 records the Alipay button; the WeChat test below expects 2.
        assertEquals(1, created.optInt("payType"));
        assertEquals("106.00", created.optString("sumPrice"));
        // The server keeps the count of 2 from after the plus and minus taps, and the sumPrice
        // above includes the freight.
        assertEquals(2, created.optJSONArray("goodsList").optJSONObject(0).optInt("num"));
    }

    @Test
    public void weChatPaySendsNothingAndItsAnswerIsShownAndBroadcast() throws Exception {
        // The count is taken before anything registers, so the final check can tell exactly which
        // receivers remain.
        int receivers = receivers().size();
        confirmGoods3();
        chooseAddress();
        chooseDelivery();
        // A one-element array lets the anonymous receiver add to a count that the test then reads.
        final int[] broadcasts = new int[1];
        LocalBroadcastManager.getInstance(order).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                broadcasts[0]++;
            }
        }, new IntentFilter(CONFIG_INFO.MSG_Wechat_PayResult));

        click(order, R.id.pay_weixin);
        waitFor(() -> unpaidOrders().length() == 2);  // the seeded one and the new one
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());  // loading hidden after the SDK call
        assertEquals(2, unpaidOrders().optJSONObject(0).optInt("payType"));
        assertNull(nextStarted(order));  // no WeChat app: nothing opens
        assertFalse(order.isFinishing());

        // WeChat answers "cancelled" through the SDK's own message channel
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // This token is what marks the bundle as a message for the SDK's receiving side.
        extras.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.melvotro";
        args.targetClassName = WXPayEntryActivity.class.getName();
        // The content names the app's WeChat AppId, so the answer is taken as meant for this app.
        args.content = "weixin://sendresp?appid=" + CONFIG_INFO.WeChat_AppId;
        args.flags = MMessageActV2.Args.INVALID_FLAGS;
        args.bundle = extras;
        // send() starts the target activity, and Robolectric records that start on the
        // application.
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        Intent wx = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The command type shows the intent carries a pay response.
        assertEquals(ConstantsAPI.COMMAND_PAY_BY_WX, wx.getIntExtra("_wxapi_command_type", 0));

        // A user-cancel response is shown as 支付失败 on WXPayEntryActivity.
        assertEquals("支付失败", text(start(WXPayEntryActivity.class, wx), R.id.payresult_text));
        idle();
        // Exactly one result broadcast reaches the test's receiver, so the answer is sent only
        // once.
        assertEquals(1, broadcasts[0]);
        // The broadcast also makes the waiting order screen finish itself.
        assertTrue(order.isFinishing());
        orderScreen.pause().stop().destroy();  // the closed screen takes its receiver along
        assertEquals(receivers + 1, receivers().size());  // the test's own is left
    }

    /** The receivers the app's LocalBroadcastManager holds. */
    private Map<?, ?> receivers() throws Exception {
        // mReceivers is a private field of the support library class, so it is made accessible
        // before it is read.
        java.lang.reflect.Field field = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        field.setAccessible(true);
        return (Map<?, ?>) field.get(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()));
    }
}
