/*
 * Robolectric tests for SellerListActivity and SellerDetailActivity, which cover sorting, paging,
 * the car and goods type filter panels, a pull to refresh that overlaps another query, and calling
 * a seller. fromHome() supplies the region, search text and location extras, and openSeller1()
 * reaches the detail screen by tapping the first row of the list for market qcId 1. choose() opens
 * a panel through its bar button, taps a choice and checks that the panel is gone, while find()
 * searches the window's view tree for the panel by class. settle() sleeps and then runs the
 * looper, so answers that overlap have all arrived before a count is checked. Row-text helpers
 * come from HomeFeedTest.
 */
package com.melvotro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melvotro.activity.GoodsDetailActivity;
import com.melvotro.activity.SellerDetailActivity;
import com.melvotro.activity.SellerListActivity;
import com.melvotro.uc.ChooseOrderType;
import com.melvotro.uc.GoodsListCarTypesView;
import com.melvotro.uc.GoodsListFilterView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static com.melvotro.HomeFeedTest.bannerShows;
import static com.melvotro.HomeFeedTest.count;
import static com.melvotro.HomeFeedTest.scrollTo;
import static com.melvotro.HomeFeedTest.text;
import static com.melvotro.HomeFeedTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Seller list and seller detail, started with the extras the home screen gives them. */
public class SellerTest extends AppTestBase {

    private Intent fromHome() {
        // The latitude and longitude are the point the seller distances are measured from, for
        // example the 0.108km shown below.
        return new Intent().putExtra("regionId", "2722").putExtra("searchContent", "")
                .putExtra("pointLat", "30.71939").putExtra("pointLng", "104.050546");
    }

    @Test
    public void sellerListSortsPagesAndFiltersByCar() throws Exception {
        SellerListActivity a = start(SellerListActivity.class, fromHome());
        ListView list = (ListView) a.findViewById(R.id.seller_list);
        // The first page of the list holds 10 sellers.
        waitFor(count(list, R.id.seller_name, 10));
        assertEquals("营门口音响改装", texts(list, R.id.seller_name).get(0));  // smart: most sold

        // With group -1, choose taps the panel's own view; lastBT is the star sort, as the label
        // check shows.
        choose(a, R.id.seller_orderType, ChooseOrderType.class, -1, R.id.lastBT);
        assertEquals("星级排序", text(a.findViewById(R.id.seller_orderTypeTV)));
        waitFor(() -> texts(list, R.id.seller_name).indexOf("金沙原厂配件") == 0);
        // secondBT sorts by distance here, which puts the nearest seller first.
        choose(a, R.id.seller_orderType, ChooseOrderType.class, -1, R.id.secondBT);
        waitFor(() -> texts(list, R.id.seller_name).indexOf("诚信汽配行") == 0);
        assertEquals("0.108km", text(row(list, 0).findViewById(R.id.seller_distance)));
        assertEquals("4.8分", text(row(list, 0).findViewById(R.id.seller_score)));
        // Like the other lists, the second page must end with 11 rows in all.
        failedPageComesAgain(list, 11);

        choose(a, R.id.seller_carType, GoodsListCarTypesView.class, 1, 1);  // 丰田 / 卡罗拉
        assertEquals("卡罗拉", text(a.findViewById(R.id.seller_carTypeTV)));
        // Filtering by car leaves 7 sellers and drops the ones without that car.
        waitFor(count(list, R.id.seller_name, 7));
        assertFalse(texts(list, R.id.seller_name).contains("金沙原厂配件"));
        choose(a, R.id.seller_carType, GoodsListCarTypesView.class, -1, R.id.remove);  // 关闭：车型不变
        assertEquals("卡罗拉", text(a.findViewById(R.id.seller_carTypeTV)));
    }

    @Test
    public void sellerListShowsOnlyTheLastQuerysRowsAndOneCarPanel() throws Exception {
        SellerListActivity a = start(SellerListActivity.class, fromHome());
        ListView list = (ListView) a.findViewById(R.id.seller_list);
        waitFor(count(list, R.id.seller_name, 10));
        // a sort, then a pull (dragged on before any answer): the pull's first page alone
        click(a, R.id.seller_orderType);
        // The sort is picked with plain clicks and no wait, so its answer is still pending when
        // the pull starts.
        click(a, R.id.lastBT);
        refreshAndDrag((SwipeRefreshLayout) a.findViewById(R.id.refreshLayout), list);
        waitFor(() -> texts(list, R.id.seller_name).indexOf("金沙原厂配件") == 0);
        settle();
        // Exactly 10 rows means the sort's late answer was not added on top of the pull's first
        // page.
        assertEquals(10, dataRows(list));

        // 车型 tapped again before the car list came: one panel
        ViewGroup frame = (ViewGroup) a.findViewById(R.id.seller_list_superView);
        // The child count is taken before any panel is added.
        int children = frame.getChildCount();
        click(a, R.id.seller_carType);
        idle();
        click(a, R.id.seller_carType);
        settle();
        // Two taps add a single panel: the frame gains one child, not two.
        assertEquals(children + 1, frame.getChildCount());
    }

    @Test
    public void sellerDetailShowsInfoAndItsGoodsByTabFilterAndSort() throws Exception {
        SellerDetailActivity a = openSeller1();
        ListView list = (ListView) a.findViewById(R.id.sellerdetail_list);
        assertEquals("4.8分", text(a.findViewById(R.id.sellerdetail_score)));
        assertEquals("销售数量：326", text(a.findViewById(R.id.sellerdetail_soald)));
        assertEquals("四川省成都市青羊区蜀汉路88号A区12号", text(a.findViewById(R.id.sellerdetail_address)));
        waitFor(bannerShows(a.findViewById(R.id.sellerdetail_bannerView)));
        waitFor(goods(list, "曼牌机油滤清器", "博世火花塞 铱金 4支装", "马勒空气滤清器"));  // new, most sold first

        scrollTo(list, 2);  // to the last row: the section bar's floating copy shows
        idle();  // past the last page no "加载中..." may stay
        assertFalse(loadingShown(list));
        View floatBar = a.findViewById(R.id.float_bar);
        assertEquals(View.VISIBLE, floatBar.getVisibility());
        // The float bar's copy of the time button works like the section bar's own button.
        assertTrue(floatBar.findViewById(R.id.sellerdetail_time).performClick());
        waitFor(goods(list, "曼牌机油滤清器", "拆车原厂刹车盘 九成新"));  // on sale

        // The used-goods tab keeps the current sort.
        click(a, R.id.sellerdetail_old);
        waitFor(goods(list, "拆车原厂刹车盘 九成新", "二手行车记录仪"));
        choose(a, R.id.sellerdetail_orderType, ChooseOrderType.class, -1, R.id.secondBT);  // 价格排序
        waitFor(goods(list, "二手行车记录仪", "拆车原厂刹车盘 九成新"));
        click(a, R.id.sellerdetail_new);
        waitFor(goods(list, "曼牌机油滤清器", "马勒空气滤清器", "博世火花塞 铱金 4支装"));
        choose(a, R.id.sellerdetail_carTpey, GoodsListCarTypesView.class, 1, 1);  // 丰田 / 卡罗拉
        waitFor(goods(list, "曼牌机油滤清器"));
        choose(a, R.id.sellerdetail_goodsType, GoodsListFilterView.class, 0, 1);  // 发动机系统 / 火花塞
        assertEquals("火花塞", text(a.findViewById(R.id.sellerdetail_goodsType_textView)));
        // No goods match both the car filter and 火花塞, so the list is empty.
        waitFor(goods(list));
        // allBT clears the car type while the goods type filter stays.
        choose(a, R.id.sellerdetail_carTpey, GoodsListCarTypesView.class, -1, R.id.allBT);
        assertEquals("全部车型", text(a.findViewById(R.id.sellerdetail_carTpey_textView)));
        waitFor(goods(list, "博世火花塞 铱金 4支装"));

        // Position 2 is the first goods row, after the header and the section bar.
        list.performItemClick(row(list, 2), 2, 0);
        Intent detail = nextStarted(a);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The goods row passes its data on as a JSON string; here it is goods 1.
        assertEquals(1, new JSONObject(detail.getStringExtra("goodsData")).getInt("goodsId"));
    }

    @Test
    public void sellerDetailShowsOnlyTheLastQuerysRowsAndOneCarPanel() throws Exception {
        SellerDetailActivity a = openSeller1();
        ListView list = (ListView) a.findViewById(R.id.sellerdetail_list);
        waitFor(goods(list, "曼牌机油滤清器", "博世火花塞 铱金 4支装", "马勒空气滤清器"));
        // 二手, then a pull before either answer: the used goods once
        click(a, R.id.sellerdetail_old);
        // The pull starts before the used-goods query has answered.
        pull((SwipeRefreshLayout) a.findViewById(R.id.refreshLayout));
        settle();
        // A single check after settle() proves the used goods appear once and are not repeated.
        assertTrue(goods(list, "拆车原厂刹车盘 九成新", "二手行车记录仪").call());

        ViewGroup frame = (ViewGroup) a.findViewById(R.id.sellerdetail_superview);
        int children = frame.getChildCount();
        click(a, R.id.sellerdetail_carTpey);
        click(a, R.id.sellerdetail_carTpey);
        settle();
        assertEquals(children + 1, frame.getChildCount());
    }

    /** Lets every answer that is on its way come in. */
    private void settle() throws Exception {
        // The fixed 300 ms sleep lets answers on other threads arrive, and idle() then runs what
        // they posted.
        Thread.sleep(300);
        idle();
    }

    @Test
    public void callingTheSellerAsksThenDialsItsNumber() throws Exception {
        SellerDetailActivity a = openSeller1();
        click(a, R.id.sellerdetail_phone);
        // The dialog asks with the seller's number followed by "?".
        assertEquals("02887651234?", latestDialogText());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // The negative button dials nothing.
        assertNull(nextStarted(a));

        click(a, R.id.sellerdetail_phone);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent call = nextStarted(a);
        // The positive button dials straight away with ACTION_CALL, not ACTION_DIAL.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:02887651234"), call.getData());
    }

    @Test
    public void filterBarStaysUsableOverAnOpenPanel() throws Exception {
        SellerDetailActivity a = openSeller1();
        ViewGroup frame = (ViewGroup) a.findViewById(R.id.sellerdetail_superview);
        int children = frame.getChildCount();
        ListView list = (ListView) a.findViewById(R.id.sellerdetail_list);
        scrollTo(list, 1);  // the section bar to the top, as a user scrolls
        View sort = list.findViewById(R.id.sellerdetail_orderType);
        // The sort button is looked up inside the list because the section bar scrolls with it.
        tap(a, sort);
        assertEquals(children + 1, frame.getChildCount());
        // 面板上方留出筛选栏：再点同一项，面板只有一个
        tap(a, sort);
        // The second tap still reaches the bar, and the frame keeps a single panel.
        assertEquals(children + 1, frame.getChildCount());
    }

    /** Seller 1 opened from the list of its market (qcId 1), as a home feed row opens it. */
    private SellerDetailActivity openSeller1() throws Exception {
        // qcId 1 limits the list to one market's sellers, 2 of them, with seller 1 first.
        SellerListActivity market = start(SellerListActivity.class, fromHome().putExtra("qcId", 1));
        ListView list = (ListView) market.findViewById(R.id.seller_list);
        waitFor(count(list, R.id.seller_name, 2));
        list.performItemClick(row(list, 0), 0, 0);
        SellerDetailActivity a = start(SellerDetailActivity.class, nextStarted(market));
        // The detail screen counts as ready once it shows seller 1's name.
        waitFor(() -> text(a.findViewById(R.id.sellerdetail_name)).equals("诚信汽配行"));
        return a;
    }

    /**
     * Taps `opener`, waits for its panel, then taps button number `button` of the panel's group row
     * `group` (opened first), or with group -1 the panel's view `button`. The panel closes.
     */
    private void choose(Activity a, int opener, Class<? extends View> panelClass, int group, int button) throws Exception {
        click(a, opener);
        View root = a.getWindow().getDecorView();
        // The panel is added after the click, so the test waits until it is in the window.
        waitFor(() -> find(root, panelClass) != null);
        View panel = find(root, panelClass);
        if (group >= 0) {
            View row = row((ListView) panel.findViewById(R.id.filter_listView), group);
            // Tapping titlelin opens the group row so its buttons exist before one is tapped.
            assertTrue(row.findViewById(R.id.titlelin).performClick());
            // button is 1-based here: group 1 with button 1 taps the first child of the second
            // group, 丰田 / 卡罗拉.
            assertTrue(((ViewGroup) row.findViewById(R.id.containView)).getChildAt(button - 1).performClick());
        } else {
            assertTrue(panel.findViewById(button).performClick());
        }
        idle();
        // The panel must be removed from the window after the choice.
        assertNull(find(root, panelClass));
    }

    private static View find(View view, Class<? extends View> cls) {
        // The loop goes into the children only while the view is a ViewGroup that does not match
        // itself, so a matching view is returned before its children are searched.
        for (int i = 0; view instanceof ViewGroup && !cls.isInstance(view) && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        // When no child matched, the view is returned if it matches and null otherwise.
        return cls.isInstance(view) ? view : null;
    }

    private Callable<Boolean> goods(ListView list, String... names) {
        // The list must equal the names in both order and count, so calling it with no names
        // checks that the list is empty.
        return () -> texts(list, R.id.sellerdetail_name).equals(Arrays.asList(names));
    }
}
