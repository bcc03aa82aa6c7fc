/*
 * Shows the user's shopping cart as a list, lets them select entries, change quantities and delete
 * entries, and passes the selected goods on to AddOrderActivity. loadData asks the server for the
 * cart, rebuilds allData with every entry unselected and hands the array to
 * ShoppingCarDataManager. The total price, the select-all box and the count on the pay button are
 * always read back from that manager after a change. allData and the manager's data are shared
 * state: the adapter reads allData, while row actions edit the entry objects and push them to the
 * manager with updateData. Quantity changes and deletes go to the server first and alter local
 * state only when the response code is 1.
 */
package com.melvotro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.melvotro.R;
import com.melvotro.onekit.ACTIVITY;
import com.melvotro.onekit.DIALOG;
import com.melvotro.onekit.GlideImgManager;
import com.melvotro.onekit.JSON;
import com.melvotro.uc.MyNavigationBar;
import com.melvotro.util.CONFIG_INFO;
import com.melvotro.util.ShoppingCarDataManager;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.tsy.sdk.myutil.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShoppingCarActivity extends ACTIVITY {

    @Bind(R.id.navigationbar)
    MyNavigationBar navigationbar;
    @Bind(R.id.cart_list)
    ListView cartList;
    @Bind(R.id.car_selectall)
    CheckBox carSelectall;
    @Bind(R.id.car_allprice)
    TextView carAllprice;
    @Bind(R.id.car_pay)
    Button carPay;
    @Bind(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;


    /**
     * Cart rows shown by cartAdapter, one JSONObject per entry with an added isSelected flag of 0
     * or 1; it is reassigned, not edited in place, by loading, select-all, quantity changes and
     * deletes.
     */
    private JSONArray allData = new JSONArray();

    /**
     * Read from the box on every click (the rows also check or clear it), and decides whether all
     * items get selected or cleared.
     */
    private boolean isSelectedAll = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_car);
        // Binding has to come before initView, which uses every bound field and would otherwise
        // find them null.
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // AddOrderActivity puts its own goods into the manager: take the cart's array back
        ShoppingCarDataManager.setCarData(allData);
    }

    private void initView() {
        // The bar reports clicks on its parts here; only a click on an ImageButton finishes the
        // activity, other parts do nothing.
        navigationbar.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof ImageButton) {
                    finish();
                }
            }
        });

        // Pulling down reloads the whole cart; loadData stops the spinner on both success and
        // failure.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        // cartAdapter is a field set during construction, so it already exists when initView runs.
        cartList.setAdapter(cartAdapter);
        carSelectall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled when onClick runs, so isChecked gives the new state,
                // and the array the manager returns replaces allData.
                isSelectedAll = carSelectall.isChecked();
                allData = isSelectedAll ? ShoppingCarDataManager.selectedAll() : ShoppingCarDataManager.disSelectedAll();
                cartAdapter.notifyDataSetChanged();
                carAllprice.setText("￥" + ShoppingCarDataManager.allPrice());
                // The pay label shows the selected count, e.g. three selected entries give 去结算(3).
                carPay.setText("去结算(" + ShoppingCarDataManager.getSelectedData().length() + ")");
            }
        });

        carPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking out needs at least one selected entry; with none, only a short toast is
                // shown.
                if (ShoppingCarDataManager.getSelectedData().length() <= 0) {
                    ToastUtils.showShort(ShoppingCarActivity.this, "你还未选中任何商品");
                } else {
                    Intent mIntent = new Intent();
                    // goodsIds and sellerIds are parallel lists: index i of both comes from the
                    // same selected entry, so their order must stay matched.
                    ArrayList<String> goodsid = new ArrayList<>();
                    ArrayList<String> sellerid = new ArrayList<>();
                    JSONArray array = ShoppingCarDataManager.getSelectedData();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.optJSONObject(i);
                        goodsid.add(obj.optString("goodsId"));
                        sellerid.add(obj.optString("sellerId"));
                    }
                    mIntent.putStringArrayListExtra("goodsIds", goodsid);
                    mIntent.putStringArrayListExtra("sellerIds", sellerid);
                    mIntent.setClass(ShoppingCarActivity.this, AddOrderActivity.class);
                    startActivity(mIntent);
                }
            }
        });
        loadData();
    }

    /**
     * Reads allData directly for count and items, so each reassignment of allData has to be
     * followed by notifyDataSetChanged to show.
     */
    BaseAdapter cartAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return allData.length();
        }

        @Override
        public Object getItem(int i) {
            return allData.optJSONObject(i);
        }

        @Override
        public long getItemId(int i) {
            // Positions double as ids, so an entry's id shifts when a row above it is removed.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // A row is inflated only when no recycled view is offered; the holder kept as its tag
            // saves repeating the findViewById lookups.
            if (view == null) {
                view = LayoutInflater.from(ShoppingCarActivity.this).inflate(R.layout.row_cart, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) view.findViewById(R.id.car_image);
                holder.goodsName = (TextView) view.findViewById(R.id.car_goodsname);
                holder.goodsPrice = (TextView) view.findViewById(R.id.car_goodsprice);
                holder.sellerName = (TextView) view.findViewById(R.id.car_sellername);
                holder.selectBox = (CheckBox) view.findViewById(R.id.car_checkBox);
                holder.carJia = (ImageButton) view.findViewById(R.id.car_jia);
                holder.carJian = (ImageButton) view.findViewById(R.id.car_jian);
                holder.carNum = (EditText) view.findViewById(R.id.car_num);
                holder.carDelete = (Button) view.findViewById(R.id.row_cart_delete);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final JSONObject item = allData.optJSONObject(i);
            // a recycled row still carries the listener of its previous item
            holder.selectBox.setOnCheckedChangeListener(null);
            // isSelected 1 shows checked; any other value, including a missing key for which
            // optInt gives 0, shows unchecked.
            holder.selectBox.setChecked(item.optInt("isSelected") == 1 ? true : false);
            GlideImgManager.loadImage(ShoppingCarActivity.this, item.optString("fmImg"), holder.imageView);
            holder.goodsName.setText(item.optString("goodsName"));
            holder.goodsPrice.setText("￥" + item.optString("prePrice"));
            holder.sellerName.setText(item.optString("shopName"));
            holder.carNum.setText(item.optString("num"));

            // Writes the new state into this entry's object and the manager, then refreshes the
            // footer. setChecked on carSelectall does not fire its OnClickListener, so this cannot
            // start a select-all or clear-all.
            holder.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    try {
                        item.put("isSelected", b ? 1 : 0);
                        ShoppingCarDataManager.updateData(item);
                        carSelectall.setChecked(ShoppingCarDataManager.isSelectedAll());
                        carAllprice.setText("￥" + ShoppingCarDataManager.allPrice());
                        carPay.setText("去结算(" + ShoppingCarDataManager.getSelectedData().length() + ")");
                    } catch (Exception e) {

                    }
                }
            });


            // Type 1 asks for one more and type 2 for one less; changeNum sends the same code to
            // the server.
            holder.carJia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeNum(item, 1);
                }
            });

            holder.carJian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeNum(item, 2);
                }
            });

            holder.carDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteItem(item);
                }
            });
            return view;
        }
    };

    /**
     * Holds one inflated row's child views, so getView can refill a recycled row without looking
     * them up again.
     */
    public class ViewHolder {
        ImageView imageView;
        TextView goodsName;
        TextView goodsPrice;
        TextView sellerName;
        CheckBox selectBox;
        ImageButton carJia;
        ImageButton carJian;
        EditText carNum;
        Button carDelete;
    }

    /**
     * Loads the first page of at most 100 cart entries. allData is replaced only on success, so a
     * failed refresh keeps the rows shown and the manager's data as they were.
     */
    private void loadData() {
        Map<String, Object> params = new HashMap<>();
        params.put("page", "1");
        params.put("pageSize", "100");
        MyOkHttp.get().post(this, CONFIG_INFO.CONFIG_BASE_URL + "cr/Cart/searchCartList", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // The spinner stops before the code is checked, so it also stops when the server
                // reports an error.
                refreshLayout.setRefreshing(false);
                if (response.optInt("code") == 1) {
                    try {
                        // Every loaded entry starts with isSelected 0, so selections made before a
                        // refresh are dropped.
                        allData = new JSONArray();
                        JSONArray array = response.optJSONObject("data").optJSONArray("records");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.optJSONObject(i);
                            item.put("isSelected", 0);
                            allData.put(item);
                        }
                        ShoppingCarDataManager.setCarData(allData);
                        carSelectall.setChecked(ShoppingCarDataManager.isSelectedAll());
                        carAllprice.setText("￥" + ShoppingCarDataManager.allPrice());
                        cartAdapter.notifyDataSetChanged();
                        carPay.setText("去结算(" + ShoppingCarDataManager.getSelectedData().length() + ")");
                    } catch (Exception e) {

                    }

                } else if (response.optInt("code") == 22 || response.optInt("code") == 23) {
                    startActivity(new Intent(context, LoginActivity.class));
                } else {
                    DIALOG.toast(response.optString("msg"));
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                refreshLayout.setRefreshing(false);
            }
        });

    }

    /**
     * Asks the server to change the quantity of item by one, type 1 up and type 2 down, and
     * updates the row only after code 1 comes back.
     */
    private void changeNum(final JSONObject item, final int type) {
        // A decrease at a count of 1 or less sends no request, so this screen never takes an entry
        // below 1; e.g. num 1 with type 2 returns at once.
        if (type == 2 && item.optInt("num") <= 1) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("goodsId", item.optString("goodsId"));
        params.put("type", type + "");

        MyOkHttp.get().post(this, CONFIG_INFO.CONFIG_BASE_URL + "cr/Cart/updateCart", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (response.optInt("code") == 1) {
                    //改变数目
                    try {
                        // e.g. num 3 becomes 4 for type 1 and 2 for type 2.
                        if (type == 1) {
                            item.put("num", item.optInt("num") + 1);
                        } else {
                            item.put("num", item.optInt("num") - 1);
                        }
                        ShoppingCarDataManager.updateData(item);
                        // allData is taken from the manager again, so the adapter shows the array
                        // the manager holds after the update.
                        allData = ShoppingCarDataManager.getCarData();
                        carAllprice.setText("￥" + ShoppingCarDataManager.allPrice());
                        cartAdapter.notifyDataSetChanged();
                        carPay.setText("去结算(" + ShoppingCarDataManager.getSelectedData().length() + ")");
                    } catch (Exception e) {

                    }

                } else {
                    // Any code other than 1 leaves the count unchanged and shows the server's msg.
                    ToastUtils.showShort(ShoppingCarActivity.this, response.optString("msg"));
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }

    /**
     * Sends goodsId as a GET request; only on code 1 is the entry removed from allData and the
     * footer figures read again from ShoppingCarDataManager. A failed request or any other code
     * leaves the row in place.
     */
    private void deleteItem(final JSONObject item) {
        Map<String, String> params = new HashMap<>();
        params.put("goodsId", item.optString("goodsId"));
        MyOkHttp.get().get(this, CONFIG_INFO.CONFIG_BASE_URL + "cr/Cart/delCart", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (response.optInt("code") == 1) {
                    allData = JSON.remove(allData, item);
                    cartAdapter.notifyDataSetChanged();
                    carAllprice.setText("￥" + ShoppingCarDataManager.allPrice());
                    carSelectall.setChecked(ShoppingCarDataManager.isSelectedAll());
                    carPay.setText("去结算(" + ShoppingCarDataManager.getSelectedData().length() + ")");
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });

    }
}
