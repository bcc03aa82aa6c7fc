/*
 * Shows a paged list of goods from a server search, narrowed by car type and goods type and sorted
 * by an order chosen from panels laid over the list. onCreate fills the shared params map from the
 * intent, and initView wires the listeners and calls reloadData. reloadData resets allData and the
 * page counter before loadData posts params and appends the returned records to allData, which the
 * adapter reads by position. A filter tap opens one panel in goodsListSuperView, fetching its
 * choice list first when none is cached. A choice writes its key into params and reloads from page
 * one.
 */
package com.melvotro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.melvotro.R;
import com.melvotro.onekit.ACTIVITY;
import com.melvotro.onekit.CALLBACK;
import com.melvotro.onekit.GlideImgManager;
import com.melvotro.onekit.JSON;
import com.melvotro.uc.ChooseOrderType;
import com.melvotro.uc.GoodsListCarTypesView;
import com.melvotro.uc.GoodsListFilterView;
import com.melvotro.uc.LoadMoreListView;
import com.melvotro.uc.MyNavigationBar;
import com.melvotro.util.CONFIG_INFO;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.tsy.sdk.myutil.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsListActivity extends ACTIVITY implements View.OnClickListener {

    public static String TAG = "GoodsListActivity";


    /**
     * The generated ViewBinder assigns these fields directly, so they must keep these names and
     * stay non-private.
     */
    @Bind(R.id.goodslist_navigationbar)
    MyNavigationBar goodslistNavigationbar;
    @Bind(R.id.goods_list)
    LoadMoreListView goodsList;
    @Bind(R.id.goods_list_refresh)
    SwipeRefreshLayout goodsListRefresh;
    @Bind(R.id.choose_type)
    LinearLayout chooseType;
    @Bind(R.id.goods_list_superView)
    FrameLayout goodsListSuperView;
    @Bind(R.id.carTypeTitle)
    TextView carTypeTitle;
    @Bind(R.id.choose_cartype)
    LinearLayout chooseCartype;
    @Bind(R.id.goodsTypeTitle)
    TextView goodsTypeTitle;
    @Bind(R.id.orderTitle)
    TextView orderTitle;
    @Bind(R.id.choose_order)
    LinearLayout chooseOrder;


    /**
     * Built once in initView and then added to and removed from goodsListSuperView as the filter
     * bars are tapped.
     */
    private GoodsListFilterView typeFilterView;
    private GoodsListCarTypesView carTypesView;
    private ChooseOrderType chooseOrderType;

    /**
     * Taken from the intent and written into params again before every request.
     */
    private String regionId;
    /**
     * One-based page number sent as "page". loadDataMore raises it, a failed request lowers it
     * back, and reloadData resets it to 1.
     */
    private int pageIndex = 1;
    /**
     * One request body shared by all searches. searchContent, order, carId, typeId and pageSize
     * are set in onCreate, and page and regionId are set in loadData, so later changes persist
     * across requests.
     */
    private Map<String, Object> params = new HashMap<>();
    /**
     * Every row loaded for the current query, read by the adapter by position. Its identity also
     * tells loadData which query a response belongs to.
     */
    private JSONArray allData = new JSONArray();
    /**
     * Becomes true once a page comes back shorter than the page size; after that, load-more
     * requests nothing.
     */
    private boolean isEnd = false;


    /**
     * Cached choice lists for the two filter panels; an empty array means not fetched yet, so the
     * next tap fetches it.
     */
    private JSONArray allTypeData = new JSONArray();
    private JSONArray allCarTypes = new JSONArray();


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
        // Binding must come before initView, which uses the bound views at once.
        ButterKnife.bind(this);


        this.regionId = this.getIntent().getStringExtra("regionId");
        String searchContent = this.getIntent().getStringExtra("searchContent");
        this.params.put("searchContent", searchContent);
        // Starting values: order "0" is the one set by the smart-sort choice, and car and type "0"
        // are the values written when the all option is picked.
        this.params.put("order", "0");
        this.params.put("carId", "0");
        this.params.put("typeId", "0");
        this.params.put("pageSize", CONFIG_INFO.CONFIG_PAGESIZE + "");

        // initView ends by starting the first load.
        this.initView();
    }


    private void loadData() {
        // The page and region are written on every request because params is shared and kept
        // between requests. Filter and sort changes only overwrite their own keys, so the other
        // filters stay in effect.
        this.params.put("page", this.pageIndex + "");
        this.params.put("regionId", this.regionId);
        // A reload replaces allData, so an answer to an earlier query is dropped when it comes late.
        final JSONArray page = this.allData;
        MyOkHttp.get().post(this, CONFIG_INFO.CONFIG_BASE_URL + "cr/Index/searchGoods", this.params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (page != allData) {
                    return;
                }
                // Both spinners stop whatever code the server returned.
                goodsListRefresh.setRefreshing(false);
                goodsList.setLoadState(false);
                if (response.optInt("code") == 1) {
                    JSONArray newList = response.optJSONObject("data").optJSONArray("records");
                    // With a page size of 10, a page of 7 records sets isEnd. A full page of 10
                    // leaves it false, so the next load-more asks again and a later short or empty
                    // page ends the list.
                    if (newList.length() < CONFIG_INFO.CONFIG_PAGESIZE) {
                        isEnd = true;
                    }
                    // The field is reassigned to what JSON.add returns, because the adapter and
                    // the stale-response check both read the field.
                    allData = JSON.add(allData, newList);
                    goodslistAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showShort(GoodsListActivity.this, response.optString("msg"));
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (page != allData) {
                    return;
                }
                // The page was not loaded: the next load-more asks for it again.
                goodsListRefresh.setRefreshing(false);
                goodsList.setLoadState(false);
                pageIndex--;
            }
        });
    }


    private void initView() {

        this.typeFilterView = new GoodsListFilterView(this);
        this.typeFilterView.setIsToTop(true);
        this.carTypesView = new GoodsListCarTypesView(this);
        this.carTypesView.setIsToTop(true);
        chooseOrderType = new ChooseOrderType(this);
        chooseOrderType.setIsToTop(true);

        this.chooseType.setOnClickListener(this);
        this.chooseCartype.setOnClickListener(this);
        this.chooseOrder.setOnClickListener(this);

        // Only a tap on an ImageButton in the bar closes the screen; other parts of the bar do
        // nothing here.
        this.goodslistNavigationbar.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof ImageButton) {
                    finish();
                }
            }
        });
        this.goodsListRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadData();
            }
        });
        this.goodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position indexes allData directly, and the whole row goes to the detail screen
                // as a JSON string under "goodsData".
                intent.putExtra("goodsData", allData.optJSONObject(position).toString());
                intent.setClass(GoodsListActivity.this, GoodsDetailActivity.class);
                startActivity(intent);
            }
        });
        this.goodsList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadDataMore();
            }
        });
        // The adapter is a field initializer, so it already exists here, before any data arrives.
        this.goodsList.setAdapter(this.goodslistAdapter);
        this.reloadData();
    }


    private void reloadData() {
        // A new array makes any request still in flight stale, since its captured page no longer
        // equals allData.
        this.allData = new JSONArray();
        // The list drops the old rows now, before the new page comes.
        this.goodslistAdapter.notifyDataSetInvalidated();
        this.pageIndex = 1;
        this.isEnd = false;
        this.loadData();
    }

    private void loadDataMore() {
        // While a pull-to-refresh is running, load-more does nothing, so a reload and a next page
        // cannot interleave.
        if (this.goodsListRefresh.isRefreshing()) {
            return;
        } else {
            if (isEnd) {
                // At the end of the list, only the footer's loading state is cleared.
                this.goodsList.setLoadState(false);
            } else {
                // The counter rises before the request; onFailure in loadData lowers it back.
                pageIndex++;
                this.loadData();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Each case first removes the panels (its own too: the bar stays tappable over an open
        // panel), so only one filter panel sits in the frame at a time.
        switch (v.getId()) {
            case R.id.choose_cartype: {
                this.goodsListSuperView.removeView(this.typeFilterView);
                this.goodsListSuperView.removeView(this.chooseOrderType);
                this.goodsListSuperView.removeView(this.carTypesView);
                // With the cache empty, this tap only fetches; loadCarTypes adds the panel when
                // the answer arrives.
                if (allCarTypes.length() > 0) {
                    this.goodsListSuperView.addView(this.carTypesView);
                    // isError just closes the panel. A null result means all car types, so carId
                    // is "0"; otherwise carId and carName come from the chosen object.
                    carTypesView.setData(allCarTypes, new CALLBACK() {
                        @Override
                        public void run(boolean isError, Object result) {
                            if (isError) {
                                goodsListSuperView.removeView(carTypesView);
                            } else {
                                String carId;
                                if (result == null) {
                                    carId = "0";
                                    carTypeTitle.setText("全部车型");
                                } else {
                                    carId = ((JSONObject) result).optString("carId");
                                    carTypeTitle.setText(((JSONObject) result).optString("carName"));
                                }
                                params.put("carId", carId);
                                reloadData();
                                goodsListSuperView.removeView(carTypesView);
                            }
                        }
                    });
                } else {
                    loadCarTypes();
                }
                break;
            }
            case R.id.choose_type: {
                this.goodsListSuperView.removeView(this.carTypesView);
                this.goodsListSuperView.removeView(this.chooseOrderType);
                this.goodsListSuperView.removeView(this.typeFilterView);
                // Same flow as the car bar: cached types open the panel at once, otherwise
                // loadTypeData fetches them and opens it.
                if (allTypeData.length() > 0) {
                    this.goodsListSuperView.addView(this.typeFilterView);
                    typeFilterView.setData(allTypeData, new CALLBACK() {
                        @Override
                        public void run(boolean isError, Object result) {
                            if (isError) {
                                goodsListSuperView.removeView(typeFilterView);
                            } else {
                                String typeId;
                                if (result == null) {
                                    typeId = "0";
                                    goodsTypeTitle.setText("全部分类");
                                } else {
                                    typeId = ((JSONObject) result).optString("typeId");
                                    goodsTypeTitle.setText(((JSONObject) result).optString("typeName"));
                                }
                                params.put("typeId", typeId);
                                reloadData();
                                goodsListSuperView.removeView(typeFilterView);
                            }
                        }
                    });
                }else{
                    loadTypeData();
                }
                break;
            }
            case R.id.choose_order: {
                this.goodsListSuperView.removeView(this.typeFilterView);
                this.goodsListSuperView.removeView(this.carTypesView);
                this.goodsListSuperView.removeView(this.chooseOrderType);
                // The order panel needs no fetched data, so it is always added straight away.
                this.goodsListSuperView.addView(this.chooseOrderType);

                chooseOrderType.setCallback(1, new CALLBACK() {
                    @Override
                    public void run(boolean isError, Object result) {
                        // result 0 closes the panel unchanged, 1 sets order "0" with the
                        // smart-sort title, and 2 sets order "1" with the price-sort title.
                        int type = (Integer) result;
                        switch (type) {
                            case 0:
                                goodsListSuperView.removeView(chooseOrderType);
                                break;
                            case 1:
                                params.put("order", "0");
                                goodsListSuperView.removeView(chooseOrderType);
                                orderTitle.setText("智能排序");
                                break;
                            case 2:
                                params.put("order", "1");
                                goodsListSuperView.removeView(chooseOrderType);
                                orderTitle.setText("价格排序");
                                break;
                            default:
                                break;
                        }
                        // Every result, 0 and any other value included, reloads the list.
                        reloadData();
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    /**
     * Fetches the goods types, caches them in allTypeData and opens the type panel with the same
     * choice handling as the choose_type tap.
     */
    private void loadTypeData() {
        MyOkHttp.get().get(this, CONFIG_INFO.CONFIG_BASE_URL + "cr/Relevant/getGoodsType", null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // Any code other than 1, like a failure, leaves the cache empty, so the next tap
                // fetches again.
                if (response.optInt("code") == 1) {
                    allTypeData = response.optJSONArray("data");
                    // A second tap before the answer sent a second request: the panel is added once.
                    goodsListSuperView.removeView(typeFilterView);
                    goodsListSuperView.addView(typeFilterView);
                    typeFilterView.setData(allTypeData, new CALLBACK() {
                        @Override
                        public void run(boolean isError, Object result) {
                            if (isError) {
                                goodsListSuperView.removeView(typeFilterView);
                            } else {
                                String typeId;
                                if (result == null) {
                                    typeId = "0";
                                    goodsTypeTitle.setText("全部分类");
                                } else {
                                    typeId = ((JSONObject) result).optString("typeId");
                                    goodsTypeTitle.setText(((JSONObject) result).optString("typeName"));
                                }
                                params.put("typeId", typeId);
                                reloadData();
                                goodsListSuperView.removeView(typeFilterView);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }

    /**
     * Fetches the car types, caches them in allCarTypes and opens the car panel with the same
     * choice handling as the choose_cartype tap.
     */
    private void loadCarTypes() {
        MyOkHttp.get().get(this, CONFIG_INFO.CONFIG_BASE_URL + "cr/Relevant/getCar", null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // Any code other than 1, like a failure, leaves allCarTypes empty, so the next tap
                // fetches again.
                if (response.optInt("code") == 1) {
                    allCarTypes = response.optJSONArray("data");
                    // A second tap before the answer sent a second request: the panel is added once.
                    goodsListSuperView.removeView(carTypesView);
                    goodsListSuperView.addView(carTypesView);
                    carTypesView.setData(allCarTypes, new CALLBACK() {
                        @Override
                        public void run(boolean isError, Object result) {
                            if (isError) {
                                goodsListSuperView.removeView(carTypesView);
                            } else {
                                String carId;
                                if (result == null) {
                                    carId = "0";
                                    carTypeTitle.setText("全部车型");
                                } else {
                                    carId = ((JSONObject) result).optString("carId");
                                    carTypeTitle.setText(((JSONObject) result).optString("carName"));
                                }
                                params.put("carId", carId);
                                reloadData();
                                goodsListSuperView.removeView(carTypesView);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }

    /**
     * Holds the four views of one row, kept on the row's tag so a reused row skips the
     * findViewById calls.
     */
    public class ViewHolder {
        ImageView imageView;
        TextView nameTV;
        TextView priceTV;
        TextView sellerTV;
    }

    /**
     * Reads allData directly with no copy of its own, so every change to allData must be followed
     * by a notify call.
     */
    BaseAdapter goodslistAdapter = new BaseAdapter() {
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
            // Rows have no id of their own; the position is used.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A null convertView means there is no row to reuse: a new row is inflated and its
            // holder built; otherwise the holder is taken from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(GoodsListActivity.this).inflate(R.layout.row_goodslistview, null);
                viewHolder = new ViewHolder();
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.goods_list_imageview);
                viewHolder.nameTV = (TextView) convertView.findViewById(R.id.goods_list_name);
                viewHolder.priceTV = (TextView) convertView.findViewById(R.id.goods_list_price);
                viewHolder.sellerTV = (TextView) convertView.findViewById(R.id.goods_list_sellername);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // optString gives an empty string for a missing key, so a row with absent fields shows
            // blanks.
            JSONObject item = allData.optJSONObject(position);
            GlideImgManager.loadImage(GoodsListActivity.this, item.optString("fmImg"), viewHolder.imageView);
            viewHolder.nameTV.setText(item.optString("goodsName"));
            // The price is shown with a yuan sign before it.
            viewHolder.priceTV.setText("￥" + item.optString("prePrice"));
            viewHolder.sellerTV.setText(item.optString("shopName"));
            return convertView;
        }
    };
}
