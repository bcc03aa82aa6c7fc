/*
 * Shows one product. The screen reads a JSON string from the goodsData intent extra and uses its
 * goodsId both to point a WebView at the detail page and to request the goods record. It then
 * fills the text views, the collect icon, the star bar and an image banner from the server's
 * answer. That answer is kept in goodsData, which every later action reads: opening the seller or
 * chat, dialing the shop, toggling the collect state, adding to the cart or buying. All actions
 * except the seller link and the phone call first check for a stored user token, and send the user
 * to login when it is empty.
 */
package com.melvotro.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvotro.R;
import com.melvotro.onekit.ACTIVITY;
import com.melvotro.onekit.CONFIG;
import com.melvotro.onekit.String_;
import com.melvotro.uc.MyNavigationBar;
import com.melvotro.uc.StarBar;
import com.melvotro.util.CONFIG_INFO;
import com.melvotro.util.CommonHelper;
import com.melvotro.util.GlideImageLoader;
import com.melvotro.util.XPermission;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.utils.ACache;
import com.hyphenate.easeui.utils.ChatUserInfoHelper;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.tsy.sdk.myutil.ToastUtils;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsDetailActivity extends ACTIVITY {
    @Bind(R.id.goodsdetai_navigationbar)
    MyNavigationBar goodsdetaiNavigationbar;
    @Bind(R.id.goodsdetail_webview)
    WebView goodsdetailWebview;
    @Bind(R.id.goods_buy)
    Button goodsBuy;
    @Bind(R.id.bannerView)
    Banner bannerView;
    @Bind(R.id.goods_name)
    TextView goodsName;
    @Bind(R.id.goods_price)
    TextView goodsPrice;
    @Bind(R.id.goods_sales)
    TextView goodsSales;
    @Bind(R.id.goods_description)
    TextView goodsDescription;
    @Bind(R.id.seller_name)
    TextView sellerName;
    @Bind(R.id.seller_address)
    TextView sellerAddress;
    @Bind(R.id.score_text)
    TextView scoreText;
    @Bind(R.id.score_num)
    TextView scoreNum;
    @Bind(R.id.goods_collect)
    Button goodsCollect;
    @Bind(R.id.goods_car)
    Button goodsCar;
    @Bind(R.id.goods_addcar)
    Button goodsAddcar;
    /**
     * The parsed intent extra. onCreate and initView read only its goodsId.
     */
    private JSONObject data;
    @Bind(R.id.starbar)
    StarBar starbar;

    @Bind(R.id.call_phone)
    LinearLayout callPhone;

    /**
     * Starts empty, so a handler run before the first successful load reads empty strings through
     * optString. bindData then replaces it with the server's record.
     */
    private JSONObject goodsData = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
        ButterKnife.bind(this);
        try {
            // A missing or malformed extra lands in the catch, and onCreate returns with the views
            // bound but no page loaded and no request sent.
            data = new JSONObject(getIntent().getStringExtra("goodsData"));
        } catch (Exception e) {
            return;
        }
        // Must run before loadData: it sets the banner image loader that addBanners relies on when
        // it starts the banner.
        initView();
        loadData(data.optString("goodsId"));
    }

    private void loadData(final String goodsId) {
        // Only response code 1 counts as success. Both the non-1 case and onFailure leave the
        // screen unchanged and show no message. bindData and addBanners read the same data object,
        // and collect calls this method again to refresh the screen after a toggle.
        MyOkHttp.get().get(this, CONFIG_INFO.CONFIG_BASE_URL + "cr/Goods/searchGoodsInfo?goodsId=" + goodsId,
                null, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (response.optInt("code") == 1) {
                            bindData(response.optJSONObject("data"));
                            addBanners(response.optJSONObject("data").optJSONArray("showImg"));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                    }
                });
    }

    private void bindData(JSONObject data) {
        goodsData = data;
        // isColl 1 selects the filled icon, and any other value, including a missing key read as
        // 0, selects the plain one. setCompoundDrawables draws only drawables that already have
        // bounds. Here the bounds are half the minimum size, so a 64x64 drawable is drawn at
        // 32x32.
        if (data.optInt("isColl") == 1) {
            Drawable dr = getResources().getDrawable(R.drawable.scang_selected);
            dr.setBounds(0, 0, dr.getMinimumWidth() / 2, dr.getMinimumHeight() / 2);
            goodsCollect.setCompoundDrawables(null, dr, null, null);
        } else {
            Drawable dr = getResources().getDrawable(R.drawable.scang);
            dr.setBounds(0, 0, dr.getMinimumWidth() / 2, dr.getMinimumHeight() / 2);
            goodsCollect.setCompoundDrawables(null, dr, null, null);
        }
        // Each label joins a server field with fixed text. For example, proTime 7 gives 7天内可退货 and
        // sellNum 120 gives 已售：120; missing fields become empty strings.
        goodsDescription.setText(data.optString("proTime") + "天内可退货");
        goodsName.setText(data.optString("goodsName"));
        goodsPrice.setText("￥" + data.optString("prePrice"));
        goodsSales.setText("已售：" + data.optString("sellNum"));
        sellerName.setText(data.optString("shopName"));
        sellerAddress.setText(data.optString("pcrName") + data.optString("addressDetail"));
        scoreText.setText(data.optString("score") + "分");
        scoreNum.setText(data.optString("commentNum") + "人评论");
        // This listener is set again on every bindData call, so a refresh after collecting
        // replaces the previous one. It takes goodsId from the server record passed in, not from
        // the intent.
        scoreNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GoodsDetailActivity.this, CommentListActivity.class)
                        .putExtra("goodsId", data.optString("goodsId")));
            }
        });
        // Goods not yet rated may come without a score: no stars then.
        starbar.setStarMark((float) data.optDouble("score", 0));

    }

    private void addBanners(JSONArray banners) {
        List<String> imageUrls = new ArrayList<>();
        // Elements are read with optString, so a non-string entry is turned into its text rather
        // than skipped. An empty array gives an empty image list.
        for (int i = 0; i < banners.length(); i++) {
            imageUrls.add(banners.optString(i));
        }
        bannerView.setImages(imageUrls);
        bannerView.start();
    }

    private void initView() {
        goodsdetaiNavigationbar.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar reports its clicks here. Only a click on an ImageButton closes the
                // screen; other title-bar views do nothing.
                if (v instanceof ImageButton) {
                    finish();
                }
            }
        });
        WebSettings settings = goodsdetailWebview.getSettings();
        settings.setDomStorageEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK serves cached resources even when they are expired, and goes to
        // the network only for what is not cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        goodsdetailWebview.setVerticalScrollBarEnabled(false);
        goodsdetailWebview.setHorizontalScrollBarEnabled(false);
        //indicator style
        bannerView.setBannerStyle(1);
        //delay time
        bannerView.setDelayTime(3000);
        //image loader
        bannerView.setImageLoader(new GlideImageLoader());

        // The page is requested with the intent's goodsId, independently of loadData, so it does
        // not wait for the goods record.
        goodsdetailWebview.loadUrl(CONFIG_INFO.CONFIG_BASE_URL + "cr_web/Hx/goodsDetail?goodsId=" + data.optString("goodsId"));
    }

    @OnClick({R.id.seller_name, R.id.call_phone, R.id.goods_chat, R.id.goods_collect, R.id.goods_car, R.id.goods_addcar, R.id.goods_buy})
    public void onViewClicked(View view) {
        // There is a case for each of the seven ids bound to this method. goods_addcar and
        // goods_buy both call addcar and differ only in type: 0 shows a toast, 1 opens the order
        // screen.
        switch (view.getId()) {
            case R.id.seller_name:
                startActivity(new Intent(this, SellerDetailActivity.class)
                        .putExtra("sellerData", goodsData.toString()));
                break;
            case R.id.call_phone:
                doCallPhone();
                break;
            case R.id.goods_chat:
                // Chat needs both a token and a connected chat client, and failing either one
                // sends the user to login.
                if (String_.isEmpty(CONFIG.get(CONFIG_INFO.CONFIG_USER_TOKEN)) || !EMClient.getInstance().isConnected()) {
                    CommonHelper.goLoginActivity(this);
                    return;
                } else {
                    ACache aCache = ACache.get(this);
                    // When the seller's chat id has no cached profile yet, one is built from the
                    // goods record and cached: the shop name as nickname and an empty avatar. A
                    // failure here is ignored, and chat still opens.
                    if (ChatUserInfoHelper.getInstance().getChatUserInfo(aCache, goodsData.optString("username")) == null) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("chatId", goodsData.optString("username"));
                            jsonObject.put("nickName", goodsData.optString("shopName"));
                            jsonObject.put("avatarUrl", "");
                            ChatUserInfoHelper.getInstance().addObject(aCache, jsonObject);
                        } catch (Exception e) {

                        }
                    }
                    startActivity(new Intent(this, ChatActivity.class)
                            .putExtra("userId", goodsData.optString("username"))
                            .putExtra("nickName", goodsData.optString("shopName")));
                }
                break;
            case R.id.goods_collect:
                if (String_.isEmpty(CONFIG.get(CONFIG_INFO.CONFIG_USER_TOKEN))) {
                    CommonHelper.goLoginActivity(this);
                } else {
                    collect(goodsData.optString("goodsId"));
                }
                break;
            case R.id.goods_car:
                if (String_.isEmpty(CONFIG.get(CONFIG_INFO.CONFIG_USER_TOKEN))) {
                    CommonHelper.goLoginActivity(this);
                } else {
                    startActivity(new Intent(this, ShoppingCarActivity.class));
                }
                break;
            case R.id.goods_addcar:
                if (String_.isEmpty(CONFIG.get(CONFIG_INFO.CONFIG_USER_TOKEN))) {
                    CommonHelper.goLoginActivity(this);
                } else {
                    addcar(goodsData.optString("goodsId"), 0);
                }
                break;
            case R.id.goods_buy:
                if (String_.isEmpty(CONFIG.get(CONFIG_INFO.CONFIG_USER_TOKEN))) {
                    CommonHelper.goLoginActivity(this);
                } else {
                    addcar(goodsData.optString("goodsId"), 1);
                }
                break;
        }
    }

    private void doCallPhone() {
        // Request code 100 tags this permission request. When it is granted, ACTION_CALL dials
        // shopMobile directly, which needs the CALL_PHONE permission; when it is denied, a tips
        // dialog is shown instead.
        XPermission.requestPermissions(this, 100, new String[]{Manifest.permission.CALL_PHONE}, new XPermission.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + goodsData.optString("shopMobile")));
                startActivity(intent);
            }

            @Override
            public void onPermissionDenied() {
                XPermission.showTipsDialog(GoodsDetailActivity.this);
            }
        });
    }

    private void collect(final String goodsId) {
        final String type;
        Map<String, String> param = new HashMap<>();

        // type 1 asks to collect and type 2 to cancel, chosen from isColl of the last loaded
        // record. For example, isColl 1 sends type 2.
        if (goodsData.optInt("isColl") == 1) {
            type = "2";
        } else {
            type = "1";
        }
        param.put("type", type);
        param.put("goodsId", goodsId);
        MyOkHttp.get().get(this, CONFIG_INFO.CONFIG_BASE_URL + "cr/Goods/collGoods", param, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (response.optInt("code") == 1) {
                    // type only ever holds one of the two literals assigned above, and identical
                    // literals are the same interned String, so == tells them apart.
                    if (type == "1") {
                        ToastUtils.showShort(GoodsDetailActivity.this, "收藏成功");
                    } else {
                        ToastUtils.showShort(GoodsDetailActivity.this, "取消收藏");
                    }
                    // Reloading fetches the new isColl, which redraws the icon and makes the next
                    // click send the opposite type.
                    loadData(goodsId);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }

    private void addcar(final String goodsId, final int type) {
        Map<String, Object> param = new HashMap<>();
        // Always adds one unit at the record's current prePrice. Unlike the GET calls above, this
        // request is a POST.
        param.put("num", "1");
        param.put("goodsId", goodsId);
        param.put("prePrice", goodsData.optString("prePrice"));
        MyOkHttp.get().post(this, CONFIG_INFO.CONFIG_BASE_URL + "cr/Cart/addCart", param, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (response.optInt("code") == 1) {
                    if (type == 0) {
                        ToastUtils.showShort(GoodsDetailActivity.this, "添加购物车成功");
                    } else {
                        // Buying goes straight to the order screen with one-element goodsIds and
                        // sellerIds lists, whose index 0 entries belong together.
                        ArrayList<String> goodsIds = new ArrayList<>();
                        goodsIds.add(goodsId);
                        ArrayList<String> sellerIds = new ArrayList<>();
                        sellerIds.add(goodsData.optString("sellerId"));
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("goodsIds", goodsIds);
                        intent.putStringArrayListExtra("sellerIds", sellerIds);
                        intent.setClass(GoodsDetailActivity.this, AddOrderActivity.class);
                        startActivity(intent);
                    }
                } else {
                    // Any other code shows the server's msg, while a failed request in onFailure
                    // below stays silent.
                    ToastUtils.showShort(GoodsDetailActivity.this, response.optString("msg"));
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }

}
