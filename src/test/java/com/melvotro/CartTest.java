/*
 * Exercises the shopping cart against the test server. Ticking rows or select all moves the total
 * and the checkout count. Plus and minus change the quantity on the server too. A refresh that
 * fails offline keeps the rows, deleting a row takes it out of the total, and checkout hands the
 * ticked goods to AddOrderActivity. Every test calls `openCart` first. The cart is held as a
 * controller, so one test can stop and restart it around the order screen. The helpers read views
 * from row views the adapter builds anew on each call, so each read reflects the adapter's current
 * data.
 */
package com.melvotro;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvotro.activity.AddOrderActivity;
import com.melvotro.activity.ShoppingCarActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class CartTest extends AppTestBase {

    /**
     * Set by `openCart`; the controller drives the lifecycle, and `cart` is its activity.
     */
    private ActivityController<ShoppingCarActivity> cartScreen;
    private ShoppingCarActivity cart;

    /** Logs in and opens the cart from the account tab: goods 3 (48 x2), goods 11 (268 x1). */
    private void openCart() throws Exception {
        login();
        cartScreen = Robolectric.buildActivity(ShoppingCarActivity.class, openFromAccountTab(R.id.my_cart)).setup();
        cart = cartScreen.get();
        // The demo cart holds two goods.
        waitFor(() -> rows(list()) == 2);
    }

    private ListView list() {
        return (ListView) cart.findViewById(R.id.cart_list);
    }

    private String text(int id) {
        return ((TextView) cart.findViewById(id)).getText().toString();
    }

    private void clickInRow(int position, int id) {
        // Unlike `click`, this ignores `performClick`'s return value.
        row(list(), position).findViewById(id).performClick();
    }

    private String num(int position) {
        return ((EditText) row(list(), position).findViewById(R.id.car_num)).getText().toString();
    }

    /** The cart the server holds now. */
    private JSONArray serverCart() throws Exception {
        // Posts with no parameters and the logged-in token; the records array is read from the
        // reply's data object.
        return post("cr/Cart/searchCartList", new HashMap<String, Object>()).optJSONObject("data").optJSONArray("records");
    }

    @Test
    public void cartTicksChangesDeletesAndChecksOut() throws Exception {
        openCart();
        assertEquals("马勒空气滤清器", ((TextView) row(list(), 0).findViewById(R.id.car_goodsname)).getText().toString());
        // Nothing starts ticked, so the total is zero.
        assertEquals("￥0.0", text(R.id.car_allprice));

        clickInRow(0, R.id.car_checkBox);
        // Row 0 is 48 x 2 = 96.0.
        assertEquals("￥96.0", text(R.id.car_allprice));
        assertEquals("去结算(1)", text(R.id.car_pay));
        click(cart, R.id.car_selectall);
        // Select all adds goods 11: 96 + 268 = 364.0.
        assertEquals("￥364.0", text(R.id.car_allprice));
        assertEquals("去结算(2)", text(R.id.car_pay));

        clickInRow(0, R.id.car_jia);
        waitFor(() -> num(0).equals("3"));
        // After plus, the total is 48 x 3 + 268 = 412.0, once the server confirms the new
        // quantity.
        assertEquals("￥412.0", text(R.id.car_allprice));
        // Confirms the new quantity was stored on the server, not only shown.
        assertEquals(3, serverCart().optJSONObject(0).optInt("num"));
        clickInRow(0, R.id.car_jian);
        waitFor(() -> num(0).equals("2"));
        assertEquals("￥364.0", text(R.id.car_allprice));

        // a refresh that fails keeps the rows, and a row deleted then leaves the total
        offline();
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) cart.findViewById(R.id.refreshLayout);
        // The pull is made while offline; waiting for the spinner to stop means the failed reply
        // has been handled.
        pull(refresh);
        waitFor(() -> !refresh.isRefreshing());
        online();
        assertEquals(2, rows(list()));
        // Deleting ticked goods 11 leaves 96.0, with one row counted for checkout.
        clickInRow(1, R.id.row_cart_delete);
        waitFor(() -> rows(list()) == 1);
        assertEquals("￥96.0", text(R.id.car_allprice));
        assertEquals("去结算(1)", text(R.id.car_pay));
        assertEquals(1, serverCart().length());

        click(cart, R.id.car_pay);
        Intent order = nextStarted(cart);
        assertEquals(AddOrderActivity.class.getName(), order.getComponent().getClassName());
        // Only goods 3 is ticked, and it belongs to seller 1.
        assertEquals(Arrays.asList("3"), order.getStringArrayListExtra("goodsIds"));
        assertEquals(Arrays.asList("1"), order.getStringArrayListExtra("sellerIds"));
    }

    @Test
    public void checkoutNeedsATickMinusStopsAtOneSelectAllFollowsTheRows() throws Exception {
        openCart();
        click(cart, R.id.car_pay);
        // With nothing ticked, checkout shows a toast and starts no screen.
        assertEquals("你还未选中任何商品", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(cart));

        // goods 11 has 1: minus sends nothing (no refusal toast)
        ShadowToast.reset();
        // Goods 11 already has quantity 1, so minus must do nothing; the 300 ms sleep gives any
        // stray request time to answer before the toast check.
        clickInRow(1, R.id.car_jian);
        Thread.sleep(300);
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("1", num(1));

        // every row ticked checks select all; clicking it then clears them all
        clickInRow(0, R.id.car_checkBox);
        clickInRow(1, R.id.car_checkBox);
        // Ticking both rows checks select all, so this click clears every tick and the total
        // returns to zero.
        click(cart, R.id.car_selectall);
        assertFalse(((CheckBox) cart.findViewById(R.id.car_selectall)).isChecked());
        assertEquals("￥0.0", text(R.id.car_allprice));

        // select all, then a pull: the rows come back unticked and so does select all
        idle();
        click(cart, R.id.car_selectall);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) cart.findViewById(R.id.refreshLayout);
        pull(refresh);
        waitFor(() -> !refresh.isRefreshing());
        // The refreshed rows come back unticked, so the checkout count is zero.
        assertEquals("去结算(0)", text(R.id.car_pay));
        assertFalse(((CheckBox) cart.findViewById(R.id.car_selectall)).isChecked());
    }

    @Test
    public void backFromCheckoutTheTotalFollowsTheCartAgain() throws Exception {
        openCart();
        clickInRow(0, R.id.car_checkBox);
        click(cart, R.id.car_pay);
        // Pausing and stopping the cart matches the order screen covering it.
        cartScreen.pause().stop();
        final AddOrderActivity order = start(AddOrderActivity.class, nextStarted(cart));
        // Waits for the order screen's list to reach three adapter rows before leaving it.
        waitFor(() -> rows((ListView) order.findViewById(R.id.addorder_list)) == 3);
        order.finish();
        // Back in the cart, row 0 is still ticked; ticking row 1 must give 96 + 268 = 364.0.
        cartScreen.restart().resume();

        clickInRow(1, R.id.car_checkBox);
        assertEquals("￥364.0", text(R.id.car_allprice));
    }
}
