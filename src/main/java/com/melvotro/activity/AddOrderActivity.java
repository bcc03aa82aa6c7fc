/*
 * An order confirmation screen. It reads goods and seller id lists from its intent, asks the
 * confirmOrder endpoint for the goods, and lists them between a header for the delivery address
 * and a footer for delivery method, total price and two pay buttons. The goods array is shared
 * with ShoppingCarDataManager, which supplies every total shown. Quantity buttons go through
 * updateCart and then refresh that shared data. Ordering needs an address, returned from
 * AddressListActivity, and a delivery method, picked in TransportDialog; submitOrder then posts
 * the order and hands the reply to a payment helper, whose outcome closes this screen either
 * through mHandler or through a local broadcast.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.melvotro.R;
import com.melvotro.onekit.ACTIVITY;
import com.melvotro.onekit.CALLBACK;
import com.melvotro.onekit.DIALOG;
import com.melvotro.onekit.GlideImgManager;
import com.melvotro.onekit.LOADING;
import com.melvotro.onekit.String_;
import com.melvotro.uc.MyNavigationBar;
import com.melvotro.uc.TransportDialog;
import com.melvotro.util.AppPayHelper;
import com.melvotro.util.CONFIG_INFO;
import com.melvotro.util.PayResult;
import com.melvotro.util.ShoppingCarDataManager;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.tsy.sdk.myutil.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddOrderActivity extends ACTIVITY {
    public  static   String TAG = "AddOrderActivity";
    /**
     * Rows shown by addOrderAdapter. It starts empty so the list shows nothing until confirmOrder
     * succeeds, and changeNum replaces it with ShoppingCarDataManager's data after each quantity
     * change.
     */
    private JSONArray goodsData = new JSONArray();
    /**
     * Delivery options for sellerId. The footer click treats an empty array as "not loaded yet"
     * and fetches; otherwise it shows the cached options.
     */
    private JSONArray transportData = new JSONArray();
    private TextView orderAddress,transportType,amountPrice,orderPhone,orderUsername;
    /**
     * Only freight starts as an empty string; the other three start null. submitOrder refuses an
     * empty addressId or transportId, and changeNum adds freight to the total only once it is
     * non-empty.
     */
    private String addressId,transportId,sellerId,freight = "";
    private Button orderChooseAddress,pay_weixin,pay_zhifubao;
    private ImageView addressImage;
    private LinearLayout addressInfoView,footerTransport;
    private  RelativeLayout addressChooseView;
    @Bind(R.id.addorder_navigationbar)
    MyNavigationBar addorderNavigationbar;
    @Bind(R.id.addorder_list)
    ListView addorderList;
    private  View headerView,footerView;


    /**
     * Handed to AppPayHelper.OpenAlipay in submitOrder. Only messages with what 1 are acted on,
     * and their obj is read as a map of result fields.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();

                    // The status becomes the code extra for PayResultActivity, either 0 or -1; a
                    // status of 9000 gives 0, and any other status, null included, gives -1.
                    int resultCode;
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        resultCode = 0;
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        resultCode= -1;
                    }
                    //支付宝响应
                    startActivity(new Intent(AddOrderActivity.this,PayResultActivity.class).putExtra("code",resultCode).putExtra("showBottom",true));
                    // Finishing after opening the result screen keeps back navigation from
                    // returning to this order form.
                    finish();
                    break;
                }
                default:
                    break;
            }
        };
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_order);
        // Binding must come before initView, which adds the header and footer to addorderList and
        // sets a listener on addorderNavigationbar.
        ButterKnife.bind(this);
        registerBroad();
        ArrayList<String> goodsId = getIntent().getStringArrayListExtra("goodsIds");
        ArrayList<String> selId = getIntent().getStringArrayListExtra("sellerIds");
        // Only the first seller id is kept; it feeds the delivery lookup and the addOrder request,
        // while confirmOrder receives the whole list.
        sellerId = selId.get(0);
        // initView runs before loadData so amountPrice exists when the confirmOrder reply sets the
        // total.
        initView();
        loadData(goodsId,selId);
    }

    /**
     * Posts both id lists to confirmOrder. With code 1 the returned goods become goodsData and the
     * cart data in ShoppingCarDataManager, all of them are marked selected, allPrice is shown as
     * the total and the list is redrawn. Codes 22 and 23 open LoginActivity, other codes show the
     * server's msg, and a transport failure changes nothing.
     */
    private  void loadData(ArrayList<String> goodsId,ArrayList<String> selId){
        java.util.Map<String, Object> params =  new HashMap<>();
        params.put("goodsId",goodsId);
        params.put("sellerId",selId);
        MyOkHttp.get().post(this, CONFIG_INFO.CONFIG_BASE_URL+"cr/Order/confirmOrder", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
               if(response.optInt("code") == 1){
                   goodsData = response.optJSONArray("data");
                   ShoppingCarDataManager.setCarData(goodsData);
                   ShoppingCarDataManager.selectedAll();
                   amountPrice.setText("总价：￥"+ ShoppingCarDataManager.allPrice());
                   addOrderAdapter.notifyDataSetChanged();
               }else if (response.optInt("code") == 22||response.optInt("code") == 23 ){
                   startActivity(new Intent(context,LoginActivity.class));
               }else {
                   DIALOG.toast(response.optString("msg"));
               }
            }
            @Override
            public void onFailure(int statusCode, String error_msg) {}
        });
    }

    /**
     * Inflates the header and footer against addorderList without attaching them, finds their
     * child views, wires every click handler and only then adds them to the list and sets the
     * adapter.
     */
    private void initView(){

        headerView = LayoutInflater.from(this).inflate(R.layout.uc_header_addorder,addorderList,false);
        orderAddress = (TextView)headerView.findViewById(R.id.order_address);
        orderUsername = (TextView)headerView.findViewById(R.id.order_username);
        orderPhone = (TextView)headerView.findViewById(R.id.order_phone);
        orderChooseAddress = (Button)headerView.findViewById(R.id.order_chooseAddress);
        addressChooseView = (RelativeLayout)headerView.findViewById(R.id.address_chooseView);
        addressInfoView = (LinearLayout)headerView.findViewById(R.id.addressInfoView);
        addressImage = (ImageView)headerView.findViewById(R.id.addressImage);

        footerView = LayoutInflater.from(this).inflate(R.layout.uc_footer_addorder,addorderList,false);
        transportType = (TextView)footerView.findViewById(R.id.order_transport);
        amountPrice = (TextView)footerView.findViewById(R.id.order_amountPrice);

        pay_weixin = (Button)footerView.findViewById(R.id.pay_weixin);
        pay_zhifubao = (Button)footerView.findViewById(R.id.pay_zhifubao);
        // The pay buttons pass only a payType code. submitOrder checks the form, and its reply
        // handler calls OpenWeChatPay for "2" and OpenAlipay for anything else.
        pay_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOrder("2");
            }
        });
        pay_zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOrder("1");
            }
        });

        orderChooseAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("type",1);
                intent.setClass(AddOrderActivity.this, AddressListActivity.class);
                // Request code 1, with type 1 in the intent. onActivityResult checks only that the
                // result code is 1 before reading the chosen address.
                startActivityForResult(intent,1);
            }
        });

        addorderNavigationbar.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation bar reports clicks on any of its views, and only a click on an
                // ImageButton closes this screen.
                if (v instanceof ImageButton) {
                    finish();
                }
            }
        });
        footerTransport = (LinearLayout)footerView.findViewById(R.id.footer_transport);
        footerTransport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With options cached, the dialog opens straight away. Otherwise loadTransportData
                // fetches them and opens the dialog itself, so the first tap both loads and shows
                // the options.
                if (transportData.length() > 0){
                    TransportDialog.Builder builder = new TransportDialog.Builder(AddOrderActivity.this);
                    builder.setCallback(new CALLBACK() {
                        public void run(boolean isError, Object result) {
                            if (result != null){
                                JSONObject item = (JSONObject)result;
                                transportType.setText(item.optString("disName"));
                                transportId = item.optString("disId");
                                freight = item.optString("price");
                                // The picked option's disId and price are kept for submitOrder,
                                // and the total shows allPrice plus that price; for example,
                                // allPrice 100 with price "8.5" shows 总价：￥108.5(含运费：￥8.5).
                                float amount = ShoppingCarDataManager.allPrice() +  Float.parseFloat(item.optString("price"));
                                amountPrice.setText("总价：￥"+ amount + "(含运费：￥" + item.optString("price") + ")");
                            }}});
                    builder.create(transportData).show();
                }else{
                    loadTransportData(sellerId);
                }
            }
        });

        // The header and footer are added before setAdapter, which older Android releases require
        // for ListView headers and footers.
        addorderList.addHeaderView(headerView);
        addorderList.addFooterView(footerView);
        addorderList.setAdapter(addOrderAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen address arrives as a JSON string in the result extra. Its coId becomes
        // addressId, and the header swaps the choose prompt for the details. The address reads
        // provinceName, 省, cityName, 市, regionName and addressDetail in that order; for example,
        // A, B, C and D show as A省B市CD. Any exception is swallowed and leaves the previous address
        // in place.
        if (resultCode == 1){
            try {
                JSONObject item = new JSONObject(data.getStringExtra("result"));
                addressId = item.optString("coId");
                orderUsername.setText(item.optString("contactName"));
                orderPhone.setText(item.optString("contactMobile"));
                orderAddress.setText(item.optString("provinceName") + "省" + item.optString("cityName") + "市" + item.optString("regionName") + item.optString("addressDetail"));
                addressInfoView.setVisibility(View.VISIBLE);
                addressImage.setVisibility(View.VISIBLE);
                addressChooseView.setVisibility(View.INVISIBLE);
            } catch (Exception e) {}
        }
    }

    /**
     * Requests the seller's delivery options, passing the id as a query parameter. With code 1 and
     * a non-empty list, it caches them and opens the dialog, whose callback matches the one in
     * initView. An empty or absent list shows an alert whose dismissal closes the screen, since
     * the order cannot be placed without a delivery option. Other codes and failures do nothing.
     */
    private void loadTransportData(String id){
        MyOkHttp.get().get(this, CONFIG_INFO.CONFIG_BASE_URL+"cr/Relevant/getDistribution?sellerId="+id, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (response.optInt("code") == 1) {
                    transportData = response.optJSONArray("data");
                    if (null != transportData && transportData.length() > 0) {
                        TransportDialog.Builder builder = new TransportDialog.Builder(AddOrderActivity.this);
                        builder.setCallback(new CALLBACK() {
                            public void run(boolean isError, Object result) {
                                Log.e(TAG,result.toString());
                                if (result != null) {
                                    JSONObject item = (JSONObject) result;
                                    transportType.setText(item.optString("disName"));
                                    transportId = item.optString("disId");
                                    freight = item.optString("price");
                                    float amount = ShoppingCarDataManager.allPrice() + Float.parseFloat(item.optString("price"));
                                    amountPrice.setText("总价：￥" + amount + "(含运费：￥" + item.optString("price") + ")");
                                }
                            }
                        });
                        builder.create(transportData).show();
                    } else {
                        DIALOG.alert("商家暂无配送方式，无法完成下单", new CALLBACK<Object>() {
                            public void run(boolean isError, Object item) {
                                finish();
                            }
                        });
                    }
                }
            }
            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }

    /**
     * Needs both an address and a delivery method. The request carries the seller, the delivery
     * id, freight, payType, the cart total from allPrice, and a JSON array of the goodsId of every
     * row in goodsData.
     */
    private  void  submitOrder(final String payType){
        if (String_.isEmpty(addressId)){
            ToastUtils.showShort(this,"收货地址不能为空");
            return;
        }
        if (String_.isEmpty(transportId)){
            ToastUtils.showShort(this,"请选择送货方式");
            return;
        }
        java.util.Map<String, Object> params =  new HashMap<>();
        params.put("addressId",addressId);
        params.put("disType",transportId);
        params.put("freight",freight);
        params.put("payType",payType);
        params.put("sellerId",sellerId);
        params.put("goodsPrice",""+ ShoppingCarDataManager.allPrice());

        JSONArray jsonArray = new JSONArray();
        for (int k = 0;k<goodsData.length(); k++){
            JSONObject item = goodsData.optJSONObject(k);
            jsonArray.put(item.optString("goodsId"));
        }
        params.put("goodsId",jsonArray);

        // The loading overlay is hidden on every outcome of the request: success, error code and
        // transport failure.
        LOADING.loading();
        MyOkHttp.get().post(this, CONFIG_INFO.CONFIG_BASE_URL+"cr/Order/addOrder", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
              // On success the reply's data object goes to the payment helper. The "1" path
              // reports back through mHandler, while LocalReceiver closes the screen when the
              // MSG_Wechat_PayResult action is broadcast.
              if (response.optInt("code") == 1){
                  if (payType.equals("2")){//微信支付
                      AppPayHelper.OpenWeChatPay(AddOrderActivity.this,response.optJSONObject("data"));
                  }else { //支付宝支付
                      AppPayHelper.OpenAlipay(AddOrderActivity.this,response.optJSONObject("data"),mHandler);
                  }
                  LOADING.hide();
              }else {
                  // An error code shows msg both as a toast and as an alert, and dismissing the
                  // alert closes the screen.
                  LOADING.hide();
                  ToastUtils.showShort(AddOrderActivity.this,response.optString("msg"));
                  DIALOG.alert(response.optString("msg"), new CALLBACK<Object>() {
                      public void run(boolean isError, Object item) {
                          finish();
                      }
                  });
              }
            }
            @Override
            public void onFailure(int statusCode, String error_msg) {
                LOADING.hide();
            }
        });
    }

    /**
     * registerBroad subscribes this receiver to the one action it checks, so any matching local
     * broadcast closes the order screen.
     */
    public class  LocalReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
           if (intent.getAction().equals(CONFIG_INFO.MSG_Wechat_PayResult)){
              finish();
           }
        }
    }
    public void registerBroad() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CONFIG_INFO.MSG_Wechat_PayResult);
        localReceiver = new LocalReceiver();
        // Registered once per onCreate with a new receiver instance, and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver, intentFilter);
    }

    private LocalReceiver localReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
    }

    /**
     * One row per goodsData entry. Rows are recycled through a ViewHolder kept as the view's tag,
     * and the item id is simply the position.
     */
    BaseAdapter addOrderAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return goodsData.length();
        }
        @Override
        public Object getItem(int position) {
            return goodsData.optJSONObject(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            ViewHolder viewHolder ;
            if ( null == convertView) {
                // A freshly inflated row has its child views looked up once and stored in the
                // holder. A recycled row reuses the stored holder.
                convertView =  LayoutInflater.from(AddOrderActivity.this).inflate(R.layout.row_addorderlist, null);
                viewHolder =  new ViewHolder();
                viewHolder.imageView = (ImageView)convertView.findViewById(R.id.order_image);
                viewHolder.goodsName = (TextView)convertView.findViewById(R.id.order_goodsname);
                viewHolder.goodsPrice = (TextView)convertView.findViewById(R.id.order_price);
                viewHolder.goodsCount = (TextView)convertView.findViewById(R.id.order_count);
                viewHolder.goodsNum = (EditText)convertView.findViewById(R.id.order_num);
                viewHolder.goodsJia = (ImageButton)convertView.findViewById(R.id.order_jia);
                viewHolder.goodsJian = (ImageButton)convertView.findViewById(R.id.order_jian);
                convertView.setTag(viewHolder);
            } else  {
                viewHolder = (ViewHolder)convertView.getTag();
            }
            // Every value and both listeners are set again on each bind, so a recycled row shows
            // and changes the item now at this position rather than the one it first held.
            final JSONObject item = goodsData.optJSONObject(position);
            GlideImgManager.loadImage(AddOrderActivity.this, item.optString("fmImg"), viewHolder.imageView);
            viewHolder.goodsName.setText(item.optString("goodsName"));
            viewHolder.goodsPrice.setText("￥"+item.optString("prePrice"));
            viewHolder.goodsCount.setText("x"+item.optString("num"));
            viewHolder.goodsNum.setText(item.optString("num"));

            // changeNum takes type 1 to add one unit and type 2 to remove one.
            viewHolder.goodsJia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeNum(item,1);
                }
            });

            viewHolder.goodsJian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeNum(item,2);
                }
            });
            return convertView;
        }
    };

    /**
     * Asks updateCart to change one item's quantity by one. On code 1 it updates the item's num,
     * stores the item in ShoppingCarDataManager, reloads goodsData from there, recomputes the
     * total and redraws the list. Other codes show the server's msg.
     */
    private  void changeNum(final JSONObject item,final int type){

        // Lowering stops locally at 1: num 1 with type 2 returns without a request, while num 2
        // goes to 1 once the server accepts.
        if (type == 2 && item.optInt("num") <= 1){
            return;
        }
        Map<String,Object> body = new HashMap<>();
        body.put("goodsId",item.optString("goodsId"));

        body.put("type",""+type);
        MyOkHttp.get().post(this, CONFIG_INFO.CONFIG_BASE_URL+"cr/Cart/updateCart", body, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (response.optInt("code") == 1){
                    try {
                        // num changes only after the server replies with code 1, so a refused or
                        // failed request leaves the shown count as it was.
                        if (type == 1){
                            item.put("num",item.optInt("num") + 1);
                        }else {
                            item.put("num",item.optInt("num") - 1);
                        }
                        ShoppingCarDataManager.updateData(item);
                        goodsData = ShoppingCarDataManager.getCarData();
                        // Without a chosen delivery option the total is allPrice alone. Otherwise
                        // the stored freight is added; for example, allPrice 50 with freight "6"
                        // shows 总价：￥56.0(含运费：￥6).
                        if (String_.isEmpty(freight)){
                            amountPrice.setText("总价：￥"+ ShoppingCarDataManager.allPrice());
                        }else {
                            float amount = ShoppingCarDataManager.allPrice() + Float.parseFloat(freight);
                            amountPrice.setText("总价：￥"+ amount + "(含运费：￥" + freight + ")");
                        }
                        addOrderAdapter.notifyDataSetChanged();
                    }catch (Exception e){}
                }else {
                    ToastUtils.showShort(AddOrderActivity.this,response.optString("msg"));
                }
            }
            @Override
            public void onFailure(int statusCode, String error_msg) {}
        });
    }

    /**
     * Caches a row's child views so getView looks them up only when it inflates a new row.
     */
    public class ViewHolder {
        /**
         * 商品图片
         */
        ImageView imageView;
        /**
         * 商品名字
         */
        TextView goodsName;
        /**
         * 商品价格
         */
        TextView goodsPrice;
        /**
         * 数量
         */
        TextView goodsCount;
        /**
         * 商品数量
         */
        EditText goodsNum;

        /**
         * The plus and minus buttons. getView replaces their click listeners each time the row is
         * bound.
         */
        ImageButton goodsJia;
        ImageButton goodsJian;
    }
}
