/*
 * Exercises the goods screens through the UI and then reads server state back to confirm what the
 * UI did. GoodsListActivity is covered for search, price sorting, paging, the type filter panel
 * and the car filter panel. GoodsDetailActivity is covered for its fields, banner, description web
 * page, its collect, cart, buy, seller and call actions, the CALL_PHONE permission flow and the
 * comment list. A filter panel is taken as the last child of the list's frame, and an option is
 * chosen by expanding its group and tapping the option with that label. get sends the stored user
 * token, so goodsIds shows what collect and add-to-cart changed for the logged-in user.
 */
package com.melvotro;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvotro.activity.AddOrderActivity;
import com.melvotro.activity.CommentListActivity;
import com.melvotro.activity.GoodsDetailActivity;
import com.melvotro.activity.GoodsListActivity;
import com.melvotro.activity.LoginActivity;
import com.melvotro.activity.SellerDetailActivity;
import com.melvotro.activity.ShoppingCarActivity;
import com.melvotro.onekit.CONFIG;
import com.melvotro.uc.ChooseOrderType;
import com.melvotro.uc.GoodsListCarTypesView;
import com.melvotro.uc.GoodsListFilterView;
import com.melvotro.util.CONFIG_INFO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoodsTest extends AppTestBase {

    @Test
    public void goodsListSearchesFiltersSortsPagesAndOpensAnItem() throws Exception {
        // 搜索：region 2722 中名称含 火花塞 的商品
        GoodsListActivity search = start(GoodsListActivity.class, new Intent()
                .putExtra("regionId", "2722").putExtra("searchContent", "火花塞"));
        final ListView found = (ListView) search.findViewById(R.id.goods_list);
        // waitRows counts data rows only, so 2 means the search matched two items and no header or
        // footer is counted.
        waitRows(found, 2);
        assertEquals("博世火花塞 铱金 4支装", text(row(found, 1), R.id.goods_list_name));

        // 空搜索：13 件商品，第一页 10 件（按销量），滚到底加载第二页
        final GoodsListActivity list = start(GoodsListActivity.class, new Intent()
                .putExtra("regionId", "2722").putExtra("searchContent", ""));
        final ListView goods = (ListView) list.findViewById(R.id.goods_list);
        waitRows(goods, 10);
        assertEquals("本田原厂空调滤芯", text(row(goods, 0), R.id.goods_list_name));
        // 13 items at 10 a page: the first page shows 10, and the second page adds the remaining
        // 3.
        failedPageComesAgain(goods, 13);
        HomeFeedTest.scrollTo(goods, 12);

        // 价格排序，在列表底部选：新的第一页替换旧数据，到底照样加载第二页
        click(list, R.id.choose_order);
        // secondBT is the order option that the orderTitle check below shows as 价格排序.
        list.findViewById(R.id.secondBT).performClick();
        Thread.sleep(300);  // 回复先于下一帧到达，列表不在空数据时重新布局（手机上也是这样）
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A first row priced ￥35.00 shows that the sorted first page has replaced the rows
                // loaded by sales. dataRows > 0 guards row(goods, 0) while the list is briefly
                // empty.
                return dataRows(goods) > 0 && text(row(goods, 0), R.id.goods_list_price).equals("￥35.00");
            }
        });
        assertEquals("价格排序", ((TextView) list.findViewById(R.id.orderTitle)).getText().toString());
        // Scrolling to row 8 of the new 10-row first page is enough to trigger page two, so the
        // count returns to 13.
        HomeFeedTest.scrollTo(goods, 8);
        waitRows(goods, 13);

        // 分类：汽车用品 / 车内用品 / 脚垫；再打开时列出的仍是 汽车用品 的分组
        click(list, R.id.choose_type);
        GoodsListFilterView filter = panel(list, GoodsListFilterView.class);
        // rightBT switches the panel's group list to the 汽车用品 category; its label is read back to
        // confirm the switch.
        assertTrue(filter.findViewById(R.id.rightBT).performClick());
        assertEquals("汽车用品", text(filter, R.id.rightBT));
        // Group 0 of this category holds 脚垫, and choosing it narrows the list to the single
        // matching item.
        pick(filter, 0, "脚垫");
        waitFor(() -> dataRows(goods) == 1 && text(row(goods, 0), R.id.goods_list_name).equals("全包围皮革脚垫"));
        click(list, R.id.choose_type);
        filter = panel(list, GoodsListFilterView.class);
        // Opening the panel again builds a new panel, and its first group is still 车内用品, so the
        // chosen category survived the close.
        ListView groups = (ListView) filter.findViewById(R.id.filter_listView);
        assertEquals("车内用品", text(row(groups, 0), R.id.filter_listView_title));

        // 汽车配件 / 制动系统 / 刹车片 (typeId 21)；打开的分组再点标题就收起
        assertTrue(filter.findViewById(R.id.leftBT).performClick());
        assertEquals("汽车配件", text(filter, R.id.leftBT));
        // Group 1 of 汽车配件 is the brake group. Two title clicks open it and close it again, and
        // containView being GONE confirms that it collapsed.
        View brakes = row(groups, 1);
        brakes.findViewById(R.id.titlelin).performClick();
        brakes.findViewById(R.id.titlelin).performClick();
        assertEquals(View.GONE, brakes.findViewById(R.id.containView).getVisibility());
        // pick clicks the title once more, which reopens the group before 刹车片 is tapped.
        pick(filter, 1, "刹车片");
        waitRows(goods, 2);
        assertEquals("菲罗多刹车片 后轮", text(row(goods, 0), R.id.goods_list_name));
        assertEquals("刹车片", ((TextView) list.findViewById(R.id.goodsTypeTitle)).getText().toString());

        // 车型：大众 / 朗逸 (carId 1)
        click(list, R.id.choose_cartype);
        GoodsListCarTypesView cars = panel(list, GoodsListCarTypesView.class);
        // The car filter applies on top of the brake type, narrowing two items to one.
        pick(cars, 0, "朗逸");
        waitRows(goods, 1);
        assertEquals("布雷博陶瓷刹车片 前轮", text(row(goods, 0), R.id.goods_list_name));

        goods.performItemClick(row(goods, 0), 0, 0);
        Intent detail = nextStarted(list);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the tapped item as JSON under goodsData; the filtered item
        // here has goodsId 6.
        assertEquals(6, new JSONObject(detail.getStringExtra("goodsData")).optInt("goodsId"));
    }

    @Test
    public void goodsDetailShowsFieldsBannerAndDescriptionPage() throws Exception {
        // detail(1) returns only once goods_name has text, so the field checks below read loaded
        // data.
        final GoodsDetailActivity detail = detail(1);
        assertEquals("￥168.00", text(detail, R.id.goods_price));
        assertEquals("已售：120", text(detail, R.id.goods_sales));
        assertEquals("7天内可退货", text(detail, R.id.goods_description));
        assertEquals("诚信汽配行", text(detail, R.id.seller_name));
        assertEquals("四川省成都市青羊区蜀汉路88号A区12号", text(detail, R.id.seller_address));
        assertEquals("3人评论", text(detail, R.id.score_num));

        final ViewGroup banner = (ViewGroup) detail.findViewById(R.id.bannerView);
        // Banner images load asynchronously. A drawable on the first child means that at least one
        // picture has arrived.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) banner.getChildAt(0)).getDrawable() != null;
            }
        });

        // Robolectric's WebView shadow records the last URL passed to loadUrl. The test then
        // fetches that address itself to check the description text the page serves.
        String page = shadowOf((WebView) detail.findViewById(R.id.goodsdetail_webview)).getLastLoadedUrl();
        assertEquals(CONFIG_INFO.CONFIG_BASE_URL + "cr_web/Hx/goodsDetail?goodsId=1", page);
        assertTrue(get(page).contains("博世原装铱金火花塞"));
    }

    @Test
    public void goodsDetailActionsCollectCartBuySellerAndCall() throws Exception {
        // 未登录：收藏打开登录页
        GoodsDetailActivity loggedOut = detail(1);
        // Before login, the collect button starts LoginActivity instead of calling the server.
        click(loggedOut, R.id.goods_collect);
        assertEquals(LoginActivity.class.getName(), nextStarted(loggedOut).getComponent().getClassName());

        login();
        final GoodsDetailActivity detail = detail(1);
        // The icon is read from the top compound drawable (index 1 of left, top, right, bottom) by
        // its resource id. The collected state is thus checked on screen, and goodsIds confirms it
        // on the server.
        assertEquals(R.drawable.scang, collectIcon(detail));
        click(detail, R.id.goods_collect);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return collectIcon(detail) == R.drawable.scang_selected;
            }
        });
        // The first toggle adds goods 1 to the collection. After the second toggle the list is
        // exactly [6, 2], in the server's order, with goods 1 gone.
        assertTrue(goodsIds("cr/User/searchCollGoods").contains(1));
        click(detail, R.id.goods_collect);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return collectIcon(detail) == R.drawable.scang;
            }
        });
        assertEquals(Arrays.asList(6, 2), goodsIds("cr/User/searchCollGoods"));

        click(detail, R.id.goods_addcar);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "添加购物车成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After add-to-cart, the cart list ends with goods 1 after the two entries already there.
        assertEquals(Arrays.asList(3, 11, 1), goodsIds("cr/Cart/searchCartList"));

        click(detail, R.id.goods_buy);
        // Buying posts a request before starting AddOrderActivity, so the test waits for a started
        // activity instead of taking it at once.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(detail).peekNextStartedActivity() != null;
            }
        });
        Intent buy = nextStarted(detail);
        assertEquals(AddOrderActivity.class.getName(), buy.getComponent().getClassName());
        // AddOrderActivity receives the goods id and its seller id as string array lists, one
        // entry each for a single item.
        assertEquals(Arrays.asList("1"), buy.getStringArrayListExtra("goodsIds"));
        assertEquals(Arrays.asList("1"), buy.getStringArrayListExtra("sellerIds"));

        click(detail, R.id.goods_car);
        assertEquals(ShoppingCarActivity.class.getName(), nextStarted(detail).getComponent().getClassName());

        idle();  // ButterKnife 的防连点：下一次点击在主线程空闲后才生效
        click(detail, R.id.seller_name);
        Intent seller = nextStarted(detail);
        assertEquals(SellerDetailActivity.class.getName(), seller.getComponent().getClassName());
        assertEquals(1, new JSONObject(seller.getStringExtra("sellerData")).optInt("sellerId"));

        // With CALL_PHONE granted up front, the call button starts ACTION_CALL directly. The idle
        // that follows clears the click guard again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        idle();
        click(detail, R.id.call_phone);
        Intent call = nextStarted(detail);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:02887651234", call.getDataString());
    }

    @Test
    public void callAsksForThePhonePermissionAndExplainsARefusal() throws Exception {
        GoodsDetailActivity detail = detail(1);
        // Without the permission granted, the tap starts the system request screen.
        // answerPermission checks that request and feeds a denial back.
        click(detail, R.id.call_phone);
        answerPermission(detail, PackageManager.PERMISSION_DENIED);
        // On a denial no call intent is started, and a dialog explains which setting to change.
        assertNull(nextStarted(detail));
        assertEquals("当前应用缺少必要权限，请在设置中允许该权限。", latestDialogText());

        // idle lets the click guard reset before the second tap; this time the grant leads
        // straight to the call.
        idle();
        click(detail, R.id.call_phone);
        answerPermission(detail, PackageManager.PERMISSION_GRANTED);
        assertEquals("tel:02887651234", nextStarted(detail).getDataString());
    }

    @Test
    public void goodsCommentsAreListedFromTheDetail() throws Exception {
        // 商品 1 有 3 条评价（评价的提交见 OrderTest）
        GoodsDetailActivity detail = detail(1);
        assertEquals("3人评论", text(detail, R.id.score_num));
        click(detail, R.id.score_num);
        Intent intent = nextStarted(detail);
        // The comment list receives goodsId as the string "1", not as an int extra.
        assertEquals("1", intent.getStringExtra("goodsId"));
        CommentListActivity comments = start(CommentListActivity.class, intent);
        ListView list = (ListView) comments.findViewById(R.id.comment_list);
        waitRows(list, 3);
        assertTrue(text(row(list, 0), R.id.comment_content).length() > 0);
    }

    @Test
    public void filterBarStaysUsableOverAnOpenPanel() throws Exception {
        GoodsListActivity list = start(GoodsListActivity.class, new Intent()
                .putExtra("regionId", "2722").putExtra("searchContent", ""));
        ViewGroup frame = (ViewGroup) list.findViewById(R.id.goods_list_superView);
        click(list, R.id.choose_type);
        panel(list, GoodsListFilterView.class);
        // 面板上方留出筛选栏：再点同一项或另一项，面板只有一个
        tap(list, list.findViewById(R.id.choose_type));
        // After each tap the frame still has exactly two children, so the previous panel is
        // removed before another is added. The last child then shows which panel is open.
        assertEquals(2, frame.getChildCount());
        tap(list, list.findViewById(R.id.choose_order));
        assertEquals(2, frame.getChildCount());
        assertTrue(frame.getChildAt(1) instanceof ChooseOrderType);
    }

    /** Starts the detail screen of goodsId and waits for its data. */
    private GoodsDetailActivity detail(int goodsId) throws Exception {
        // goodsData is a JSON object holding only goodsId, the same key the list screen's intent
        // carries.
        final GoodsDetailActivity detail = start(GoodsDetailActivity.class,
                new Intent().putExtra("goodsData", "{\"goodsId\":" + goodsId + "}"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A non-empty goods_name marks the server reply as applied. Callers read the other
                // detail fields right after this returns.
                return text(detail, R.id.goods_name).length() > 0;
            }
        });
        return detail;
    }

    private void waitRows(final ListView list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dataRows(list) == count;
            }
        });
    }

    /** The filter panel GoodsListActivity added to its frame. */
    private <T extends View> T panel(final GoodsListActivity list, final Class<T> cls) throws Exception {
        final FrameLayout frame = (FrameLayout) list.findViewById(R.id.goods_list_superView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The panel is the frame's last child. Waiting on its type covers a panel added
                // after the click returns and keeps an older panel of another type from matching.
                return cls.isInstance(frame.getChildAt(frame.getChildCount() - 1));
            }
        });
        // The same last-child lookup is repeated to return it cast to the requested type.
        return cls.cast(frame.getChildAt(frame.getChildCount() - 1));
    }

    /** Opens the group at position of a filter panel and taps its option named name. */
    private void pick(View panel, int position, String name) {
        ListView groups = (ListView) panel.findViewById(R.id.filter_listView);
        View group = row(groups, position);
        // Clicking the group title expands it, so that containView lists its options as TextViews.
        assertTrue(group.findViewById(R.id.titlelin).performClick());
        ViewGroup options = (ViewGroup) group.findViewById(R.id.containView);
        for (int i = 0; i < options.getChildCount(); i++) {
            TextView option = (TextView) options.getChildAt(i);
            if (option.getText().toString().equals(name)) {
                option.performClick();
                return;
            }
        }
        // If no option has exactly that label, the test fails instead of going on with the old
        // filter.
        throw new AssertionError("no option " + name);
    }

    /** The resource id of the collect button's icon. */
    private static int collectIcon(GoodsDetailActivity detail) {
        // getCreatedFromResId is the resource id Robolectric recorded when the drawable was
        // loaded. This lets the icon be compared with R.drawable values.
        return shadowOf(((TextView) detail.findViewById(R.id.goods_collect)).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    /** goodsIds of a list call's records, for the logged-in user. */
    private List<Integer> goodsIds(String call) throws Exception {
        // Expects a reply shaped {data:{records:[{goodsId:…}]}}. The returned ids keep the
        // server's record order, which the assertions compare exactly.
        JSONArray records = new JSONObject(get(CONFIG_INFO.CONFIG_BASE_URL + call)).getJSONObject("data").getJSONArray("records");
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < records.length(); i++) {
            ids.add(records.getJSONObject(i).getInt("goodsId"));
        }
        return ids;
    }

    /** Answers the CALL_PHONE request as the system's permission screen does. */
    private void answerPermission(Activity activity, int result) {
        // The permission request comes out as a started intent listing the requested names. The
        // assertion checks that CALL_PHONE alone was asked for.
        Intent ask = nextStarted(activity);
        assertEquals(Arrays.asList(Manifest.permission.CALL_PHONE),
                Arrays.asList(ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
        // The names array and the results array line up index by index, so the single result
        // applies to CALL_PHONE.
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.CALL_PHONE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** GET of a server address with the logged-in user's token. */
    private String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // The token comes from the app's stored config, so the request is answered for the user
        // that login() signed in.
        c.setRequestProperty("token", CONFIG.get(CONFIG_INFO.CONFIG_USER_TOKEN));
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // read returns -1 at end of stream, and the loop stops on any count that is not positive.
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        in.close();
        // The body is decoded as UTF-8 so that the Chinese names in it compare correctly.
        return out.toString("UTF-8");
    }
}
