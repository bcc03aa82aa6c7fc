/*
 * Shows one seller's profile above a paged, filterable list of that seller's goods. The seller
 * JSON from the launching intent gives the id for the profile request and for every goods query.
 * The shared params map carries the current filters (sort order, car, category, special-price
 * flag, region, page) into each request. A filter tap updates params and calls reloadData, which
 * clears allData and fetches page 1; pull-to-refresh does the same, and reaching the bottom
 * fetches the next page through loadDataMore. Two header rows shift list positions by two, and a
 * floating copy of the menu row appears once the profile header scrolls away.
 */
package com.melvotro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.melvotro.R;
import com.melvotro.onekit.ACTIVITY;
import com.melvotro.onekit.APP;
import com.melvotro.onekit.CALLBACK;
import com.melvotro.onekit.CONFIG;
import com.melvotro.onekit.GlideImgManager;
import com.melvotro.onekit.JSON;
import com.melvotro.onekit.String_;
import com.melvotro.uc.ChooseOrderType;
import com.melvotro.uc.GoodsListCarTypesView;
import com.melvotro.uc.GoodsListFilterView;
import com.melvotro.uc.LoadMoreListView;
import com.melvotro.uc.MyNavigationBar;
import com.melvotro.uc.StarBar;
import com.melvotro.util.CONFIG_INFO;
import com.melvotro.util.GlideImageLoader;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.tsy.sdk.myutil.DeviceUtils;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SellerDetailActivity extends ACTIVITY implements View.OnClickListener {

    public static String TAG = "SellerDetailActivity";

    /**
     * Views bound by the generated binder when ButterKnife.bind runs in onCreate; they stay null
     * until then.
     */
    @Bind(R.id.sellerdetail_navigationbar)
    MyNavigationBar sellerdetailNavigationbar;
    @Bind(R.id.sellerdetail_list)
    LoadMoreListView sellerdetailList;
    @Bind(R.id.float_bar)
    FrameLayout floatBar;
    @Bind(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @Bind(R.id.sellerdetail_superview)
    FrameLayout sellerdetailSuperview;

    /**
     * Views inside the inflated profile header, filled by bindBaseInfo once the seller info
     * request succeeds.
     */
    private TextView sellerName;
    private TextView sellerScore;
    private TextView sellerSoald;
    private TextView sellerAddress;
    private StarBar sellerStar;
    private RelativeLayout sellerPhone;
    private Banner sellerBanner;

    /**
     * Menu controls in the section row, which scrolls with the list as its second header.
     */
    private Button sellerNew;
    private Button sellerOld;
    private Button sellerTime;
    private LinearLayout sellerCarType;
    private TextView sellerCarTypeTV;
    private LinearLayout sellerGoodsType;
    private TextView sellerGoodsTypeTV;
    private LinearLayout sellerOrderType;
    private TextView sellerOrderTypeTV;

    /**
     * The same menu controls found inside floatBar. They share ids with the section row, so
     * onClick handles both copies in one switch, and each selection updates both so they show the
     * same state.
     */
    private Button sellerNewThis;
    private Button sellerOldThis;
    private Button sellerTimeThis;
    private LinearLayout sellerCarTypeThis;
    private TextView sellerCarTypeTVThis;
    private LinearLayout sellerGoodsTypeThis;
    private TextView sellerGoodsTypeTVThis;
    private LinearLayout sellerOrderTypeThis;
    private TextView sellerOrderTypeTVThis;

    /**
     * Goods rows of every page loaded so far. The adapter reads it directly, and loadData compares
     * its identity to drop late answers, so a reload must replace it, not clear it.
     */
    private JSONArray allData = new JSONArray();
    View headerView, sectionView, footerView;  // 头部视图 分区视图 底部view
    private boolean isEnd = false;     // 是否到达底部
    private int pageIndex = 1;         // 当前页码
    private String regionId;           // 定位地区Id
    /**
     * Query sent with every goods request. Filters set here persist across reloads until a menu
     * tap changes them; loadData adds the page number each time.
     */
    Map<String, Object> params = new HashMap<String, Object>();
    private GoodsListFilterView typeFilterView;  // 分类浮窗
    private GoodsListCarTypesView carTypesView;  // 车型浮窗
    private JSONObject sellerData;               // 商家详细信息
    private ChooseOrderType chooseOrderType;     // 排序浮窗
    /**
     * Category and car type lists are fetched once on the first tap of their menu, then kept here;
     * an empty array means not loaded yet.
     */
    private JSONArray allTypeData = new JSONArray();
    private JSONArray allCarTypes = new JSONArray();

    private int loadType = 0;      // 加载类型 0为新品 1为二手


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_detail);
        // Must come before initView, which reads the bound navigation bar, list, float bar and
        // refresh layout.
        ButterKnife.bind(this);
        initView();

        // Read before the goods query is built so the region goes into params.
        regionId = CONFIG.get(CONFIG_INFO.CONFIG_REGIONID);

        try {
            // A missing or malformed sellerData extra throws here, and the method returns before
            // params is filled and before any goods load; the screen then stays on its empty list.
            sellerData = new JSONObject(getIntent().getStringExtra("sellerData"));
            loadSellerInfo(sellerData.optString("sellerId"));
        } catch (Exception ex) {
            return;
        }



        // Start with no sort, car or category filter; loadData adds the page number later.
        params.put("order", 0);
        params.put("carId", 0);
        params.put("typeId", 0);
        params.put("regionId", regionId);
        params.put("sellerId", sellerData.optString("sellerId"));
        params.put("pageSize", CONFIG_INFO.CONFIG_PAGESIZE);

        // 数据刷新
        reloadData();



    }

    /**
     * Builds the three filter popups, inflates the header and section rows, and wires every
     * listener; it runs once from onCreate, before any data arrives.
     */
    private void initView() {

        typeFilterView = new GoodsListFilterView(this);
        typeFilterView.setIsToTop(true);
        // 车型浮窗
        carTypesView = new GoodsListCarTypesView(this);
        carTypesView.setIsToTop(true);
        // 排序浮窗
        chooseOrderType = new ChooseOrderType(this);
        chooseOrderType.setIsToTop(false);

        // 头部
        sellerdetailNavigationbar.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof ImageButton) {
                    finish();
                }
            }
        });

        // 加载头部信息
        headerView = LayoutInflater.from(this).inflate(R.layout.uc_header_sellerdetail, sellerdetailList, false);
        sellerBanner = (Banner) headerView.findViewById(R.id.sellerdetail_bannerView);
        sellerName = (TextView) headerView.findViewById(R.id.sellerdetail_name);
        sellerScore = (TextView) headerView.findViewById(R.id.sellerdetail_score);
        sellerSoald = (TextView) headerView.findViewById(R.id.sellerdetail_soald);
        sellerAddress = (TextView) headerView.findViewById(R.id.sellerdetail_address);
        sellerStar = (StarBar) headerView.findViewById(R.id.sellerdetail_starbar);
        sellerPhone = (RelativeLayout) headerView.findViewById(R.id.sellerdetail_phone);
        sellerPhone.setOnClickListener(this);

        // 分层视图
        sectionView = LayoutInflater.from(this).inflate(R.layout.uc_sellerdetail_section, sellerdetailList, false);
        // 菜单按钮初始化
        sellerNew = (Button) sectionView.findViewById(R.id.sellerdetail_new);
        sellerOld = (Button) sectionView.findViewById(R.id.sellerdetail_old);
        sellerTime = (Button) sectionView.findViewById(R.id.sellerdetail_time);        // 特价
        sellerCarType = (LinearLayout) sectionView.findViewById(R.id.sellerdetail_carTpey);     // 车型
        sellerGoodsType = (LinearLayout) sectionView.findViewById(R.id.sellerdetail_goodsType); // 分类
        sellerOrderType = (LinearLayout) sectionView.findViewById(R.id.sellerdetail_orderType); // 排序
        sellerCarTypeTV = (TextView) sectionView.findViewById(R.id.sellerdetail_carTpey_textView);
        sellerGoodsTypeTV = (TextView) sectionView.findViewById(R.id.sellerdetail_goodsType_textView);
        sellerOrderTypeTV = (TextView) sectionView.findViewById(R.id.sellerdetail_orderType_textView);

        sellerCarType.setOnClickListener(this);
        sellerGoodsType.setOnClickListener(this);
        sellerOrderType.setOnClickListener(this);

        sellerNew.setOnClickListener(this);
        sellerOld.setOnClickListener(this);
        sellerTime.setOnClickListener(this);

        // 悬浮栏中的菜单
        sellerNewThis = (Button) floatBar.findViewById(R.id.sellerdetail_new);
        sellerOldThis = (Button) floatBar.findViewById(R.id.sellerdetail_old);
        sellerTimeThis = (Button) floatBar.findViewById(R.id.sellerdetail_time);        // 特价
        sellerCarTypeThis = (LinearLayout) floatBar.findViewById(R.id.sellerdetail_carTpey);     // 车型
        sellerGoodsTypeThis = (LinearLayout) floatBar.findViewById(R.id.sellerdetail_goodsType); // 分类
        sellerOrderTypeThis = (LinearLayout) floatBar.findViewById(R.id.sellerdetail_orderType); // 排序
        sellerCarTypeTVThis = (TextView) floatBar.findViewById(R.id.sellerdetail_carTpey_textView);
        sellerGoodsTypeTVThis = (TextView) floatBar.findViewById(R.id.sellerdetail_goodsType_textView);
        sellerOrderTypeTVThis = (TextView) floatBar.findViewById(R.id.sellerdetail_orderType_textView);

        sellerCarTypeThis.setOnClickListener(this);
        sellerGoodsTypeThis.setOnClickListener(this);
        sellerOrderTypeThis.setOnClickListener(this);

        sellerNewThis.setOnClickListener(this);
        sellerOldThis.setOnClickListener(this);
        sellerTimeThis.setOnClickListener(this);

        // Order matters: the profile header is position 0 and the section row position 1, which is
        // why item clicks and the float bar test against 1.
        sellerdetailList.addHeaderView(headerView);
        sellerdetailList.addHeaderView(sectionView);
        // 下拉刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadData();
            }
        });
        // 上拉加载
        sellerdetailList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadDataMore();
            }
        });
        // 点击事件
        sellerdetailList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions 0 and 1 are the header rows; goods start at 2. For example, tapping
                // position 3 opens allData index 1.
                if (position > 1) {
                    Intent intent = new Intent();
                    // The tapped goods JSON is passed as a string extra for the detail screen to
                    // parse.
                    intent.putExtra("goodsData", allData.optJSONObject(position - 2).toString());
                    intent.setClass(SellerDetailActivity.this, GoodsDetailActivity.class);
                    startActivity(intent);
                }


            }
        });

        sellerdetailList.setAdapter(sellerDetailListAdapter);

        // 监听
        sellerdetailList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // When the first visible position is 1 or more, the profile header has scrolled
                // off, so the floating menu stands in for the section row as it leaves the top.
                if (firstVisibleItem >= 1) {
                    floatBar.setVisibility(View.VISIBLE);
                } else {
                    floatBar.setVisibility(View.GONE);
                }

            }
        });

    }

    // 重加载数据
    private void reloadData() {

        // Resets paging and the row buffer, then asks for page 1 again. The list drops the old
        // rows now, before the new page comes.
        isEnd = false;
        allData = new JSONArray();
        // Invalidating at once makes the adapter report zero rows, since getCount reads the fresh
        // empty array.
        sellerDetailListAdapter.notifyDataSetInvalidated();
        pageIndex = 1;
        loadData();

    }

    // 加载更多
    private void loadDataMore() {
        // A pull-to-refresh already reloads page 1, so a load-more now would fetch page 2 of a
        // list that is being rebuilt.
        if (refreshLayout.isRefreshing()) {
            return;
        }
        // No more pages: stop the footer loader without sending a request.
        if (isEnd) {
            sellerdetailList.setLoadState(false);
            return;
        }
        // Advanced before the request so loadData sends the next page; onFailure steps it back.
        pageIndex++;

        loadData();
    }
    /**
     * 加载数据
     * loadType 0为新品 1为二手
     */
    private void loadData() {

        // The page number is the only per-call entry in params; every other key holds the current
        // filter.
        params.put("page", pageIndex);
        String URL = "";
        // loadType picks the endpoint: 0 queries new goods, anything else queries used goods,
        // which the special-price filter also uses.
        if (loadType == 0) {
            URL = "cr/Seller/searchNewGoods";
        } else {
            URL = "cr/Seller/searchUsedGoods";
        }

        // A reload replaces allData, so an answer to an earlier query is dropped when it comes late.
        final JSONArray page = allData;
        MyOkHttp.get().post(this, CONFIG_INFO.CONFIG_BASE_URL + URL, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (page != allData) {
                    return;
                }
                // Both loaders are stopped whichever way the request went, so neither spinner
                // stays on.
                sellerdetailList.setLoadState(false);
                refreshLayout.setRefreshing(false);
                int code = response.optInt("code");
                if (code == 1) {
                    JSONObject data = response.optJSONObject("data");
                    JSONArray records = data.optJSONArray("records");
                    // A short page marks the end. For example, with a page size of 10, a page of 7
                    // records sets isEnd and the next load-more stops at once.
                    if (records.length() < CONFIG_INFO.CONFIG_PAGESIZE) {
                        isEnd = true;
                    }
                    // Records are appended to the buffer the request was sent against, so pages
                    // stack in order.
                    allData = JSON.add(allData, records);
                    sellerDetailListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (page != allData) {
                    return;
                }
                sellerdetailList.setLoadState(false);
                refreshLayout.setRefreshing(false);
                // The page was not loaded: the next load-more asks for it again.
                pageIndex--;
            }
        });
    }

    /**
     * 加载商家信息详情 和 广告
     *
     * @param sellerId
     */
    private void loadSellerInfo(String sellerId) {
        // The profile loads apart from the goods list; a failed answer leaves the header blank.
        MyOkHttp.get().get(this, CONFIG_INFO.CONFIG_BASE_URL + "cr/Seller/searchSellerInfo?sellerId=" + sellerId, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                int code = response.optInt("code");
                if (code == 1) {
                    bindBaseInfo(response.optJSONObject("data"));
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }

    private void bindBaseInfo(JSONObject data) {
        // The server copy replaces the intent's data, so the phone number used by the call button
        // comes from this answer.
        sellerData = data;
        // Banner settings go in before addBanners calls start, which runs them.
        sellerBanner.setBannerStyle(1);
        sellerBanner.setDelayTime(3000);
        sellerBanner.setImageLoader(new GlideImageLoader());
        // 读取图片
        addBanners(data.optJSONArray("showImg"));

        sellerName.setText(data.optString("shopName"));      //商家名称
        sellerScore.setText(data.optString("score") + "分"); //商家评分
        // An empty sale count shows as 0 rather than a bare label.
        sellerSoald.setText("销售数量：" + (String_.isEmpty(data.optString("saleNum")) ? "0" : data.optString("saleNum"))); //销售数量
        sellerAddress.setText(data.optString("pcrName") + data.optString("addressDetail")); // 商家地址
        // The star rating uses the same score text as the label above; an empty score gives zero
        // stars.
        sellerStar.setStarMark(String_.isEmpty(data.optString("score")) ? 0 : Float.parseFloat(data.optString("score")));   // 评分星星
    }

    /** 添加轮番 */
    private void addBanners(JSONArray banners) {
        // Each banner entry is read as a string, and the list is handed to the banner whole.
        List<String> bannerArr = new ArrayList<>();
        for (int i = 0; i < banners.length(); i++) {
            bannerArr.add(banners.optString(i));
        }
        sellerBanner.setImages(bannerArr);
        sellerBanner.start();
    }

    @Override
    public void onClick(View v) {
        // Ids are shared by the section row and the float bar, so one case serves both copies of a
        // control.
        int id = v.getId();
        switch (id) {
            case R.id.sellerdetail_phone:    // 拨号
                // Dials the number held in sellerData, which bindBaseInfo refreshes from the
                // server.
                APP.callPhone(sellerData.optString("shopMobile"));
                break;
            case R.id.sellerdetail_new:    // 新品
                // The menu works as one choice: every button is reset, then the tapped pair is
                // highlighted in both bars.
                initMenuButton();
                sellerNewThis.setTextColor(this.getResources().getColor(R.color.color_white));
                sellerNewThis.setBackgroundColor(this.getResources().getColor(R.color.color_orange));
                sellerNew.setTextColor(this.getResources().getColor(R.color.color_white));
                sellerNew.setBackgroundColor(this.getResources().getColor(R.color.color_orange));
                loadType = 0;
                // Dropping goodsType turns off the special-price filter that the third button
                // sets.
                if (params.containsKey("goodsType"))
                    params.remove("goodsType");
                reloadData();
                break;
            case R.id.sellerdetail_old:    // 二手
                initMenuButton();
                sellerOldThis.setTextColor(this.getResources().getColor(R.color.color_white));
                sellerOldThis.setBackgroundColor(this.getResources().getColor(R.color.color_orange));
                sellerOld.setTextColor(this.getResources().getColor(R.color.color_white));
                sellerOld.setBackgroundColor(this.getResources().getColor(R.color.color_orange));
                loadType = 1;
                if (params.containsKey("goodsType"))
                    params.remove("goodsType");
                reloadData();
                break;
            case R.id.sellerdetail_time:    //特价
                initMenuButton();
                sellerTimeThis.setTextColor(this.getResources().getColor(R.color.color_white));
                sellerTimeThis.setBackgroundColor(this.getResources().getColor(R.color.color_orange));
                sellerTime.setTextColor(this.getResources().getColor(R.color.color_white));
                sellerTime.setBackgroundColor(this.getResources().getColor(R.color.color_orange));
                // Special price queries the used-goods endpoint with goodsType 3 added to params.
                loadType = 1;
                params.put("goodsType", "3");
                reloadData();
                break;
            case R.id.sellerdetail_carTpey:    // 车型
                // Removes any spacer footer left by the sort popup, so the list returns to its
                // normal length.
                listRemoveFooterView();  // 列表底部清空
                // Only one popup sits over the list at a time, so the popups (this one too: the bar
                // stays tappable over an open popup) are removed before this one is added.
                sellerdetailSuperview.removeView(typeFilterView);
                sellerdetailSuperview.removeView(chooseOrderType);
                sellerdetailSuperview.removeView(carTypesView);

                // On the first tap the car types are fetched, and loadCarTypes shows the popup
                // when they arrive.
                if (allCarTypes.length() <= 0) {
                    loadCarTypes();
                    return;
                }

                sellerdetailSuperview.addView(carTypesView);
                carTypesView.setData(allCarTypes, new CALLBACK() {
                    @Override
                    public void run(boolean isError, Object result) {
                        if (isError) {
                            sellerdetailSuperview.removeView(carTypesView);
                        } else {
                            String carId;
                            // A null result means all car types, sent as carId 0.
                            if (result == null) {
                                carId = "0";
                                sellerCarTypeTV.setText("全部车型");
                                sellerCarTypeTVThis.setText("全部车型");
                            } else {
                                carId = ((JSONObject) result).optString("carId");
                                sellerCarTypeTV.setText(((JSONObject) result).optString("carName"));
                                sellerCarTypeTVThis.setText(((JSONObject) result).optString("carName"));
                            }
                            // The chosen car replaces the previous one in params, and the list
                            // reloads from page 1 with it.
                            params.put("carId", carId);
                            reloadData();
                            sellerdetailSuperview.removeView(carTypesView);
                        }
                    }
                });

                break;
            case R.id.sellerdetail_goodsType:    // 商品分类
                listRemoveFooterView();  // 列表底部清空
                sellerdetailSuperview.removeView(carTypesView);
                sellerdetailSuperview.removeView(chooseOrderType);
                sellerdetailSuperview.removeView(typeFilterView);

                // On the first tap the categories are fetched, and loadTypeData shows the popup
                // when they arrive.
                if (allTypeData.length() <= 0) {
                    loadTypeData();
                    return;
                }

                // Popups go into the superview frame, so they sit over the list instead of in it.
                sellerdetailSuperview.addView(typeFilterView);
                typeFilterView.setData(allTypeData, new CALLBACK() {
                    @Override
                    public void run(boolean isError, Object result) {

                        if (isError) {
                            sellerdetailSuperview.removeView(typeFilterView);
                        } else {
                            final JSONObject typeItem = (JSONObject) result;
                            String typeId = "";
                            // A null result means "all categories", sent as typeId "0". typeItem is
                            // only read in the non-null branch.
                            if (result == null) {
                                typeId = "0";
                                sellerGoodsTypeTV.setText("全部分类");
                                sellerGoodsTypeTVThis.setText("全部分类");
                            } else {
                                typeId = typeItem.optString("typeId");
                                sellerGoodsTypeTV.setText(typeItem.optString("typeName"));
                                sellerGoodsTypeTVThis.setText(typeItem.optString("typeName"));
                            }
                            params.put("typeId", typeId);
                            reloadData();
                            sellerdetailSuperview.removeView(typeFilterView);
                        }

                    }
                });
                break;
            case R.id.sellerdetail_orderType:   // 排序
                listRemoveFooterView();

                // The float bar is hidden while the header is still showing. The sort popup needs
                // the menu at the top, so the list is scrolled to put the section row there.
                if (floatBar.getVisibility() != View.VISIBLE) {
                    if (footerView == null) {
                        footerView = new View(this);
                        int[] size = DeviceUtils.getDeviceSize(this);
                        // The spacer is screen height less 148 dp, tall enough for the section row
                        // to reach the top when the list is short. For example, with size[1] of
                        // 1920 px and dip2px giving 444 px, it is 1476 px tall.
                        footerView.setLayoutParams(new AbsListView.LayoutParams(size[0], size[1] - DeviceUtils.dip2px(this, 148.0f)));
                    }
                    // 进行定位到点
                    sellerdetailList.addFooterView(footerView);
                    // Position 1 is the section row, so the menu lines up where the popup expects
                    // it.
                    sellerdetailList.setSelection(1);

                }

                sellerdetailSuperview.removeView(typeFilterView);
                sellerdetailSuperview.removeView(carTypesView);
                sellerdetailSuperview.removeView(chooseOrderType);
                // Removed first so that a second tap leaves a single copy of the sort popup.
                sellerdetailSuperview.addView(chooseOrderType);
                chooseOrderType.setCallback(1, new CALLBACK() {
                    @Override
                    public void run(boolean isError, Object result) {
                        // The popup reports an integer choice: 0 closes it with nothing changed, 1
                        // sets order 0, and 2 sets order 1.
                        int t = (Integer) result;
                        switch (t) {
                            case 0:
                                sellerdetailSuperview.removeView(chooseOrderType);
                                break;
                            case 1:
                                params.put("order", "0");
                                sellerdetailSuperview.removeView(chooseOrderType);
                                sellerOrderTypeTV.setText("智能排序");
                                sellerOrderTypeTVThis.setText("智能排序");
                                reloadData();
                                break;
                            case 2:
                                params.put("order", "1");
                                sellerdetailSuperview.removeView(chooseOrderType);
                                sellerOrderTypeTV.setText("价格排序");
                                sellerOrderTypeTVThis.setText("价格排序");
                                reloadData();
                                break;
                        }

                        // The spacer is dropped whatever the choice, so the list goes back to its
                        // real length.
                        listRemoveFooterView();

                    }
                });

                break;
        }
    }


    //  重置菜单按钮
    private void initMenuButton() {
        // Resets all six menu buttons, in both the float bar and the section row, to black text on
        // white.
        sellerNewThis.setTextColor(this.getResources().getColor(R.color.color_black));
        sellerNewThis.setBackgroundColor(this.getResources().getColor(R.color.color_white));
        sellerOldThis.setTextColor(this.getResources().getColor(R.color.color_black));
        sellerOldThis.setBackgroundColor(this.getResources().getColor(R.color.color_white));
        sellerTimeThis.setTextColor(this.getResources().getColor(R.color.color_black));
        sellerTimeThis.setBackgroundColor(this.getResources().getColor(R.color.color_white));
        sellerNew.setTextColor(this.getResources().getColor(R.color.color_black));
        sellerNew.setBackgroundColor(this.getResources().getColor(R.color.color_white));
        sellerOld.setTextColor(this.getResources().getColor(R.color.color_black));
        sellerOld.setBackgroundColor(this.getResources().getColor(R.color.color_white));
        sellerTime.setTextColor(this.getResources().getColor(R.color.color_black));
        sellerTime.setBackgroundColor(this.getResources().getColor(R.color.color_white));
    }

    private void listRemoveFooterView() {
        // Checked against null because the spacer exists only after a sort tap with the header
        // showing. Setting it to null makes the next sort tap build a fresh one.
        if (footerView != null) {
            sellerdetailList.removeFooterView(footerView);
            footerView = null;
        }
    }

    /**
     * 加载类型数据
     */
    private void loadTypeData() {
        MyOkHttp.get().get(this, CONFIG_INFO.CONFIG_BASE_URL + "cr/Relevant/getGoodsType", null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                int code = response.optInt("code");
                if (code == 1) {
                    // Cached, so later taps on the category menu show the popup without a request.
                    allTypeData = response.optJSONArray("data");
                    // A second tap before the answer sent a second request: the popup is added once.
                    sellerdetailSuperview.removeView(typeFilterView);
                    sellerdetailSuperview.addView(typeFilterView);
                    typeFilterView.setData(allTypeData, new CALLBACK() {
                        @Override
                        public void run(boolean isError, Object result) {

                            if (isError) {
                                sellerdetailSuperview.removeView(typeFilterView);
                            } else {
                                final JSONObject typeItem = (JSONObject) result;
                                String typeId = "";
                                if (result == null) {
                                    typeId = "0";
                                    sellerGoodsTypeTV.setText("全部分类");
                                    sellerGoodsTypeTVThis.setText("全部分类");
                                } else {
                                    typeId = typeItem.optString("typeId");
                                    sellerGoodsTypeTV.setText(typeItem.optString("typeName"));
                                    sellerGoodsTypeTVThis.setText(typeItem.optString("typeName"));
                                }
                                params.put("typeId", typeId);
                                reloadData();
                                sellerdetailSuperview.removeView(typeFilterView);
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

    private void loadCarTypes() {
        MyOkHttp.get().get(this, CONFIG_INFO.CONFIG_BASE_URL + "cr/Relevant/getCar", null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                int code = response.optInt("code");
                if (code == 1) {
                    // Cached, so later taps on the car menu show the popup without a request.
                    allCarTypes = response.optJSONArray("data");
                    // A second tap before the answer sent a second request: the popup is added once.
                    sellerdetailSuperview.removeView(carTypesView);
                    sellerdetailSuperview.addView(carTypesView);
                    carTypesView.setData(allCarTypes, new CALLBACK() {
                        @Override
                        public void run(boolean isError, Object result) {
                            if (isError) {
                                sellerdetailSuperview.removeView(carTypesView);
                            } else {
                                String carId;
                                if (result == null) {
                                    carId = "0";
                                    sellerCarTypeTV.setText("全部车型");
                                    sellerCarTypeTVThis.setText("全部车型");
                                } else {
                                    carId = ((JSONObject) result).optString("carId");
                                    sellerCarTypeTV.setText(((JSONObject) result).optString("carName"));
                                    sellerCarTypeTVThis.setText(((JSONObject) result).optString("carName"));
                                }
                                params.put("carId", carId);
                                reloadData();
                                sellerdetailSuperview.removeView(carTypesView);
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

    //  适配器
    BaseAdapter sellerDetailListAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Counts goods rows only; the two header rows are added by the list, not by this
            // adapter.
            return allData.length();
        }

        @Override
        public Object getItem(int position) {
            return allData.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            // Position serves as the id, since rows have no stable key here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;

            // Rows are inflated once and then reused, with their child views kept in a ViewHolder
            // tag, so scrolling does no repeated lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(SellerDetailActivity.this).inflate(R.layout.row_sellerdetail, null);
                viewHolder = new ViewHolder();

                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.sellerdetail_imageview);
                viewHolder.goodsName = (TextView) convertView.findViewById(R.id.sellerdetail_name);
                viewHolder.goodsPrice = (TextView) convertView.findViewById(R.id.sellerdetail_price);
                viewHolder.goodsSaleNum = (TextView) convertView.findViewById(R.id.sellerdetail_sale);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Every field is written on each call, so a reused row never shows the previous item's
            // data.
            final JSONObject item = allData.optJSONObject(position);
            GlideImgManager.loadImage(SellerDetailActivity.this, item.optString("fmImg"), viewHolder.imageView);   // 绑定图片
            viewHolder.goodsName.setText(item.optString("goodsName"));           // 商品描述名称
            viewHolder.goodsPrice.setText("￥" + item.optString("prePrice"));    // 商品单价
            viewHolder.goodsSaleNum.setText("已售：" + item.optString("sellNum")); // 销售数量

            return convertView;
        }
    };

    /**
     * Holds one row's child views so getView can refill a reused row without looking them up
     * again.
     */
    public class ViewHolder {
        ImageView imageView;
        TextView goodsName;
        TextView goodsPrice;
        TextView goodsSaleNum;
    }


}
