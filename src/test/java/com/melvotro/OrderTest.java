/*
 * Robolectric tests for the order list, the order detail screen and reviewing goods, each checked
 * against the server's seeded orders 1 to 8, where an order's status is its id minus 1. detail()
 * opens an order by an orderSn built from its id and waits until the status text shows; pay() goes
 * through the payment popup for Alipay or WeChat; menu() switches the list's status filter and
 * waits for the row count; review() fills in and submits the review screen for one goods line.
 * Results from started screens are always handed back with receiveResult, because Robolectric does
 * not deliver them itself. Some taps are preceded by idle(), since the app lets a second tap
 * through only after the looper has run.
 */
package com.melvotro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvotro.activity.AddComentActivity;
import com.melvotro.activity.CommentListActivity;
import com.melvotro.activity.GoodsDetailActivity;
import com.melvotro.activity.LoginActivity;
import com.melvotro.activity.OrderDetailActivity;
import com.melvotro.activity.OrderListActivity;
import com.melvotro.activity.PayResultActivity;
import com.melvotro.uc.MyNavigationBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderTest extends AppTestBase {

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        // Reading from the decor view finds the id anywhere in the window, not only inside the
        // content view.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Rows the adapter holds now (the load-more footer not counted). */
    void waitRows(ListView list, int rows) throws Exception {
        // Footer views are the load-more row, so they are taken off the adapter count.
        waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == rows);
    }

    /** The comment button of the i-th goods line of a list row or of the detail screen. */
    static View commentButton(View order, int i) {
        View goods = order.findViewById(R.id.containView);
        // List rows use containView and the detail screen uses orderDetail_containView, so
        // whichever one exists is used.
        goods = goods != null ? goods : order.findViewById(R.id.orderDetail_containView);
        // The i-th child of that LinearLayout is the i-th goods line of the order.
        return ((LinearLayout) goods).getChildAt(i).findViewById(R.id.orderdetail_item_button);
    }

    /** Pays by button2 (Alipay: no app answers, PayResultActivity shows failure) or button3 (WeChat: sends nothing). */
    Intent pay(Activity activity, View payButton, int choice) throws Exception {
        assertTrue(payButton.performClick());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.getContentView().findViewById(choice).performClick());
        // The popup closes as soon as a payment method is picked.
        assertFalse(popup.isShowing());
        if (choice == R.id.button3) {
            // The WeChat path only hides its loading dialog; with no WeChat app installed, no
            // screen opens.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertNull(nextStarted(activity));
            return null;
        }
        Intent[] started = new Intent[1];
        // The started intent is saved from inside the condition so that it is not lost once
        // waitFor takes it.
        waitFor(() -> (started[0] = nextStarted(activity)) != null);
        assertEquals(PayResultActivity.class.getName(), started[0].getComponent().getClassName());
        // code -1 is what the result screen receives for a failed payment.
        assertEquals(-1, started[0].getIntExtra("code", 0));
        return started[0];
    }

    void menu(OrderListActivity list, int entry, int rows) throws Exception {
        idle();  // 防连击在下一帧才放开
        // The menu button opens the status menu; the entry id then picks the filter, and the list
        // must reach the given row count.
        click(list, R.id.menuButton);
        idle();
        click(list, entry);
        waitRows((ListView) list.findViewById(R.id.order_listview), rows);
    }

    OrderDetailActivity detail(int orderId, String status) throws Exception {
        // The orderSn is the fixed prefix plus the id, for example id 2 gives "202403010002", the
        // number shown on the list row below.
        OrderDetailActivity d = start(OrderDetailActivity.class, new Intent().putExtra("orderSn", "20240301000" + orderId));
        waitStatus(d, status);
        return d;
    }

    void waitStatus(OrderDetailActivity d, String status) throws Exception {
        waitFor(() -> text(d, R.id.orderDetail_status).equals(status));
    }

    @Test
    public void orderListByStatusPayConfirmAndReview() throws Exception {
        login();
        OrderListActivity list = start(OrderListActivity.class, openFromAccountTab(R.id.myorder_dfk));
        ListView lv = (ListView) list.findViewById(R.id.order_listview);
        waitRows(lv, 1);
        assertEquals("待付款", text(list, R.id.order_title));
        View row = row(lv, 0);
        assertEquals("订单号：202403010002", text(row, R.id.ordernumTV));
        assertEquals("去付款", text(row, R.id.order_statusBT));
        // Both payment methods are tried from the same row, and neither one changes the order's
        // status.
        pay(list, row.findViewById(R.id.order_statusBT), R.id.button2);
        pay(list, row.findViewById(R.id.order_statusBT), R.id.button3);
        menu(list, R.id.order_menu_dfk, 1);  // 仍未付款

        menu(list, R.id.order_menu_yfh, 1);
        assertEquals("待收货(已发货)", text(list, R.id.order_title));
        assertEquals("确认收货", text(row(lv, 0), R.id.order_statusBT));
        // Confirming receipt moves the order out of the shipped filter, so this filter's list
        // drops to 0 rows.
        assertTrue(row(lv, 0).findViewById(R.id.order_statusBT).performClick());
        waitRows(lv, 0);

        menu(list, R.id.order_menu_jywc, 2);  // 5 和刚收货的 4
        row = row(lv, 0);
        assertEquals("订单号：202403010005", text(row, R.id.ordernumTV));
        // The review button of the second goods line in order 5 opens AddComentActivity with that
        // line's goods id and the order's id.
        assertTrue(commentButton(row, 1).performClick());
        Intent review = nextStarted(list);
        assertEquals(AddComentActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("3", review.getStringExtra("goodsId"));
        assertEquals("5", review.getStringExtra("orderId"));
    }

    @Test
    public void orderListNeedsLoginAndPagesInTheRest() throws Exception {
        // Without a login the list finishes at once and opens the login screen instead.
        OrderListActivity guest = start(OrderListActivity.class, new Intent().putExtra("orderStatus", 1));
        waitFor(guest::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextStarted(guest).getComponent().getClassName());

        login();
        Map<String, Object> order = new HashMap<String, Object>();
        // addressId, disType, sellerId and payType are each set to 1, and goodsId is sent as a
        // JSON array string holding one id.
        for (String p : "addressId,disType,sellerId,payType".split(",")) order.put(p, 1);
        order.put("goodsId", "[1]");
        for (int i = 0; i < 3; i++) {  // 8 + 3 = 11 orders
            // code 1 is the server's answer for an order that was created.
            assertEquals(1, post("cr/Order/addOrder", order).optInt("code"));
        }
        OrderListActivity list = start(OrderListActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.order_listview);
        // The first page holds 10 of the 11 orders.
        waitRows(lv, 10);
        failedPageComesAgain(lv, 11);
        // The 11th row, the last one, is seeded order 1, whose status is cancelled.
        assertEquals("已取消", text(row(lv, 10), R.id.order_statusTV));
        lv.performItemClick(row(lv, 10), 10, 10);
        assertEquals("202403010001", nextStarted(list).getStringExtra("orderSn"));

        // The list is scrolled back to the top so the pull to refresh can start; after the refresh
        // only the first page of 10 remains.
        HomeFeedTest.scrollTo(lv, 0);
        refreshAndDrag((SwipeRefreshLayout) list.findViewById(R.id.refreshLayout), lv);
        waitRows(lv, 10);
    }

    @Test
    public void orderDetailEachStatusAndItsActions() throws Exception {
        login();
        // orderId = status + 1: status|pay line|delivery|delivery date|left|right button (- not shown)
        String[] expected = {"已取消|已取消|快递配送|-|-|-", "待付款|未支付|未支付|-|取消订单|马上支付",
                "已付款(未发货)|微信支付|未发货|-|申请退款|确认收货", "待收货(已发货)|支付宝支付|快递配送|2024-03-05 10:00:00|申请退款|确认收货",
                "交易完成|微信支付|快递配送|2024-02-21 09:00:00|申请退款|-", "已评价|支付宝支付|到店自提|2024-02-11 15:00:00|申请退款|-",
                "退款中|微信支付|快递配送||-|-", "已退款|支付宝支付|快递配送||-|-"};
        // Each pass opens order status + 1 and builds the same pipe-joined string as the expected
        // table.
        for (int status = 0; status < 8; status++) {
            OrderDetailActivity d = detail(status + 1, expected[status].split("\\|")[0]);
            String shown = "";
            for (int id : new int[]{R.id.orderDetail_status, R.id.orderDetail_payType, R.id.orderDetail_transport,
                    R.id.orderDetail_transportDate, R.id.leftMenuButton, R.id.rightMenuButton}) {
                // Hidden views are written as "-", the date label is stripped, and substring(1)
                // later removes the leading "|".
                shown += "|" + (d.findViewById(id).isShown() ? text(d, id).replace("配送日期：", "") : "-");
            }
            assertEquals(expected[status], shown.substring(1));
            assertEquals("收货人：张三", text(d, R.id.orderDetail_username));
            assertTrue(text(d, R.id.orderDetail_address).startsWith("四川省成都市"));
            // Both amounts start with a one-character currency sign that substring(1) drops; for
            // example ¥96.0 and ¥10.00 must show as 实付款：106.00.
            double sum = Double.parseDouble(text(d, R.id.orderDetail_amountPrice).substring(1))
                    + Double.parseDouble(text(d, R.id.orderDetail_transportPrice).substring(1));
            assertEquals(String.format("实付款：%.2f", sum), text(d, R.id.orderDetail_totalMoney));
            // Only status 4, 交易完成, shows a review button on its first goods line.
            assertEquals(status == 4, commentButton(d.getWindow().getDecorView(), 0).isShown());
        }

        OrderDetailActivity unpaid = detail(2, "待付款");
        Intent payResult = pay(unpaid, unpaid.findViewById(R.id.rightMenuButton), R.id.button2);
        // When paying from the detail screen, the result screen is asked to hide its bottom part.
        assertFalse(payResult.getBooleanExtra("showBottom", true));
        // the result screen's back arrow makes the detail read the order again
        PayResultActivity shown = start(PayResultActivity.class, payResult);
        assertTrue(((MyNavigationBar) shown.findViewById(R.id.navigationbar)).getTitleBarLeftBtn().performClick());
        ((TextView) unpaid.findViewById(R.id.orderDetail_status)).setText("");
        shadowOf(unpaid).receiveResult(payResult, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
        waitStatus(unpaid, "待付款");
        // The looper runs first so the debounced left button takes the next tap.
        idle();
        click(unpaid, R.id.leftMenuButton);
        waitStatus(unpaid, "已取消");

        OrderDetailActivity paid = detail(3, "已付款(未发货)");
        // Confirming receipt on an order that has not shipped is refused with a toast, and nothing
        // is sent.
        click(paid, R.id.rightMenuButton);
        idle();
        assertEquals("卖家还未发货呢", ShadowToast.getTextOfLatestToast());
        click(paid, R.id.leftMenuButton);
        idle();
        assertEquals("是否确认退款？", latestDialogText());
        // The negative button only closes the dialog; the fresh detail screen opened next shows
        // the server still has the order as paid.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        detail(3, "已付款(未发货)");  // 取消：没有发送
        click(paid, R.id.leftMenuButton);
        idle();
        // Confirming the dialog sends the refund, and the status turns to 退款中.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitStatus(paid, "退款中");

        OrderDetailActivity shipped = detail(4, "待收货(已发货)");
        // Confirming receipt on a shipped order completes it.
        click(shipped, R.id.rightMenuButton);
        waitStatus(shipped, "交易完成");
    }

    /** Opens the review screen from the detail's goods line, submits it and hands the result back. */
    void review(OrderDetailActivity done, int i, int stars, String content) throws Exception {
        assertTrue(commentButton(done.getWindow().getDecorView(), i).performClick());
        Intent request = nextStarted(done);
        AddComentActivity add = start(AddComentActivity.class, request);
        if (stars > 0) {
            View bar = add.findViewById(R.id.addcomment_starbar);
            // For example, with a bar 200 px wide and 3 stars, x = 200 / 5 × 2.5 = 100, the middle
            // of the third star.
            float x = bar.getWidth() / 5f * (stars - 0.5f);  // 点在那颗星的中间
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
            assertEquals(stars + ".0分", text(add, R.id.addcomment_score));
        }
        type(add, R.id.addcomment_edittext, content);
        click(add, R.id.addcomment_submit);
        waitFor(add::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // Handing the result back lets the detail screen update the line that was just reviewed.
        shadowOf(done).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
    }

    @Test
    public void reviewEachGoodsThenOrderIsReviewedAndCommentShows() throws Exception {
        login();
        OrderDetailActivity done = detail(5, "交易完成");
        // The first goods line is given 3 stars; its button then hides, but the order stays 交易完成
        // while a line is left to review.
        review(done, 0, 3, "尺寸合适，装上很稳");
        waitFor(() -> commentButton(done.getWindow().getDecorView(), 0).getVisibility() == View.INVISIBLE);
        assertEquals("交易完成", text(done, R.id.orderDetail_status));
        idle();
        review(done, 1, 0, "好用");  // 默认 5 分
        // Once every goods line is reviewed, the order's status turns to 已评价.
        waitStatus(done, "已评价");

        CommentListActivity comments = start(CommentListActivity.class, new Intent().putExtra("goodsId", "2"));
        ListView lv = (ListView) comments.findViewById(R.id.comment_list);
        waitRows(lv, 1);
        assertEquals("尺寸合适，装上很稳", text(row(lv, 0), R.id.comment_content));
        GoodsDetailActivity goods = start(GoodsDetailActivity.class, new Intent().putExtra("goodsData", "{\"goodsId\":2}"));
        // Goods 2 then has one review, and its score shows the 3 stars given above.
        waitFor(() -> text(goods, R.id.score_num).equals("1人评论"));
        assertEquals("3分", text(goods, R.id.score_text));

        // 服务器拒绝时显示它的 msg，页面不关
        AddComentActivity again = start(AddComentActivity.class, new Intent().putExtra("goodsId", "2").putExtra("orderId", "5"));
        click(again, R.id.addcomment_submit);
        waitFor(() -> "该订单不能评价".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }
}
