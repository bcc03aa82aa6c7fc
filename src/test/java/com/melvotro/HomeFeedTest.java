/*
 * Tests the home tab of MainActivity. A location fix is set as a system property under
 * LocationClient.PROPERTY, or left unset so the tab falls back to its default district after a
 * delay. startHome builds the activity inside a block synchronized on server and checks there that
 * the feed is still empty. It then waits for the expected number of market rows and keeps the
 * controller so that the After hook can clear the property and tear the activity down. The city
 * picker test follows startActivityForResult chains and hands each result back. The static helpers
 * are also used by GoodsTest and MainActivityTest.
 */
package com.melvotro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.melvotro.activity.CityListActivity;
import com.melvotro.activity.CityPickerActivity;
import com.melvotro.activity.GoodsListActivity;
import com.melvotro.activity.MainActivity;
import com.melvotro.activity.RegionListActivity;
import com.melvotro.activity.SellerListActivity;
import com.melvotro.uc.MyNavigationBar;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home tab: location fix or fallback, feed and paging, city picker, search bar, feed rows. */
public class HomeFeedTest extends AppTestBase {

    /**
     * Set by startHome; it stays null if a test fails before building the activity, which the
     * After hook checks.
     */
    private ActivityController<MainActivity> home;

    @After
    public void closeHome() {
        // System properties are JVM-wide, so clearing the key keeps one test's fix out of the next
        // test.
        System.clearProperty(LocationClient.PROPERTY);
        if (home != null) {
            home.pause().stop().destroy();  // stops HomeFragment's fallback timer
        }
    }

    /**
     * fix is a string of the form latitude,longitude,province,city,district, and null leaves the
     * key unset. markets is the number of data rows to wait for.
     */
    private ListView startHome(String fix, int markets) throws Exception {
        if (fix != null) {
            System.setProperty(LocationClient.PROPERTY, fix);
        }
        ListView feed;
        synchronized (server) {  // nothing is answered yet: the feed starts empty
            home = Robolectric.buildActivity(MainActivity.class).setup();
            feed = (ListView) home.get().findViewById(R.id.home_listView);
            idle();
            // texts skips header and footer rows, so 0 here means that no market row has been
            // added yet.
            assertEquals(0, texts(feed, R.id.itemNameTV).size());
        }
        waitFor(count(feed, R.id.itemNameTV, markets));
        return feed;
    }

    @Test
    public void locationFixLoadsItsDistrictsFeed() throws Exception {
        ListView feed = startHome("34.2100,108.9480,陕西,西安市,雁塔区", 1);
        assertEquals("西安", text(home.get().findViewById(R.id.city_text)));
        // Row 1 is the first market row; row 0 is the header that holds the goods and seller
        // slots.
        assertEquals("雁塔汽配城", text(row(feed, 1).findViewById(R.id.itemNameTV)));
        assertEquals("0.36km", text(row(feed, 1).findViewById(R.id.distanceTV)));
        // one seller with one goods item there: one slot of each shows
        assertEquals("丰田原厂机油滤芯", slot(feed, "0", 1));
        // Tag "1" is the next goods slot. With a single goods item it is kept INVISIBLE rather
        // than removed.
        assertEquals(View.INVISIBLE, feed.findViewWithTag("1").getVisibility());
        assertEquals("雁塔汽配商行", slot(feed, "10", 1));
    }

    @Test
    public void withoutFixTheDefaultDistrictLoadsAfterTenSecondsAndPages() throws Exception {
        // Without a fix, the fallback loads district 2722, and its first page has 10 markets.
        ListView feed = startHome(null, 10);  // 10 s fallback: 2722 at the default point
        assertEquals("青羊汽配城", text(row(feed, 1).findViewById(R.id.itemNameTV)));
        assertEquals("0.10km", text(row(feed, 1).findViewById(R.id.distanceTV)));
        assertEquals("本田原厂空调滤芯", slot(feed, "0", 1));
        assertEquals("￥65.00", slot(feed, "0", 2));
        assertEquals("光华车品汇", slot(feed, "12", 1));
        waitFor(bannerShows(feed.findViewById(R.id.home_bannerView)));

        // Paging brings the feed to 13 markets.
        failedPageComesAgain(feed, 13);
        scrollTo(feed, 0);  // a pull starts at the top
        // the banner left its window while the next page came in; back in view it turns again
        ImageView banner = (ImageView) ((Banner) feed.findViewById(R.id.home_bannerView)).getChildAt(0);
        Drawable shown = banner.getDrawable();
        // idleFor advances the main looper clock by 6 s, more than one 5 s banner interval, so a
        // turning banner must change its picture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));  // 5 s a picture
        // Comparing against the drawable captured before the wait shows that the banner is turning
        // again.
        waitFor(() -> banner.getDrawable() != shown);
        pull((SwipeRefreshLayout) home.get().findViewById(R.id.refreshLayout));
        waitFor(count(feed, R.id.itemNameTV, 10));
        waitFor(bannerShows(feed.findViewById(R.id.home_bannerView)));

        // There is no assertion after this point: the test passes if nothing that fires in those 6
        // s of looper time throws.
        home.recreate();  // a rotation: the old screen's banner may not load images any more
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    @Test
    public void chosenCityReloadsItsDistrict() throws Exception {
        ListView feed = startHome("34.2100,108.9480,陕西,西安市,雁塔区", 1);
        MainActivity main = home.get();
        click(main, R.id.choose_city);
        // follow starts the screen from the intent that main started for result, here the city
        // picker.
        Activity picker = follow(main, CityPickerActivity.class);
        Activity provinces = follow(picker, CityListActivity.class);
        // The navigation bar's left button must finish the province screen. The pick below then
        // opens that screen again from the picker.
        assertTrue(((MyNavigationBar) provinces.findViewById(R.id.addorder_navigationbar)).getTitleBarLeftBtn().performClick());
        assertTrue(provinces.isFinishing());  // 返回箭头
        // Each pick starts the next list screen the picker asked for, taps the named row and
        // returns that screen's result to the picker.
        pick(picker, CityListActivity.class, "四川");
        pick(picker, CityListActivity.class, "成都");
        pick(picker, RegionListActivity.class, "武侯区");
        // The picker's own result goes back to main, which updates city_text and reloads the feed
        // for 武侯区.
        handBack(main, picker);

        assertEquals("成都", text(main.findViewById(R.id.city_text)));
        waitFor(count(feed, R.id.itemNameTV, 2));
        assertEquals(Arrays.asList("武侯汽配城", "红牌楼汽配市场"), texts(feed, R.id.itemNameTV));
    }

    @Test
    public void searchBarAndFeedRowsOpenTheirScreens() throws Exception {
        ListView feed = startHome("30.71939,104.050546,四川,成都市,青羊区", 10);
        MainActivity main = home.get();
        feed.performItemClick(row(feed, 0), 0, 0);  // the header row opens nothing
        assertNull(nextStarted(main));
        // Row 1 is the first market, and its id reaches SellerListActivity as the int extra qcId.
        feed.performItemClick(row(feed, 1), 1, 0);
        Intent market = nextStarted(main);
        assertEquals(1, market.getIntExtra("qcId", 0));
        assertEquals(Arrays.asList("诚信汽配行", "顺达刹车专营"), sellers(market));

        type(main, R.id.etSearch, "刹车");
        click(main, R.id.searchBT);
        Intent goods = nextStarted(main);
        assertEquals(GoodsListActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("刹车", goods.getStringExtra("searchContent"));
        assertEquals("2722", goods.getStringExtra("regionId"));
        // Tapping the title switches the search target to sellers, shown as 商家. The next search
        // with 刹车 still in the box opens SellerListActivity.
        click(main, R.id.nav_home_title);
        assertEquals("商家", text(main.findViewById(R.id.nav_home_title)));
        click(main, R.id.searchBT);
        assertEquals(Arrays.asList("顺达刹车专营"), sellers(nextStarted(main)));
    }

    /** The seller names SellerListActivity lists when started with this intent. */
    private List<String> sellers(Intent intent) throws Exception {
        assertEquals(SellerListActivity.class.getName(), intent.getComponent().getClassName());
        ListView list = (ListView) start(SellerListActivity.class, intent).findViewById(R.id.seller_list);
        // Sellers load asynchronously, so the names are read only once at least one row exists.
        waitFor(() -> texts(list, R.id.seller_name).size() > 0);
        return texts(list, R.id.seller_name);
    }

    /** Starts the screen that `from` started for result. */
    private Activity follow(Activity from, Class<? extends Activity> cls) {
        // peek leaves the request queued, so that handBack can later take it off with
        // getNextStartedActivityForResult.
        Intent next = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return start(cls, next);
    }

    /** Taps the named row of the list screen the picker opened and hands its result back. */
    private void pick(Activity picker, Class<? extends Activity> cls, String name) throws Exception {
        Activity screen = follow(picker, cls);
        ListView list = (ListView) screen.findViewById(R.id.region_listView);
        waitFor(() -> texts(list, R.id.address_name).contains(name));
        // The index counts data rows from the header count, so it matches the adapter position
        // only while this list has no header views.
        int position = texts(list, R.id.address_name).indexOf(name);
        list.performItemClick(row(list, position), position, position);
        handBack(picker, screen);
    }

    private void handBack(Activity to, Activity finished) {
        // Taking the request off to's queue lets the next follow from the same activity see the
        // request that comes after it.
        ShadowActivity.IntentForResult started = shadowOf(to).getNextStartedActivityForResult();
        // The finished screen's result code and intent are delivered to to's onActivityResult, and
        // idle runs whatever that handler posts.
        shadowOf(to).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /** Child `index` of the visible header slot tagged `tag` (goods: 1 name, 2 price; sellers: 1 name). */
    private static String slot(ListView feed, String tag, int index) {
        ViewGroup slot = (ViewGroup) feed.findViewWithTag(tag);
        // The slot must be visible, so a hidden slot fails here instead of returning leftover
        // text.
        assertEquals(View.VISIBLE, slot.getVisibility());
        return text(slot.getChildAt(index));
    }

    // shared with SellerTest

    /** Scrolls the list as a finger would and lets the frames run. */
    static void scrollTo(ListView list, int position) {
        list.setSelection(position);
        // 100 ms of looper time lets the layout and scroll callbacks posted by setSelection run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static Callable<Boolean> bannerShows(View banner) {
        return () -> ((ImageView) ((Banner) banner).getChildAt(0)).getDrawable() != null;
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The text of view `id` in each data row (headers and footers left out). */
    static List<String> texts(ListView list, int id) {
        List<String> out = new ArrayList<>();
        // Positions run from the header count to count minus footers: 1 header, 10 rows and 1
        // footer give positions 1 to 10. getView without a convertView builds every row, including
        // rows scrolled off screen.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            out.add(text(list.getAdapter().getView(i, null, list).findViewById(id)));
        }
        return out;
    }

    static Callable<Boolean> count(ListView list, int id, int n) {
        // Returned as a Callable so that waitFor can poll it until the row count reaches n.
        return () -> texts(list, id).size() == n;
    }
}
