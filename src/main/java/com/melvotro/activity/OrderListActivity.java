/*
 * Shows orders as a paged list filtered by one order status and runs actions on single orders.
 * onCreate reads the starting status from the intent, wires the views and calls reloadData.
 * reloadData and loadDataMore share pageIndex, isEnd and allData, and loadData posts the query and
 * appends each page, which the adapter then renders. The drop-down menu changes orderStatus and
 * reloads. Row buttons pay an unpaid order through WeChat Pay or Alipay, or confirm receipt of a
 * shipped one. Payment broadcasts, confirmed receipt and results from the comment screen all lead
 * back to a reload.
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
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvotro.R;
import com.melvotro.onekit.ACTIVITY;
import com.melvotro.onekit.CALLBACK;
import com.melvotro.onekit.DIALOG;
import com.melvotro.onekit.JSON;
import com.melvotro.onekit.LOADING;
import com.melvotro.uc.LoadMoreListView;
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

/**
 * allData holds every row received since the last reload, pageIndex is the page last requested,
 * and isEnd records that a short page arrived, so load-more stops asking.
 */
public class OrderListActivity extends ACTIVITY {


    @Bind(R.id.navigationbar)
    MyNavigationBar navigationbar;
    @Bind(R.id.order_listview)
    LoadMoreListView orderListview;
    @Bind(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @Bind(R.id.menuButton)
    ImageButton menuButton;
    @Bind(R.id.order_menu_dfk)
    LinearLayout orderMenuDfk;
    @Bind(R.id.order_menu_wfh)
    LinearLayout orderMenuWfh;
    @Bind(R.id.order_menu_yfh)
    LinearLayout orderMenuYfh;
    @Bind(R.id.order_menu_jywc)
    LinearLayout orderMenuJywc;
    @Bind(R.id.order_menu_ypj)
    LinearLayout orderMenuYpj;
    @Bind(R.id.order_menu_tkz)
    LinearLayout orderMenuTkz;
    @Bind(R.id.order_menu_ytk)
    LinearLayout orderMenuYtk;
    @Bind(R.id.order_menu_yqx)
    LinearLayout orderMenuYqx;

    @Bind(R.id.menuBgView)
    RelativeLayout menuBgView;
    @Bind(R.id.order_title)
    TextView orderTitle;


    /**
     * Kept in a field so the popup's own click listener can dismiss it.
     */
    private SelectPicPopupWindow menuWindow; // 弹出框
    private JSONObject selectedItem = new JSONObject(); // 选中的订单
    private int pageIndex = 1;
    private JSONArray allData = new JSONArray();
    private boolean isEnd = false;
    /**
     * -1 means no status filter and is sent to the server as is; 0 to 7 are the statuses that
     * setMenuTitle and getView know.
     */
    private int orderStatus = -1;
    /**
     * Held so that onDestroy unregisters the same instance that registerBroad registered.
     */
    private LocalReceiver localReceiver;

    /// 支付宝支付结果
    private Handler mHandler = new Handler() {
        // Receives Alipay outcomes through the handler passed to AppPayHelper.OpenAlipay. Message
        // 1 carries a result map, and PayResultActivity opens with code 0 on success or -1
        // otherwise, with showBottom set either way; the list itself is not reloaded here.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        startActivity(new Intent(OrderListActivity.this, PayResultActivity.class).putExtra("code", 0).putExtra("showBottom", true));

                    } else {
                        startActivity(new Intent(OrderListActivity.this, PayResultActivity.class).putExtra("code", -1).putExtra("showBottom", true));
                    }

                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        ButterKnife.bind(this);
        // Read before initView, since initView sets the title from it and the first query sends
        // it.
        orderStatus = getIntent().getIntExtra("orderStatus", -1);
        initView();
        pageIndex = 1;
        reloadData();
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    /**
     * Starts over from page 1 for the current orderStatus. It is used by the first load,
     * pull-to-refresh, the filter menu, confirmed receipt, a comment result and both payment
     * broadcasts.
     */
    private void reloadData() {

        pageIndex = 1;
        isEnd = false;
        allData = new JSONArray();
        // The list drops the old rows now, before the new page comes.
        baseAdapter.notifyDataSetInvalidated();
        loadData();
    }

    /**
     * Called by the list when it reaches the bottom. Once isEnd is set, only the footer's loading
     * state is reset; otherwise the next page is requested, so after pages 1 and 2 it asks for
     * page 3.
     */
    private void loadDataMore() {
        if (isEnd) {

            orderListview.setLoadState(false);
        } else {
            pageIndex++;
            loadData();
        }
    }


    private void loadData() {

        // The page number is sent as a string, while pageSize and orderStatus go in as they are.
        LOADING.loading();
        Map<String, Object> params = new HashMap<>();
        params.put("page", "" + pageIndex);
        params.put("pageSize", CONFIG_INFO.CONFIG_PAGESIZE);
        params.put("orderStatus", orderStatus);
        // A reload replaces allData, so an answer to an earlier query is dropped when it comes late.
        final JSONArray page = allData;

        // The answer comes to the handler's callbacks, which update the views directly.
        MyOkHttp.get().post(this, CONFIG_INFO.CONFIG_BASE_URL + "cr/Order/searchOrderList", params, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (page != allData) {
                    return;
                }
                LOADING.hide();
                refreshLayout.setRefreshing(false);
                orderListview.setLoadState(false);
                // Code 1 is success. Code 22 or 23 opens LoginActivity and closes this screen, and
                // any other code shows the server's msg.
                if (response.optInt("code") == 1) {
                    JSONArray array = response.optJSONObject("data").optJSONArray("records");
                    // A page shorter than the page size is taken as the last one. With a page size
                    // of 10, 7 records set isEnd, while exactly 10 leave it false, and the next
                    // load-more may then come back empty.
                    if (array.length() < CONFIG_INFO.CONFIG_PAGESIZE) {
                        isEnd = true;
                    }
                    // The result of JSON.add is assigned back to allData, so a later query
                    // captures this new value as its page.
                    allData = JSON.add(allData, array);
                    baseAdapter.notifyDataSetChanged();
                } else if (response.optInt("code") == 22 || response.optInt("code") == 23) {
                    startActivity(new Intent(ACTIVITY.context, LoginActivity.class));
                    finish();
                } else {
                    DIALOG.toast(response.optString("msg"));
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (page != allData) {
                    return;
                }
                // A failed request shows nothing; it resets the indicators, and the next load-more
                // asks for the page again.
                LOADING.hide();
                refreshLayout.setRefreshing(false);
                orderListview.setLoadState(false);
                pageIndex--;
            }
        });
    }


    /**
     * Must run after ButterKnife.bind, since every listener here is set on a bound field, and
     * before the first load, because the adapter is attached here.
     */
    public void initView() {
        registerBroad();

        navigationbar.setTitleClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only clicks whose view is an ImageButton close the screen; any other title view
                // passed to this listener is ignored.
                if (v instanceof ImageButton) {
                    finish();
                }
            }
        });

        // 下拉刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadData();
            }
        });

        // 加载更多
        orderListview.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadDataMore();
            }
        });

        orderListview.setAdapter(baseAdapter);

        orderListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Rows are looked up by position in allData. While the filter overlay is visible,
                // tapping a row does not open the order details.
                final JSONObject item = allData.optJSONObject(position);
                if (menuBgView.getVisibility() == View.INVISIBLE) {
                    startActivity(new Intent(OrderListActivity.this, OrderDetailActivity.class).putExtra("orderSn", item.optString("orderSn")));
                }

            }
        });

        //menu隐藏
        menuBgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuBgView.setVisibility(View.INVISIBLE);
            }
        });

        // Sets the header to match the status read from the intent.
        setMenuTitle(orderStatus);

    }


    /**
     * Listens on the local broadcast manager for both payment-result actions; either one reloads
     * the list through LocalReceiver.
     */
    public void registerBroad() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CONFIG_INFO.MSG_Wechat_PayResult);
        intentFilter.addAction(CONFIG_INFO.MSG_Alipay_PayResult);
        localReceiver = new LocalReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver, intentFilter);

    }

    public void unregisterBroad() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver registered in initView is removed here, so broadcasts stop reaching this
        // activity once it is destroyed.
        unregisterBroad();
    }

    /**
     * The adapter reads allData at call time, so replacing or extending allData and then notifying
     * is enough for the list to follow.
     */
    BaseAdapter baseAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return allData.length();
        }

        @Override
        public Object getItem(int position) {
            return allData.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused: the holder caches the child views on first inflation and is fetched
            // from the tag afterwards.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(OrderListActivity.this).inflate(R.layout.row_orderlist, null);
                holder = new ViewHolder();
                holder.orderNumTV = (TextView) convertView.findViewById(R.id.ordernumTV);
                holder.priceTV = (TextView) convertView.findViewById(R.id.priceTV);
                holder.dateTV = (TextView) convertView.findViewById(R.id.dateTV);
                holder.containView = (LinearLayout) convertView.findViewById(R.id.containView);
                holder.statusBT = (Button) convertView.findViewById(R.id.order_statusBT);
                holder.statusTV = (TextView) convertView.findViewById(R.id.order_statusTV);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final JSONObject item = allData.optJSONObject(position);
            holder.orderNumTV.setText("订单号：" + item.optString("orderSn"));
            holder.priceTV.setText("总价：￥" + item.optString("sumPrice"));

            int status = item.optInt("orderStatus");
            JSONArray goods = item.optJSONArray("goodsList");
            // The goods container is cleared first because a reused row still holds the goods of
            // the order it showed before.
            holder.containView.removeAllViews();
            for (int i = 0; i < goods.length(); i++) {
                OrderRowItemView view = new OrderRowItemView(OrderListActivity.this);
                // Each goods view gets the order status and a callback. The callback opens
                // AddComentActivity with request code 1 for that goods item and order, and a
                // result code of 1 from there reloads the list in onActivityResult.
                view.BindData(status, goods.optJSONObject(i), new CALLBACK() {
                    @Override
                    public void run(boolean isError, Object obj) {
                        JSONObject o = (JSONObject) obj;
                        // 评论页面
                        startActivityForResult(new Intent(OrderListActivity.this, AddComentActivity.class)
                                        .putExtra("goodsId", o.optString("goodsId"))
                                        .putExtra("orderId", item.optString("orderId")),
                                1);
                    }
                });
                holder.containView.addView(view);
            }

            // Every case sets the visibility of dateTV, statusTV and statusBT, because a reused
            // row keeps whatever the previous order set. A status outside 0 to 7 matches no case
            // and keeps the old row's values.
            switch (status) {
                // 取消
                case 0:
                    holder.statusTV.setText("已取消");
                    holder.statusTV.setVisibility(View.VISIBLE);
                    holder.statusBT.setVisibility(View.INVISIBLE);
                    holder.dateTV.setText("已取消");
                    holder.dateTV.setVisibility(View.VISIBLE);
                    break;
                // 未付款
                case 1:
                    // Status 1 and status 3 are the only states that make statusBT visible, which
                    // matches the two cases that action_click handles.
                    holder.dateTV.setText("未付款");
                    holder.dateTV.setTextColor(getResources().getColor(R.color.color_orange));
                    holder.dateTV.setVisibility(View.VISIBLE);
                    holder.statusBT.setText("去付款");
                    holder.statusBT.setVisibility(View.VISIBLE);
                    holder.statusTV.setVisibility(View.INVISIBLE);
                    break;
                // 待发货
                case 2:
                    holder.dateTV.setText(item.optString("payTime"));
                    holder.dateTV.setTextColor(getResources().getColor(R.color.color_black));
                    holder.dateTV.setVisibility(View.VISIBLE);
                    holder.statusTV.setText("待发货");
                    holder.statusTV.setVisibility(View.VISIBLE);
                    holder.statusBT.setVisibility(View.INVISIBLE);
                    break;
                // 已发货
                case 3:
                    holder.dateTV.setText(item.optString("payTime"));
                    holder.dateTV.setTextColor(getResources().getColor(R.color.color_black));
                    holder.dateTV.setVisibility(View.VISIBLE);
                    holder.statusTV.setVisibility(View.INVISIBLE);
                    holder.statusBT.setVisibility(View.VISIBLE);
                    holder.statusBT.setText("确认收货");
                    break;
                // 交易完成
                case 4:
                    holder.dateTV.setText(item.optString("payTime"));
                    holder.dateTV.setTextColor(getResources().getColor(R.color.color_black));
                    holder.dateTV.setVisibility(View.VISIBLE);
                    holder.statusTV.setVisibility(View.VISIBLE);
                    holder.statusTV.setText("交易完成");
                    holder.statusBT.setVisibility(View.INVISIBLE);
                    break;
                // 已评价
                case 5:
                    holder.dateTV.setVisibility(View.GONE);
                    holder.statusTV.setVisibility(View.VISIBLE);
                    holder.statusTV.setText("已评价");
                    holder.statusBT.setVisibility(View.INVISIBLE);
                    break;
                // 退款中
                case 6:
                    holder.dateTV.setText(item.optString("payTime"));
                    holder.dateTV.setTextColor(getResources().getColor(R.color.color_black));
                    holder.dateTV.setVisibility(View.VISIBLE);
                    holder.statusTV.setVisibility(View.VISIBLE);
                    holder.statusTV.setText("退款中");
                    holder.statusBT.setVisibility(View.INVISIBLE);
                    break;
                // 已退款
                case 7:
                    holder.dateTV.setText(item.optString("payTime"));
                    holder.dateTV.setTextColor(getResources().getColor(R.color.color_black));
                    holder.dateTV.setVisibility(View.VISIBLE);
                    holder.statusTV.setVisibility(View.VISIBLE);
                    holder.statusTV.setText("已退款");
                    holder.statusBT.setVisibility(View.INVISIBLE);
                    break;
            }

            // A new listener is set on each bind. It replaces the one from the row's previous
            // order and captures this row's status and item.
            holder.statusBT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    action_click(status, item);
                }
            });


            return convertView;
        }
    };

    /**
     * Caches the child views of one row so that getView does not search the row again when it is
     * reused.
     */
    public class ViewHolder {
        TextView orderNumTV;
        TextView priceTV;
        TextView dateTV;
        LinearLayout containView;
        TextView statusTV;
        Button statusBT;
    }


    /**
     * Toggles the filter overlay between visible and invisible.
     */
    @OnClick(R.id.menuButton)
    public void onViewClicked() {

        if (menuBgView.getVisibility() == View.VISIBLE) {
            menuBgView.setVisibility(View.INVISIBLE);

        } else {
            menuBgView.setVisibility(View.VISIBLE);
        }

    }

    @OnClick({R.id.order_menu_qbdd, R.id.order_menu_dfk, R.id.order_menu_wfh, R.id.order_menu_yfh, R.id.order_menu_jywc, R.id.order_menu_ypj, R.id.order_menu_tkz, R.id.order_menu_ytk, R.id.order_menu_yqx})
    public void onViewClicked(View view) {
        // The clicked entry's id picks one status for both the title and orderStatus before the
        // reload, so the query uses the new filter: order_menu_qbdd maps to -1 and order_menu_yqx
        // to 0.
        switch (view.getId()) {
            case R.id.order_menu_qbdd:
                setMenuTitle(-1);
                orderStatus = -1;
                break;
            case R.id.order_menu_dfk:
                setMenuTitle(1);
                orderStatus = 1;
                break;
            case R.id.order_menu_wfh:
                setMenuTitle(2);
                orderStatus = 2;
                break;
            case R.id.order_menu_yfh:
                setMenuTitle(3);
                orderStatus = 3;
                break;
            case R.id.order_menu_jywc:
                setMenuTitle(4);
                orderStatus = 4;
                break;
            case R.id.order_menu_ypj:
                setMenuTitle(5);
                orderStatus = 5;
                break;
            case R.id.order_menu_tkz:
                setMenuTitle(6);
                orderStatus = 6;
                break;
            case R.id.order_menu_ytk:
                setMenuTitle(7);
                orderStatus = 7;
                break;
            case R.id.order_menu_yqx:
                setMenuTitle(0);
                orderStatus = 0;
                break;
        }
        // The list reloads even when the chosen status equals the current one, and the overlay is
        // then hidden.
        reloadData();
        menuBgView.setVisibility(View.INVISIBLE);
    }

    /**
     * Maps a status to the header text; values outside -1 to 7 leave the title unchanged.
     */
    private void setMenuTitle(int status) {
        switch (status) {

            case -1:
                orderTitle.setText("全部订单");
                break;
            case 0:
                orderTitle.setText("已取消");

                break;
            case 1:
                orderTitle.setText("待付款");

                break;
            case 2:
                orderTitle.setText("已付款(未发货)");

                break;
            case 3:
                orderTitle.setText("待收货(已发货)");

                break;
            case 4:
                orderTitle.setText("交易完成");

                break;
            case 5:
                orderTitle.setText("已评价");

                break;
            case 6:
                orderTitle.setText("退款中");

                break;
            case 7:
                orderTitle.setText("已退款");
                break;
        }
    }

    //================================
    //============ 订单动作
    //================================

    private void action_click(int status, final JSONObject item) {

        // Only status 1, which pays, and status 3, which confirms receipt, have actions; any other
        // status does nothing here.
        switch (status) {

            case 1:
                // 付款
                action_pay(item);
                break;
            case 3:
                // 确认收货
                action_shouhuo(item);
                break;
            default:
                break;
        }

    }


    /**
     * Offers the two payment methods in a popup anchored at the bottom of the view with id myself.
     */
    private void action_pay(final JSONObject item) {
        String[] items = new String[]{"微信支付", "支付宝支付"};
        menuWindow = new SelectPicPopupWindow(OrderListActivity.this, items, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
                // button2 maps to payType 1, which payOrder hands to Alipay, and button3 maps to
                // payType 2, which goes to WeChat Pay; any other view only dismisses the popup.
                switch (v.getId()) {
                    case R.id.button3:
                        payOrder("2", item.optString("orderSn"));
                        break;
                    case R.id.button2:
                        payOrder("1", item.optString("orderSn"));
                        break;
                    default:
                        break;
                }
            }
        });
        menuWindow.showAtLocation(findViewById(R.id.myself), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    //付款
    private void payOrder(final String payType, String orderSn) {
        // Asks the server to prepare payment for the order, and on code 1 passes the returned data
        // object to the matching helper. Only the Alipay path gets mHandler; for WeChat Pay, this
        // screen reloads when a WeChat result broadcast arrives.
        LOADING.loading();
        Map<String, Object> params = new HashMap<>();
        params.put("orderSn", orderSn);
        params.put("payType", payType);

        MyOkHttp.get().post(this, CONFIG_INFO.CONFIG_BASE_URL + "cr/Order/payOrder", params, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                LOADING.hide();

                if (response.optInt("code") == 1) {
                    //跳转到付款界面
                    if (payType.equals("2")) {
                        AppPayHelper.OpenWeChatPay(OrderListActivity.this, response.optJSONObject("data"));
                    } else {

                        AppPayHelper.OpenAlipay(OrderListActivity.this, response.optJSONObject("data"), mHandler);
                    }
                } else {
                    ToastUtils.showShort(OrderListActivity.this, response.optString("msg"));
                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

                // A failed request only hides the loader and shows no message.
                LOADING.hide();
            }
        });
    }


    // 确认收货
    private void action_shouhuo(final JSONObject item) {

        LOADING.loading();
        // The order number travels in the query string, and no params map is sent.
        MyOkHttp.get().get(this, CONFIG_INFO.CONFIG_BASE_URL + "cr/Order/confirmCollect?orderSn=" + item.optString("orderSn"), null, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {

                LOADING.hide();

                // On success the whole list reloads from page 1, so the order shows its new status
                // or leaves a filtered list.
                if (response.optInt("code") == 1) {
                    // 刷新页面
                    reloadData();
                } else {
                    DIALOG.toast(response.optString("msg"));
                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

                LOADING.hide();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only result code 1 reloads. requestCode is not checked, and 1 is the only request code
        // this screen uses.
        if (resultCode == 1) {
            //刷新

            reloadData();
        }
    }


    /**
     * Both actions lead to the same reload, so the list reflects payments that finished outside
     * this screen.
     */
    public class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(CONFIG_INFO.MSG_Wechat_PayResult)) {
                reloadData();

            } else if (intent.getAction().equals(CONFIG_INFO.MSG_Alipay_PayResult)) {
                reloadData();
            }
        }
    }
}
