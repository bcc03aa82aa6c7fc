/*
 * Shows one order fetched from the server by its order number and lets the user act on it
 * according to its status. loadData fetches the order; bindData fills the text views, builds one
 * row per item and stores orderStatus. setStatusTitle sets the status labels and the two bottom
 * buttons. The button handlers use orderStatus to pick an action, and every action that succeeds
 * calls loadData again so the screen matches the server. A payment result message, a local
 * broadcast or a returned activity with result code 1 also triggers that reload.
 */
package com.melvotro.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvotro.R;
import com.melvotro.onekit.ACTIVITY;
import com.melvotro.onekit.CALLBACK;
import com.melvotro.onekit.DIALOG;
import com.melvotro.onekit.LOADING;
import com.melvotro.onekit.String_;
import com.melvotro.uc.MyNavigationBar;
import com.melvotro.uc.OrderRowItemView;
import com.melvotro.uc.SelectPicPopupWindow;
import com.melvotro.util.AppPayHelper;
import com.melvotro.util.CONFIG_INFO;
import com.melvotro.util.PayResult;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.tsy.sdk.myutil.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetailActivity extends ACTIVITY {

    @Bind(R.id.leftMenuButton)
    Button leftMenuButton;
    @Bind(R.id.rightMenuButton)
    Button rightMenuButton;
    @Bind(R.id.navigationbar)
    MyNavigationBar navigationbar;
    @Bind(R.id.orderDetail_orderNum)
    TextView orderDetailOrderNum;
    @Bind(R.id.orderDetail_status)
    TextView orderDetailStatus;
    @Bind(R.id.orderDetail_username)
    TextView orderDetailUsername;
    @Bind(R.id.orderDetail_phone)
    TextView orderDetailPhone;
    @Bind(R.id.orderDetail_address)
    TextView orderDetailAddress;
    /**
     * Emptied and refilled on every bindData, one OrderRowItemView per entry in goodsList.
     */
    @Bind(R.id.orderDetail_containView)
    LinearLayout orderDetailContainView;
    @Bind(R.id.orderDetail_payType)
    TextView orderDetailPayType;
    @Bind(R.id.orderDetail_transport)
    TextView orderDetailTransport;
    @Bind(R.id.orderDetail_transportDate)
    TextView orderDetailTransportDate;
    @Bind(R.id.orderDetail_amountPrice)
    TextView orderDetailAmountPrice;
    @Bind(R.id.orderDetail_transportPrice)
    TextView orderDetailTransportPrice;
    @Bind(R.id.orderDetail_totalMoney)
    TextView orderDetailTotalMoney;
    @Bind(R.id.orderDetail_addTime)
    TextView orderDetailAddTime;
    /**
     * Holds the two menu buttons. Hidden for statuses 0, 6 and 7, where neither button has an
     * action.
     */
    @Bind(R.id.orderdetail_bottom)
    LinearLayout orderdetailBottom;

    /**
     * The data object from the last successful orderInfo response. Every action reads orderSn or
     * orderId from it, so it must be loaded before the buttons do anything useful.
     */
    private JSONObject orderData = new JSONObject();

    /**
     * Set only by bindData. Until the first load it is 0, which neither action_left nor
     * action_right handles, so clicks do nothing.
     */
    private int orderStatus = 0;
    /**
     * Kept as a field so the popup's own click listener can dismiss it.
     */
    private SelectPicPopupWindow menuWindow;

    /**
     * Receives results on the main thread; payOrder hands it to AppPayHelper.OpenAlipay.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // Only messages with what equal to 1 are handled; their obj must be a
                    // String-to-String map, or the cast fails.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    int code=-1;
                    if (TextUtils.equals(resultStatus, "9000")) {
                        code = 0;
                    } else {
                        code = -1;
                    }
                    // Request code 1; if PayResultActivity returns result code 1, onActivityResult
                    // reloads the order.
                    startActivityForResult(new Intent(OrderDetailActivity.this,PayResultActivity.class).putExtra("code",code).putExtra("showBottom",false),1);
                    break;
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        ButterKnife.bind(this);
        // Registered before the first load and paired with unregisterBroad in onDestroy.
        registerBroad();
        // Only clicks on an ImageButton in the bar close the screen; other title clicks are
        // ignored.
        navigationbar.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof ImageButton) finish();
            }
        });
        // The caller must pass the order number as the "orderSn" extra.
        loadData(getIntent().getStringExtra("orderSn"));
    }

    //加载数据
    private void loadData(String orderSn){
        MyOkHttp.get()
                .get(this, CONFIG_INFO.CONFIG_BASE_URL + "cr/Order/orderInfo?orderSn="+orderSn, null, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (response.optInt("code") == 1) {
                            orderData = response.optJSONObject("data");
                            bindData();
                        }else if(response.optInt("code")==22||response.optInt("code")==23){
                            startActivity(new Intent(context,LoginActivity.class));
                        }else {
                            DIALOG.toast(response.optString("msg"));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                    }
                });
    }

    //绑定数据
    private void  bindData(){
        // Every value comes from optString or optInt, so a missing key shows as blank text or 0
        // instead of throwing.
        orderDetailOrderNum.setText("订单号："+orderData.optString("orderSn"));
        orderDetailUsername.setText("收货人："+orderData.optString("contactName"));
        orderDetailPhone.setText(orderData.optString("contactMobile"));
        // Joins the parts with fixed suffixes. For example, province "A", city "B", region "C" and
        // detail "D" become "A省B市CD".
        orderDetailAddress.setText(orderData.optString("provinceName")+"省"+orderData.optString("cityName")+"市"+orderData.optString("regionNAME")+orderData.optString("addressDetail"));
        orderDetailTransport.setText(orderData.optString("disName"));
        orderDetailTransportPrice.setText("￥"+orderData.optString("preight"));
        orderDetailAmountPrice.setText("￥"+orderData.optString("goodsPrice"));
        orderDetailAddTime.setText("下单时间："+orderData.optString("addTime"));
        orderDetailTotalMoney.setText("实付款："+orderData.optString("sumPrice"));
        JSONArray goods = orderData.optJSONArray("goodsList");
        orderStatus = orderData.optInt("orderStatus");
        // Must run after orderDetailTransport is set, because statuses 1 and 2 overwrite that
        // delivery text with a fixed label.
        setStatusTitle(orderStatus);
        // Clears the rows from any earlier load so a reload does not duplicate items.
        orderDetailContainView.removeAllViews();
        for (int i = 0; i < goods.length(); i++) {
            JSONObject item = goods.optJSONObject(i);
            OrderRowItemView itemView=new OrderRowItemView(this);
            // A row's callback opens AddComentActivity for that goodsId and the order's orderId.
            // Result code 1 from it causes a reload.
            itemView.BindData(orderStatus,item, new CALLBACK() {
                @Override
                public void run(boolean isError, Object result) {
                    JSONObject data= (JSONObject) result;
                    startActivityForResult(new Intent(OrderDetailActivity.this,AddComentActivity.class)
                            .putExtra("goodsId",data.optString("goodsId"))
                            .putExtra("orderId",orderData.optString("orderId")),1);
                }
            });
            orderDetailContainView.addView(itemView);
        }
        // For paid statuses the pay type text comes from payType: 1 gives one label and any other
        // value the other. This replaces any label set by setStatusTitle.
        if(orderStatus>1) {
            orderDetailPayType.setText(orderData.optInt("payType")==1?"支付宝支付":"微信支付");
        }
    }

    /**
     * Maps the numeric status to labels and to button text or visibility. Each case touches only
     * the views it names, and values outside 0–7 change nothing.
     */
    private void setStatusTitle(int type){
        switch (type){
            case 0://已取消
                orderDetailStatus.setText("已取消");
                orderDetailPayType.setText("已取消");
                orderDetailTransportDate.setVisibility(View.GONE);
                orderdetailBottom.setVisibility(View.GONE);
                break;
            case 1://待付款
                orderDetailStatus.setText("待付款");
                orderDetailPayType.setText("未支付");
                orderDetailTransportDate.setVisibility(View.GONE);
                leftMenuButton.setText("取消订单");
                rightMenuButton.setText("马上支付");
                orderDetailTransport.setText("未支付");
                break;
            case 2://已付款（未发货）
                orderDetailStatus.setText("已付款(未发货)");
                orderDetailTransportDate.setVisibility(View.GONE);
                leftMenuButton.setText("申请退款");
                rightMenuButton.setText("确认收货");
                orderDetailTransport.setText("未发货");
                break;
            case 3://待收货（已发货）
                orderDetailStatus.setText("待收货(已发货)");
                // The delivery date line is filled only when disTime is non-empty; otherwise it
                // keeps its layout text.
                if(!String_.isEmpty(orderData.optString("disTime"))) {
                    orderDetailTransportDate.setText("配送日期：" + orderData.optString("disTime"));
                }
                leftMenuButton.setText("申请退款");
                rightMenuButton.setText("确认收货");
                break;
            case 4://交易完成
                orderDetailStatus.setText("交易完成");
                if(!String_.isEmpty(orderData.optString("disTime"))) {
                    orderDetailTransportDate.setText("配送日期：" + orderData.optString("disTime"));
                }
                leftMenuButton.setText("申请退款");
                rightMenuButton.setVisibility(View.GONE);
                break;
            case 5://已评价
                orderDetailStatus.setText("已评价");
                if(!String_.isEmpty(orderData.optString("disTime"))) {
                    orderDetailTransportDate.setText("配送日期：" + orderData.optString("disTime"));
                }
                leftMenuButton.setText("申请退款");
                rightMenuButton.setVisibility(View.GONE);
                break;
            case 6://退款中
                orderDetailStatus.setText("退款中");
                if(!String_.isEmpty(orderData.optString("disTime"))) {
                    orderDetailTransportDate.setText("配送日期：" + orderData.optString("disTime"));
                }
                orderdetailBottom.setVisibility(View.GONE);
                break;
            case 7://已退款
                orderDetailStatus.setText("已退款");
                if(!String_.isEmpty(orderData.optString("disTime"))) {
                    orderDetailTransportDate.setText("配送日期：" + orderData.optString("disTime"));
                }
                orderdetailBottom.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Also wired through the view binder; both buttons land here and are told apart by id.
     */
    @OnClick({R.id.leftMenuButton, R.id.rightMenuButton})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.leftMenuButton:
                action_left();
                break;
            case R.id.rightMenuButton:
                action_right();
                break;
        }
    }

    /**
     * Status 1 cancels the order, statuses 2 to 5 ask for a refund, and any other status ignores
     * the click.
     */
    private void action_left(){
        switch (orderStatus){
            case 1://取消订单
                action_quxiao();
                break;
            case 2://申请退款
            case 3:
            case 4:
            case 5:
                action_tuikuan();
                break;
        }
    }

    /**
     * Status 1 opens the pay choice, 2 only shows a toast, 3 confirms receipt, and any other
     * status ignores the click.
     */
    private void action_right(){
        switch (orderStatus){
            case 1://马上支付
                action_pay();
                break;
            case 2://还未发货
                DIALOG.toast("卖家还未发货呢");
                break;
            case 3://确认收货
                action_shouhuo();
                break;
        }
    }

    //取消订单
    private void action_quxiao(){
        LOADING.loading();
        MyOkHttp.get()
                .get(this, CONFIG_INFO.CONFIG_BASE_URL + "cr/Order/deleteOrder?orderId="+orderData.optString("orderId"), null, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        LOADING.hide();
                        if (response.optInt("code") == 1) {
                            loadData(orderData.optString("orderSn"));
                        }else {
                            DIALOG.toast(response.optString("msg"));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        LOADING.hide();
                    }
                });
    }

    //退款
    private void action_tuikuan(){
        // The request is sent only when the confirm callback reports no error; otherwise nothing
        // happens.
        DIALOG.confirm("是否确认退款？", new CALLBACK<Object>() {
            @Override
            public void run(boolean isError, Object result) {
                if(!isError){
                    LOADING.loading();
                    MyOkHttp.get()
                            .get(OrderDetailActivity.this, CONFIG_INFO.CONFIG_BASE_URL + "cr/Order/returnOrder?orderId="+orderData.optString("orderId"), null, new JsonResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, JSONObject response) {
                                    LOADING.hide();
                                    if (response.optInt("code") == 1) {
                                        loadData(orderData.optString("orderSn"));
                                    }else {
                                        DIALOG.toast(response.optString("msg"));
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, String error_msg) {
                                    LOADING.hide();
                                }
                            });
                }
            }
        });

    }

    /**
     * Opens a bottom popup with two choices, anchored to the view with id myself, which must exist
     * in the current layout.
     */
    private void action_pay() {
        String[] item={"微信支付","支付宝支付"};
        //创建支付对话框
        menuWindow = new SelectPicPopupWindow(this,item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
                // button3 sends pay type "2" and button2 sends "1". Any other click only dismisses
                // the popup.
                switch (v.getId()) {
                    case R.id.button3:
                        payOrder("2",orderData.optString("orderSn"));
                        break;
                    case R.id.button2:
                        payOrder("1",orderData.optString("orderSn"));
                        break;
                    default:
                        break;
                }
            }
        });
        //显示
        menuWindow.showAtLocation(this.findViewById(R.id.myself), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Posts orderSn and payType to payOrder. On code 1 the returned data goes to the matching
     * AppPayHelper method, and only the OpenAlipay path gets mHandler to report its result.
     */
    private void payOrder(final String payType,String orderSn){
        LOADING.loading();
        Map<String, Object> params = new HashMap<>();
        params.put("orderSn",orderSn);
        params.put("payType",payType);
        MyOkHttp.get()
                .post(this, CONFIG_INFO.CONFIG_BASE_URL + "cr/Order/payOrder", params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (response.optInt("code") == 1) {
                            // Pay type "2" goes to OpenWeChatPay; its outcome comes back through
                            // the MSG_Wechat_PayResult broadcast, which LocalReceiver handles.
                            if(payType.equals("2")){//微信支付
                                AppPayHelper.OpenWeChatPay(OrderDetailActivity.this,response.optJSONObject("data"));
                            }else {//支付宝
                                AppPayHelper.OpenAlipay(OrderDetailActivity.this,response.optJSONObject("data"),mHandler);
                            }
                            // The indicator is hidden right after the pay helper is started, not
                            // when payment finishes.
                            LOADING.hide();
                        } else{
                            LOADING.hide();
                            ToastUtils.showShort(OrderDetailActivity.this, response.optString("msg"));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        LOADING.hide();
                    }
                });

    }

    /**
     * Calls confirmCollect with the order number and reloads on code 1, so the status moves on.
     */
    private void action_shouhuo(){
        LOADING.loading();
        MyOkHttp.get()
                .get(this, CONFIG_INFO.CONFIG_BASE_URL + "cr/Order/confirmCollect?orderSn="+orderData.optString("orderSn"), null, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        LOADING.hide();
                        if (response.optInt("code") == 1) {
                            loadData(orderData.optString("orderSn"));
                        }else {
                            DIALOG.toast(response.optString("msg"));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        LOADING.hide();
                    }
                });

    }

    /**
     * Listens only for MSG_Wechat_PayResult through the app-local broadcast manager, so broadcasts
     * sent through the system are not delivered here.
     */
    public void registerBroad() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CONFIG_INFO.MSG_Wechat_PayResult);
        localReceiver = new LocalReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver,
                intentFilter);
    }

    /**
     * Must run only after registerBroad has set localReceiver.
     */
    public void unregisterBroad() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
    }

    private LocalReceiver localReceiver;


    /**
     * Reloads the current order when a pay result broadcast arrives, so the shown status reflects
     * the payment.
     */
    public class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(CONFIG_INFO.MSG_Wechat_PayResult)){
                loadData(orderData.optString("orderSn"));
            }
        }
    }

    /**
     * Unregisters the receiver so a late broadcast cannot reload a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterBroad();
    }

    /**
     * Checks only resultCode, so both activities started with request code 1 trigger a reload when
     * they return 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==1){
            loadData(orderData.optString("orderSn"));
        }
    }
}
