/*
 * Shows the home screen: a pull-to-refresh, load-more list of records for a region, under a header
 * with a banner and slots for recommended goods and sellers. onCreateView binds the views, wires
 * the listeners and starts a location request together with a ten-second timer. A fix resolves the
 * district name to a region id on the server, while the timer falls back to default coordinates
 * and region; either path ends in reloadData. reloadData resets paging, and loadData then fetches
 * page after page into allData, which the adapter reads. The city picker result also sets the
 * region and reloads.
 */
package com.melvotro.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.melvotro.R;
import com.melvotro.activity.CityPickerActivity;
import com.melvotro.activity.GoodsDetailActivity;
import com.melvotro.activity.GoodsListActivity;
import com.melvotro.activity.SellerDetailActivity;
import com.melvotro.activity.SellerListActivity;
import com.melvotro.onekit.CONFIG;
import com.melvotro.onekit.GlideImgManager;
import com.melvotro.onekit.JSON;
import com.melvotro.onekit.String_;
import com.melvotro.uc.LoadMoreListView;
import com.melvotro.util.CONFIG_INFO;
import com.melvotro.util.GlideImageLoader;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.tsy.sdk.myutil.ToastUtils;
import com.youth.banner.Banner;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener {
    public static String TAG = "HomeFragment";

    LinearLayout headerGoodstitle, headerSellertitle;                         // 热门商品，推荐商家标题
    Banner homeBannerView;                 // bannerview
    View headerView;

    /**
     * false means the search targets goods and true means sellers; onClick flips it and the search
     * button reads it.
     */
    private boolean isSelectedTitle = false;
    /**
     * These coordinates are sent with every list request and passed to the list screens. They keep
     * these defaults until a location fix replaces them, and the timer writes the same defaults
     * back.
     */
    private String latitude = "30.71939";
    private String longitude = "104.050546";
    /**
     * Region the list is loaded for. It is replaced by the server lookup after a fix or by the
     * city picker result, or reset by the timer, and each time it is also stored through
     * CONFIG.set.
     */
    private String regionId = "2722";
    private String regionName = "青羊区";
    /**
     * One-based number of the page last requested. loadDataMore increments it before asking, and a
     * failed request takes it back.
     */
    private int pageIndex = 1;

    @Bind(R.id.choose_city)
    RelativeLayout chooseCity;
    @Bind(R.id.etSearch)
    EditText etSearch;
    @Bind(R.id.nav_home_title)
    Button navHomeTitle;
    @Bind(R.id.searchBT)
    ImageButton searchBT;
    @Bind(R.id.rlSearchFrameDelete)
    RelativeLayout rlSearchFrameDelete;
    @Bind(R.id.home_listView)
    LoadMoreListView homeListView;
    @Bind(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @Bind(R.id.nav_home_title_img)
    ImageView navHomeTitleImg;
    @Bind(R.id.city_text)
    TextView cityText;

    private JSONArray RecomGoods = new JSONArray();
    private JSONArray RecomSellers = new JSONArray();
    /**
     * All list rows loaded so far, page after page. reloadData swaps in a fresh array, so late
     * replies to the old array can be told apart.
     */
    private JSONArray allData = new JSONArray();

    private LocationClient mLocationClient = null;
    public BDLocationListener mLocationListener = null;
    public LocationClientOption mLocationOption = null;

    /**
     * Fallback for the location request. stopTimer nulls both fields, so startTimer can build
     * fresh ones.
     */
    private Timer timer;
    private TimerTask timertask;

    /**
     * Set once a page comes back shorter than the page size. Load-more requests stop until a
     * reload clears it.
     */
    private boolean isEnd;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, view);

        // The header is inflated with the list as parent for its layout params but is not
        // attached. It is added before initView sets the adapter, which older ListView versions
        // require.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.uc_homeheaderview, homeListView, false);
        homeListView.addHeaderView(headerView);
        // 默认区域
        CONFIG.set(CONFIG_INFO.CONFIG_REGIONID, regionId);
        regionName = "青羊区";
        // initView must run after the header exists, because it looks up the banner and the
        // recommendation slots inside it.
        initView();
        // Location starts last, once listeners and the adapter are in place, because either its
        // fix or its timeout triggers the first load.
        startLocation();
        return view;
    }

    public void startLocation() {

        // The timeout is armed before the client starts, so the ten seconds cover the whole
        // request; a fix in time cancels it.
        startTimer();

        mLocationClient = new LocationClient(getActivity().getApplicationContext());
        //声明LocationClient类
        mLocationClient.registerLocationListener(mLocationListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {

                int status = bdLocation.getLocType();
                // Only GPS and network fixes count. Any other result is logged and left to the
                // timer, which then loads the default region.
                if (status == BDLocation.TypeGpsLocation || status == BDLocation.TypeNetWorkLocation) {// 定位成功
                    String address = bdLocation.getAddress();
                    String province = bdLocation.getProvince();
                    String city = bdLocation.getCity();
                    String district = bdLocation.getDistrict();
                    String streetn = bdLocation.getStreet();
                    String code = bdLocation.getCityCode();

                    latitude = bdLocation.getLatitude() + "";
                    longitude = bdLocation.getLongitude() + "";

                    Log.e(TAG, "经度:" + bdLocation.getLongitude() + "，纬度:" + bdLocation.getLatitude() + ",城区:" + bdLocation.getDistrict() + "地区编码:" + bdLocation.getDirection() + "地址：" + bdLocation.getAddress());
                    // Shows the city name with every 市 character removed.
                    cityText.setText(bdLocation.getCity().replace("市", ""));
                    regionName = bdLocation.getDistrict();
                    // The timer is stopped before the lookup, so the default region cannot
                    // overwrite the one being resolved.
                    stopTimer();
                    getRegionIdWithName(regionName);
                } else {
                    Log.e("AmapError", "定位失败" + status);
                }

            }
        });

        mLocationOption = new LocationClientOption();
        // The address is needed because the listener reads the city and district from the fix.
        mLocationOption.setIsNeedAddress(true);

        mLocationOption.setOpenGps(true);
        mLocationOption.setEnableSimulateGps(false);
        mLocationClient.setLocOption(mLocationOption);
        //给定位客户端对象设置定位参数
        mLocationClient.start();
        //启动定位SDK

    }


    /**
     * Turns a district name into a region id through the server. On code 1 it stores the id and
     * reloads the list; any other code or a failure leaves regionId unchanged and loads nothing.
     * The query uses the field regionName, which the listener has just set to this district.
     */
    private void getRegionIdWithName(String regioName) {
        if (String_.isEmpty(regioName)) {
            regionName = "青羊区";
        }

        MyOkHttp.get()
                .get(getActivity(), CONFIG_INFO.CONFIG_BASE_URL + "cr/Relevant/getRegionId?regionName=" + regionName,
                        null,
                        new JsonResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, JSONObject response) {
                                // Nothing to load once onDestroyView has released the views.
                                if (homeListView == null) {
                                    return;
                                }

                                int code = response.optInt("code");
                                if (code == 1) {
                                    regionId = response.optString("data");
                                    CONFIG.set(CONFIG_INFO.CONFIG_REGIONID, regionId);
                                    reloadData();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, String error_msg) {
                            }
                        });
    }

    private void initView() {

        headerGoodstitle = (LinearLayout) headerView.findViewById(R.id.header_goodstitle);
        headerGoodstitle.setOnClickListener(this);
        headerSellertitle = (LinearLayout) headerView.findViewById(R.id.header_businesstitle);
        headerSellertitle.setOnClickListener(this);
        homeBannerView = (Banner) headerView.findViewById(R.id.home_bannerView);
        //设置样式，里面有很多种样式可以自己都看看效果
        homeBannerView.setBannerStyle(1);
        //设置延迟时间
        homeBannerView.setDelayTime(5000);
        //设置图片加载器
        homeBannerView.setImageLoader(new GlideImageLoader());

        // Moves focus onto the title button, so the search field does not hold it when the screen
        // opens.
        navHomeTitle.setFocusable(true);
        navHomeTitle.setFocusableInTouchMode(true);
        navHomeTitle.requestFocus();
        navHomeTitle.requestFocusFromTouch();
        navHomeTitle.setOnClickListener(this);
        searchBT.setOnClickListener(this);

        homeListView.setAdapter(baseAdapter);
        chooseCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onActivityResult reads the picked city from any OK result, whatever the request
                // code.
                startActivityForResult(new Intent(getActivity(), CityPickerActivity.class), 1);
            }
        });

        // 进入商家列表
        homeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header row, so list positions are shifted by one against
                // allData. The header row has no record and opens nothing.
                JSONObject item = allData.optJSONObject(position - 1);
                if (item == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("regionId", regionId);
                intent.putExtra("pointLat", latitude);
                intent.putExtra("pointLng", longitude);
                // Passes the same region, coordinates and search text as the search button, plus
                // the row's qcId.
                intent.putExtra("searchContent", etSearch.getText().toString());
                intent.putExtra("qcId", item.optInt("qcId"));
                intent.setClass(getActivity(), SellerListActivity.class);
                startActivity(intent);
            }
        });

        // 加载更多
        homeListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadDataMore();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull starts over from page 1. loadData's callbacks turn the spinner off again.
                reloadData();
            }
        });
    }

    /**
     * Resets paging and replaces the accumulated rows. The banner is stopped here because
     * addBanners starts it again with the new images.
     */
    private void reloadData() {
        isEnd = false;
        pageIndex = 1;
        allData = new JSONArray();
        // The list drops the old rows now, before the new page comes.
        baseAdapter.notifyDataSetInvalidated();
        homeBannerView.stopAutoPlay();
        loadData(regionId);
    }

    /**
     * Called by the list when it reaches the bottom. After the last page it only resets the list's
     * load state. Otherwise it asks for the next page, for example moving from page 2 to page 3.
     */
    private void loadDataMore() {

        if (isEnd) {
            homeListView.setLoadState(false);
        } else {
            pageIndex++;
            loadData(regionId);
        }
    }

    /**
     * Posts one page request with the current pageIndex, region and coordinates. The region comes
     * in as an argument, while the coordinates are read from the fields when the request is built.
     */
    private void loadData(String regionId_) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", pageIndex + "");
        params.put("pageSize", CONFIG_INFO.CONFIG_PAGESIZE + "");
        params.put("regionId", regionId_);
        params.put("pointLng", longitude);
        params.put("pointLat", latitude);
        // A reload replaces allData, so an answer to an earlier request is dropped when it comes
        // late.
        final JSONArray page = allData;

        MyOkHttp.get()
                .post(getContext(), CONFIG_INFO.CONFIG_BASE_URL + "cr/Index/index", params,
                        new JsonResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, JSONObject response) {
                                // Nothing to fill once onDestroyView has released the views.
                                if (homeListView == null || page != allData) {
                                    return;
                                }
                                // Both loading indicators are turned off whatever the code, so
                                // neither stays spinning after an error reply.
                                homeListView.setLoadState(false);
                                refreshLayout.setRefreshing(false);
                                int code = response.optInt("code");
                                if (code == 1) {
                                    JSONObject json = response.optJSONObject("data").optJSONObject("records");
                                    // Header content is filled only from the first page, so
                                    // load-more replies leave the banner and the recommended slots
                                    // as they are.
                                    if (pageIndex == 1) {
                                        // 热门商品
                                        addRecomGoodsListInfo(json.optJSONArray("recomGoodsList"));
                                        // 推荐商家
                                        addRecomSellerListInfo(json.optJSONArray("recomSellerList"));
                                        // banners
                                        addBanners(json.optJSONArray("bannerList"));
                                    }
                                    // contentlist
                                    JSONArray array = json.optJSONArray("qipeiList");
                                    // A short page marks the end. With a page size of 10, a reply
                                    // of 7 rows sets isEnd, and the next load-more only resets the
                                    // footer.
                                    if (array.length() < CONFIG_INFO.CONFIG_PAGESIZE) {
                                        isEnd = true;
                                    }
                                    // Appends the new rows to those already shown. allData is the
                                    // adapter's source, so this must happen before
                                    // notifyDataSetChanged.
                                    allData = JSON.add(allData, array);

                                    baseAdapter.notifyDataSetChanged();//告诉数据变化
                                } else {
                                    // Any code other than 1 shows the server's msg text and keeps
                                    // the rows already loaded.
                                    ToastUtils.showShort(getActivity(), response.optString("msg"));
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, String error_msg) {
                                if (homeListView == null || page != allData) {
                                    return;
                                }
                                // For example, a failed request for page 3 puts pageIndex back to
                                // 2, so load-more asks for 3 again. A failed first page leaves
                                // pageIndex at 0, so load-more then asks for page 1.
                                homeListView.setLoadState(false);
                                refreshLayout.setRefreshing(false);
                                // The page was not loaded: the next load-more asks for it again.
                                pageIndex--;
                            }
                        });
    }

    /**
     * Takes each record's baImg as one image URL, in list order. An empty list gives the banner no
     * images.
     */
    private void addBanners(JSONArray banners) {
        List<String> imageUrls = new ArrayList<>();
        for (int i = 0; i < banners.length(); i++) {
            imageUrls.add(banners.optJSONObject(i).optString("baImg"));
        }
        homeBannerView.setImages(imageUrls);
        //banner设置方法全部调用完毕时最后调用
        homeBannerView.start();
    }

    /**
     * Fills the header's goods slots, which are found by the tags "0" to "2". All three are hidden
     * first, so a shorter list leaves the unused slots blank; then the slot for item i is shown
     * and filled. INVISIBLE keeps each slot's space, so the header height does not change with the
     * count.
     */
    private void addRecomGoodsListInfo(JSONArray goods) {

        RecomGoods = goods;

        //先隐藏全部条目
        for (int j = 0; j < 3; j++) {
            ((LinearLayout) headerView.findViewWithTag("" + j)).setVisibility(View.INVISIBLE);
        }

        for (int i = 0; i < goods.length(); i++) {
            final JSONObject item = goods.optJSONObject(i);
            LinearLayout linearLayout = (LinearLayout) headerView.findViewWithTag("" + i);
            linearLayout.setVisibility(View.VISIBLE);
            // The item is captured per slot, so each click opens GoodsDetailActivity with that
            // record as a JSON string.
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent();
                    intent.putExtra("goodsData", item.toString());
                    intent.setClass(getActivity(), GoodsDetailActivity.class);
                    startActivity(intent);
                }
            });
            // Children are told apart by type and, for text, by tag. Every ImageView gets the
            // fmImg image. The TextViews tagged goods_name, goods_price and goods_seller get the
            // name, the price with a ￥ prefix, and the shop name.
            for (int j = 0; j < linearLayout.getChildCount(); j++) {
                View v = linearLayout.getChildAt(j);
                if (v instanceof ImageView) {
                    ImageView imageview = (ImageView) v;
                    GlideImgManager.loadImage(getActivity(), item.optString("fmImg"), imageview);
                }
                if (v instanceof TextView) {
                    TextView textView = (TextView) v;
                    if (textView.getTag().equals("goods_name")) {
                        textView.setText(item.optString("goodsName"));
                    }
                    if (textView.getTag().equals("goods_price")) {
                        textView.setText("￥" + item.optString("prePrice"));
                    }
                    if (textView.getTag().equals("goods_seller")) {
                        textView.setText(item.optString("shopName"));
                    }
                }
            }
        }
    }

    /**
     * Follows the same scheme as the goods slots, with the tags "10" to "12". Item i fills the
     * slot tagged i + 10, so the second seller goes to "11".
     */
    private void addRecomSellerListInfo(JSONArray sellers) {

        RecomSellers = sellers;

        //先隐藏全部条目
        for (int j = 0; j < 3; j++) {
            ((LinearLayout) headerView.findViewWithTag("" + (j + 10))).setVisibility(View.INVISIBLE);
        }

        for (int i = 0; i < sellers.length(); i++) {
            final JSONObject item = sellers.optJSONObject(i);
            LinearLayout linearLayout = (LinearLayout) headerView.findViewWithTag("" + (i + 10));
            linearLayout.setVisibility(View.VISIBLE);
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), SellerDetailActivity.class).putExtra("regionId", regionId).putExtra("sellerData", item.toString()));
                }
            });
            for (int j = 0; j < linearLayout.getChildCount(); j++) {
                View v = linearLayout.getChildAt(j);
                if (v instanceof ImageView) {
                    ImageView imageview = (ImageView) v;
                    GlideImgManager.loadImage(getActivity(), item.optString("fmImg"), imageview);
                }
                if (v instanceof TextView) {
                    TextView textView = (TextView) v;
                    // Every TextView in a seller slot gets the shop name, with no tag check.
                    textView.setText(item.optString("shopName"));
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields. The homeListView null checks in the network callbacks
        // rely on this.
        ButterKnife.unbind(this);
        // The fallback is cancelled too, because its task would post to the released list.
        stopTimer();
        // A fix that comes later would find no views.
        mLocationClient.stop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result changes anything. The displayed name comes from cityName, and
        // resultData must be a JSON string whose areaId becomes the new region.
        if (resultCode == Activity.RESULT_OK) {
            cityText.setText(data.getStringExtra("cityName"));
            try {
                JSONObject jsonObject = new JSONObject(data.getStringExtra("resultData"));
                regionId = jsonObject.optString("areaId");
                CONFIG.set(CONFIG_INFO.CONFIG_REGIONID, regionId);
                reloadData();
            } catch (Exception e) {
                // When resultData does not parse, this returns before the super call and leaves
                // regionId unchanged, although the city text was already set.
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("home", "onResume()");
        // The search text is cleared each time the fragment resumes, for example when coming back
        // from a list screen that was opened with it.
        etSearch.setText("");
    }


    /**
     * Holds the four views of one list row. It is stored in the row's tag, so a recycled row skips
     * the findViewById lookups.
     */
    public class ViewHolder {
        ImageView imageView;
        TextView nameTV;
        TextView distanceTV;
        TextView addressTV;
    }

    /**
     * Reads allData directly, so every change to allData must be followed by a notify call.
     * Positions here exclude the list header, which the ListView adds and offsets itself.
     */
    private BaseAdapter baseAdapter = new BaseAdapter() {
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
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.row_homelistview, null);
                viewHolder = new ViewHolder();
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.home_listrow_imageview);
                viewHolder.nameTV = (TextView) convertView.findViewById(R.id.itemNameTV);
                viewHolder.distanceTV = (TextView) convertView.findViewById(R.id.distanceTV);
                viewHolder.addressTV = (TextView) convertView.findViewById(R.id.addressTV);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            JSONObject item = allData.optJSONObject(position);

            GlideImgManager.loadImage(getActivity(), item.optString("fmImg"), viewHolder.imageView);
            viewHolder.nameTV.setText(item.optString("qcName"));
            // The pattern appends km literally and keeps two decimals: a juli of 1534 shows as
            // 1.53km.
            DecimalFormat df = new DecimalFormat("0.00km");
            viewHolder.distanceTV.setText(df.format(item.optDouble("juli") / 1000));
            viewHolder.addressTV.setText(item.optString("pcrName"));

            return convertView;
        }
    };

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.nav_home_title:
                // Each tap switches between goods (商品) and sellers (商家) and swaps the arrow image.
                // The current mode decides which list the search button opens.
                isSelectedTitle = !isSelectedTitle;
                navHomeTitle.setText(isSelectedTitle ? "商家" : "商品");
                if (isSelectedTitle) {
                    navHomeTitleImg.setImageResource(R.mipmap.totop);
                } else {
                    navHomeTitleImg.setImageResource(R.mipmap.tobottom);
                }
                break;
            case R.id.searchBT:
                // Both target screens get the same region, coordinates and typed text; only the
                // activity class differs.
                Intent intent = new Intent();
                intent.putExtra("regionId", regionId);
                intent.putExtra("pointLat", latitude);
                intent.putExtra("pointLng", longitude);
                intent.putExtra("searchContent", etSearch.getText().toString());
                if (!isSelectedTitle) {
                    intent.setClass(getActivity(), GoodsListActivity.class);
                } else {
                    intent.setClass(getActivity(), SellerListActivity.class);
                }
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the timer and its task only when they are absent, then schedules the task to run
     * once, ten seconds later.
     */
    private void startTimer() {
        // Timer(true) runs on a daemon thread, so it does not keep the process alive.
        if (timer == null) {
            timer = new Timer(true);
        }

        if (timertask == null) {
            // 定位超时后回到默认区域
            timertask = new TimerTask() {
                @Override
                public void run() {
                    // The task runs on the timer thread. It writes the defaults from there and
                    // posts only the reload to the main thread.
                    regionId = "2722";
                    CONFIG.set(CONFIG_INFO.CONFIG_REGIONID, regionId);
                    latitude = "30.71939";
                    longitude = "104.050546";

                    // The list and the banner belong to the main thread.
                    homeListView.post(new Runnable() {
                        @Override
                        public void run() {
                            reloadData();
                        }
                    });
                    // Cancelling from inside the running task is allowed and lets the timer thread
                    // end. A later startTimer then builds new objects.
                    stopTimer();
                    Log.e(TAG, "stop");
                }
            };
        }

        if (timer != null && timertask != null) {
            timer.schedule(timertask, 10000);
        }
    }

    /**
     * Can be called at any time and more than once, because each object is cancelled only while
     * present and is then nulled. The fix, the task itself and onDestroyView all call it.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timertask != null) {
            timertask.cancel();
            timertask = null;
        }
    }
}
