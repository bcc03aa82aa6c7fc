/*
 * Tests the favourites screen against the test server. Rows are listed most recent first, a row
 * opens the goods detail, and deleting a row removes the favourite from the list and from the
 * server. The second test adds favourites until there are two pages, then checks that a next page
 * which failed offline loads on a later scroll, and that a refresh keeps only the first page.
 * `favourites` waits until the data rows, without LoadMoreListView's footer, reach the given
 * count.
 */
package com.melvotro;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.melvotro.activity.GoodsDetailActivity;
import com.melvotro.activity.MyCollectActivity;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static com.melvotro.OrderTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class CollectTest extends AppTestBase {

    ListView favourites(MyCollectActivity collect, int rows) throws Exception {
        ListView list = (ListView) collect.findViewById(R.id.collect_list);
        // `rows` counts the adapter's footer row as well, so it is subtracted here.
        waitFor(() -> rows(list) - list.getFooterViewsCount() == rows);
        return list;
    }

    @Test
    public void favouritesListOpenAndRemove() throws Exception {
        login();
        MyCollectActivity collect = start(MyCollectActivity.class, openFromAccountTab(R.id.my_collect));
        ListView list = favourites(collect, 2);
        // With only one page, reaching the end must not leave the loading footer showing.
        dragUp(list);  // 到底：只有一页，不留 "加载中..."
        assertFalse(loadingShown(list));
        View first = row(list, 0);  // 最近收藏的在前：商品 6，然后商品 2
        assertEquals("2024-03-06 18:40:00", text(first, R.id.collect_date));
        assertEquals("￥299.00", text(first, R.id.collect_price));

        // The detail screen is started from the intent the click produced, then must show the same
        // goods name as the row.
        list.performItemClick(first, 0, 0);
        GoodsDetailActivity goods = start(GoodsDetailActivity.class, nextStarted(collect));
        waitFor(() -> text(goods, R.id.goods_name).equals(text(first, R.id.collect_goodsName)));

        first.findViewById(R.id.collect_delete).performClick();
        // Waits for the list to drop to one row after the delete.
        favourites(collect, 1);
        assertEquals("2024-03-05 10:12:00", text(row(list, 0), R.id.collect_date));
        // A freshly started favourites screen reloads from the server, so its single row proves
        // the delete was stored there.
        list = favourites(start(MyCollectActivity.class), 1);  // 服务器上也删了
        assertEquals("2024-03-05 10:12:00", text(row(list, 0), R.id.collect_date));
    }

    @Test
    public void aFailedPageComesAgainAndARefreshDropsTheOldRows() throws Exception {
        login();
        Map<String, Object> add = new HashMap<>();
        add.put("type", "1");
        // Goods 7 to 15 add nine to the demo user's two favourites, making 11: a page of 10, then
        // a page of 1.
        for (int goodsId = 7; goodsId <= 15; goodsId++) {  // 11 favourites: two pages
            add.put("goodsId", goodsId);
            post("cr/Goods/collGoods", add);
        }
        MyCollectActivity collect = start(MyCollectActivity.class, openFromAccountTab(R.id.my_collect));
        ListView list = favourites(collect, 10);
        // Offline, the second page fails; back online, scrolling to the top and then to the end
        // again loads it, for 11 rows.
        failedPageComesAgain(list, 11);

        HomeFeedTest.scrollTo(list, 0);
        // A pull followed by a drag before the reply arrives must leave just the first page of 10
        // rows.
        refreshAndDrag((SwipeRefreshLayout) collect.findViewById(R.id.refreshLayout), list);
        favourites(collect, 10);
    }
}
