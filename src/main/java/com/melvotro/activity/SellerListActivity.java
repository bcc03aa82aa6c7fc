/*
 * Shows a paged, pull-to-refresh list of sellers fetched by POSTing the shared params map to
 * searchSeller. The map is filled from the launching Intent and later changed by a car-type panel
 * and a sort-order panel, both laid over the list inside sellerListSuperView. Every filter change
 * writes into params and then calls reloadData, which resets paging and fetches page 1. Load-more
 * fetches the next page, and each successful answer is appended into allData, which the adapter
 * reads on every call. Car types are fetched on the first tap and cached in allCarTypes, and
 * tapping a row opens SellerDetailActivity with that row's JSON.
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
import butterknife.OnClick;

import com.melvotro.R;
import com.melvotro.onekit.ACTIVITY;
import com.melvotro.onekit.CALLBACK;
import com.melvotro.onekit.GlideImgManager;
import com.melvotro.onekit.JSON;
import com.melvotro.uc.ChooseOrderType;
import com.melvotro.uc.GoodsListCarTypesView;
import com.melvotro.uc.LoadMoreListView;
import com.melvotro.uc.MyNavigationBar;
import com.melvotro.uc.StarBar;
import com.melvotro.util.CONFIG_INFO;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.tsy.sdk.myutil.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SellerListActivity extends ACTIVITY {
    public static String TAG = "SellerListActivity";

    @Bind(R.id.sellerlist_navigationbar)
    MyNavigationBar sellerlistNavigationbar;

    @Bind(R.id.seller_list)
    LoadMoreListView sellerList;
    @Bind(R.id.seller_carType)
    LinearLayout sellerCarType;
    @Bind(R.id.seller_orderType)
    LinearLayout sellerOrderType;

    @Bind(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    /**
     * Kept so it can be forwarded with each opened seller detail.
     */
    private String regionId;

    /**
     * Request body for every searchSeller call: the filter handlers overwrite keys in it, and
     * loadData sets "page" just before each request.
     */
    Map<String, Object> params = new HashMap<>();

    /**
     * One-based number of the page last requested; it is rolled back when that request fails.
     */
    private int pageIndex;
    /**
     * Rows loaded so far, in page order. Its object identity also tells a response which query it
     * belongs to.
     */
    private JSONArray allData = new JSONArray();
    /**
     * Set once a page comes back shorter than the page size, and cleared by reloadData; while set,
     * load-more does nothing.
     */
    private boolean isEnd = false;

    private GoodsListCarTypesView carTypesView;
    private ChooseOrderType chooseOrderType;

    @Bind(R.id.seller_carTypeTV)
    TextView sellerCarTypeTV;
    @Bind(R.id.seller_orderTypeTV)
    TextView sellerOrderTypeTV;
    @Bind(R.id.seller_list_superView)
    FrameLayout sellerListSuperView;

    /**
     * Cache of car types from getCar. While it is empty, a tap on the car-type row fetches it
     * again.
     */
    private JSONArray allCarTypes = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_list);
        // The bind must follow setContentView so that the ids resolve; before it, every @Bind
        // field is null.
        ButterKnife.bind(this);

        // String extras that were not passed go into params as null. qcId defaults to 0.
        regionId = getIntent().getStringExtra("regionId");
        params.put("regionId", regionId);
        params.put("searchContent", getIntent().getStringExtra("searchContent"));
        // The starting values match the first sort option ("0") and the all-car-types choice ("0")
        // that the panels set back later.
        params.put("order", "0");
        params.put("carId", "0");
        params.put("pageSize", CONFIG_INFO.CONFIG_PAGESIZE + "");//家每页多少条数据
        params.put("qcId", getIntent().getIntExtra("qcId", 0));

        params.put("pointLat", getIntent().getStringExtra("pointLat"));
        params.put("pointLng", getIntent().getStringExtra("pointLng"));

        initView();
    }

    private void initView() {
        // The bar hands clicks on its parts to this listener, and only a click on an ImageButton
        // closes the screen.
        sellerlistNavigationbar.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof ImageButton) {
                    finish();
                }
            }
        });

        // Each panel is created once and reused; showing it adds it to sellerListSuperView, and
        // closing it removes it again.
        carTypesView = new GoodsListCarTypesView(this);
        chooseOrderType = new ChooseOrderType(this);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadData();
            }
        });

        sellerList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadDataMore();
            }
        });
        sellerList.setAdapter(sellerListAdapter);
        // The position indexes allData directly, and the row is passed on as a JSON string.
        sellerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(SellerListActivity.this, SellerDetailActivity.class).putExtra("regionId", regionId).putExtra("sellerData", allData.optJSONObject(position).toString()));
            }
        });

        // The first page loads through the same path as a pull-to-refresh.
        reloadData();
    }

    /**
     * Held in each row's tag, so findViewById runs only when a row is first inflated, not when a
     * row is recycled.
     */
    public class ViewHolder {
        ImageView imageView;
        TextView sellerName;
        TextView sellerDistance;
        TextView sellerScore;
        StarBar sellerStar;
    }

    /**
     * Every method reads the allData field at call time, so reassigning it and notifying the list
     * is enough to change what is shown.
     */
    BaseAdapter sellerListAdapter = new BaseAdapter() {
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

            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(SellerListActivity.this).inflate(R.layout.row_sellerlist, null);
                viewHolder = new ViewHolder();
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.seller_imageview);
                viewHolder.sellerName = (TextView) convertView.findViewById(R.id.seller_name);
                viewHolder.sellerDistance = (TextView) convertView.findViewById(R.id.seller_distance);
                viewHolder.sellerScore = (TextView) convertView.findViewById(R.id.seller_score);
                viewHolder.sellerStar = (StarBar) convertView.findViewById(R.id.seller_starbar);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            JSONObject item = allData.optJSONObject(position);
            // fmImg is the image address, shopName the title and score the rating, all read as
            // strings from the row.
            GlideImgManager.loadImage(SellerListActivity.this, item.optString("fmImg"), viewHolder.imageView);
            viewHolder.sellerName.setText(item.optString("shopName"));
            viewHolder.sellerScore.setText(item.optString("score") + "分");
            // juli is divided by 1000 and shown in km; for example, "1500" becomes 1500f / 1000.0
            // = 1.5, shown as "1.5km".
            viewHolder.sellerDistance.setText(Float.parseFloat(item.optString("juli")) / (double) 1000 + "km");
            // The same score string feeds both the text and the star bar.
            viewHolder.sellerStar.setStarMark(Float.parseFloat(item.optString("score")));
            return convertView;
        }
    };

    /**
     * isEnd is cleared so load-more works again, and the page restarts at 1 before the request.
     */
    private void reloadData(){
        isEnd = false;
        allData = new JSONArray();
        // The list drops the old rows now, before the new page comes.
        sellerListAdapter.notifyDataSetInvalidated();
        pageIndex = 1;
        loadData();
    }
    /**
     * Load-more is refused during a pull refresh or after the last page. setLoadState(false) then
     * ends the list's loading state so it can ask again later.
     */
    private void loadDataMore(){
        if (refreshLayout.isRefreshing() || isEnd) { // 正在刷新或者已无更多数据
            sellerList.setLoadState(false);
        } else {
            pageIndex++;
            loadData();
        }
    }
    /**
     * Sends params with the current page number. The callbacks check the captured array before
     * touching any view or state.
     */
    private void loadData() {
        params.put("page", pageIndex);
        // A reload replaces allData, so an answer to an earlier query is dropped when it comes late.
        final JSONArray page = allData;
        MyOkHttp.get().post(
                SellerListActivity.this,
                CONFIG_INFO.CONFIG_BASE_URL + "cr/Index/searchSeller",
                params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (page != allData) {
                            return;
                        }
                        // Both the refresh spinner and the list's loading state end on every
                        // answer to the current query.
                        refreshLayout.setRefreshing(false);
                        sellerList.setLoadState(false);
                        // A code of 1 means the records are present. Any other code leaves allData
                        // and the list unchanged.
                        if (response.optInt("code") == 1) {
                            JSONArray array = response.optJSONObject("data").optJSONArray("records");
                            // For example, with a page size of 10, 7 records end paging; exactly
                            // 10 records allow one more load-more, which may return none.
                            if (array.length() < CONFIG_INFO.CONFIG_PAGESIZE) {
                                isEnd = true;
                            }
                            // The list is then told to redraw with the grown data.
                            allData = JSON.add(allData, array);
                            sellerListAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        if (page != allData) {
                            return;
                        }
                        refreshLayout.setRefreshing(false);
                        sellerList.setLoadState(false);
                        // The page was not loaded: the next load-more asks for it again.
                        pageIndex--;
                    }
                }
        );
    }

    /**
     * Fetches the car types with GET, caches them, and only then shows the car-type panel.
     */
    private void loadCarTypes() {
        MyOkHttp.get().get(this, CONFIG_INFO.CONFIG_BASE_URL + "cr/Relevant/getCar", null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (response.optInt("code") == 1) {
                    allCarTypes = response.optJSONArray("data");
                    // A second tap before the answer sent a second request: the panel is added once.
                    sellerListSuperView.removeView(carTypesView);
                    sellerListSuperView.addView(carTypesView);
                    // An error closes the panel and leaves the filter as it was. A null result
                    // selects all car types (carId 0), and any other result must be a JSONObject
                    // whose carId and carName are used. A filter choice then reloads page 1 and
                    // closes the panel.
                    carTypesView.setData(allCarTypes, new CALLBACK() {
                        @Override
                        public void run(boolean isError, Object result) {
                            if (isError) {
                                sellerListSuperView.removeView(carTypesView);
                                return;
                            }
                            if (result == null) {
                                params.put("carId", 0);
                                sellerCarTypeTV.setText("全部车型");
                            } else {
                                LogUtils.e(TAG, result.toString());
                                params.put("carId", ((JSONObject) result).optString("carId"));
                                sellerCarTypeTV.setText(((JSONObject) result).optString("carName"));
                            }
                            reloadData();
                            sellerListSuperView.removeView(carTypesView);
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
     * Both rows use this handler. Each tap first removes both panels, so at most one panel is
     * shown at a time.
     */
    @OnClick({R.id.seller_carType, R.id.seller_orderType})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.seller_carType:
                sellerListSuperView.removeView(carTypesView);
                sellerListSuperView.removeView(chooseOrderType);
                // With nothing cached, the panel appears only once the getCar answer arrives.
                if (allCarTypes.length()<=0){
                    loadCarTypes();
                }else {
                    sellerListSuperView.addView(carTypesView);
                    carTypesView.setData(allCarTypes, new CALLBACK() {
                        @Override
                        public void run(boolean isError, Object result) {
                            if (isError) {
                                sellerListSuperView.removeView(carTypesView);
                                return;
                            }
                            if (result == null) {
                                params.put("carId", 0);
                                sellerCarTypeTV.setText("全部车型");
                            } else {
                                LogUtils.e(TAG, result.toString());
                                params.put("carId", ((JSONObject) result).optString("carId"));
                                sellerCarTypeTV.setText(((JSONObject) result).optString("carName"));
                            }
                            reloadData();
                            sellerListSuperView.removeView(carTypesView);
                        }
                    });
                }
                break;
            case R.id.seller_orderType:
                sellerListSuperView.removeView(carTypesView);
                sellerListSuperView.removeView(chooseOrderType);
                sellerListSuperView.addView(chooseOrderType);
                // The result must be an Integer, or the cast below fails. A result of 0 only
                // closes the panel, while 1, 2 and 3 set order to "0", "1" or "2" with a matching
                // label.
                chooseOrderType.setCallback(2, new CALLBACK() {
                    @Override
                    public void run(boolean isError, Object result) {
                        int type = (int) result;
                        switch (type) {
                            case 0:
                                sellerListSuperView.removeView(chooseOrderType);
                                break;
                            case 1:
                                params.put("order", "0");
                                sellerOrderTypeTV.setText("智能排序");
                                sellerListSuperView.removeView(chooseOrderType);
                                break;
                            case 2:
                                params.put("order", "1");
                                sellerOrderTypeTV.setText("距离排序");
                                sellerListSuperView.removeView(chooseOrderType);
                                break;
                            case 3:
                                params.put("order", "2");
                                sellerOrderTypeTV.setText("星级排序");
                                sellerListSuperView.removeView(chooseOrderType);
                                break;
                        }
                        // This runs for every result, 0 included, so page 1 is fetched again after
                        // each choice.
                        reloadData();
                    }
                });
                break;
        }
    }
}
