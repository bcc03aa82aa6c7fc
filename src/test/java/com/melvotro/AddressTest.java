/*
 * Drives the address screens end to end against the ShopServer started for each test. It logs in,
 * opens the address list from the account tab, then the manager screen, where it adds an address
 * by picking province, city and district, edits the first address's district and deletes the new
 * one. Each screen is built from the intent the previous one started. `pick` feeds the city list's
 * result back to the edit screen with `receiveResult`. The manager is paused while the edit screen
 * is in front and resumed afterwards, and the test then waits for its list to show the change.
 */
package com.melvotro;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.melvotro.activity.AddressEditActivity;
import com.melvotro.activity.AddressListActivity;
import com.melvotro.activity.AddressManagerActivity;
import com.melvotro.activity.CityListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.melvotro.OrderTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddressTest extends AppTestBase {

    void waitRows(ListView list, int rows) throws Exception {
        // `waitFor` idles the main looper between checks and fails after 15 seconds if the
        // adapter's count never reaches `rows`.
        waitFor(() -> rows(list) == rows);
    }

    /** Taps a province / city / district line, picks the name in CityListActivity and hands the result back. */
    void pick(AddressEditActivity edit, int line, String name) throws Exception {
        // The looper releases the click debounce, so a leftover tap from the previous pick would
        // otherwise swallow this one.
        idle();
        click(edit, line);
        // The same intent object is passed to `receiveResult` below, so the result is matched to
        // this request.
        Intent request = nextStarted(edit);
        CityListActivity cities = start(CityListActivity.class, request);
        ListView list = (ListView) cities.findViewById(R.id.region_listView);
        // The region names load from the server asynchronously, so the scan below waits for at
        // least one row.
        waitFor(() -> rows(list) > 0);
        int i = 0;
        while (!((JSONObject) list.getAdapter().getItem(i)).optString("areaName").equals(name)) i++;
        // The row view is built fresh by the adapter, and position and id are both `i`.
        list.performItemClick(row(list, i), i, i);
        // Copies CityListActivity's result code and intent into the edit screen's
        // `onActivityResult`, the way returning from the picker would.
        shadowOf(edit).receiveResult(request, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
    }

    void save(AddressEditActivity edit) {
        // `assertTrue` fails if the title bar's right button has no click listener.
        assertTrue(edit.findViewById(R.id.title_bar_right).performClick());
    }

    @Test
    public void addressesListManageAddEditAndDelete() throws Exception {
        login();
        AddressListActivity addresses = start(AddressListActivity.class, openFromAccountTab(R.id.my_address));
        ListView list = (ListView) addresses.findViewById(R.id.address_list);
        // The demo account holds two addresses on the server.
        waitRows(list, 2);
        assertEquals("收货人：张三", text(row(list, 0), R.id.row_address_username));
        assertEquals("四川省成都市青羊区草市街2号5栋1单元", text(row(list, 0), R.id.row_address_address));

        assertTrue(addresses.findViewById(R.id.title_bar_right).performClick());  // 管理
        // Kept as a controller rather than through `start`, so the test can pause and resume it
        // around the edit screen.
        ActivityController<AddressManagerActivity> manager =
                Robolectric.buildActivity(AddressManagerActivity.class, nextStarted(addresses)).setup();
        ListView managed = (ListView) manager.get().findViewById(R.id.address_manager_list);
        waitRows(managed, 2);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) manager.get().findViewById(R.id.refreshLayout);
        pull(refresh);
        waitFor(() -> !refresh.isRefreshing());

        // 新增：错误的手机号在请求之前被拒绝；省 / 市 / 区 逐级选择
        click(manager.get(), R.id.address_manager_new);
        AddressEditActivity edit = start(AddressEditActivity.class, nextStarted(manager.get()));
        manager.pause();
        type(edit, R.id.address_edit_username, "李四");
        pick(edit, R.id.provinceLin, "四川");
        pick(edit, R.id.cityLin, "成都");
        pick(edit, R.id.regionLin, "锦江区");
        type(edit, R.id.address_edit_address, "春熙路1号");
        // Ten digits are refused locally with a toast.
        type(edit, R.id.address_edit_phone, "1390013900");
        save(edit);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.address_edit_phone, "13900139001");
        save(edit);
        // The edit screen finishes only once the server accepts the address.
        waitFor(edit::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        manager.resume();
        // Three rows rather than four show that the refused first save sent nothing.
        waitRows(managed, 3);  // 只新增了一条
        // The new address comes last, at position 2, joining province, city, district and street.
        assertEquals("四川省成都市锦江区春熙路1号", text(row(managed, 2), R.id.row_address_address));

        // 修改第一条的区
        idle();
        assertTrue(row(managed, 0).findViewById(R.id.address_edit).performClick());
        edit = start(AddressEditActivity.class, nextStarted(manager.get()));
        manager.pause();
        // The edit screen opens prefilled with the row's current district.
        assertEquals("青羊区", text(edit.getWindow().getDecorView(), R.id.address_edit_district));
        pick(edit, R.id.regionLin, "武侯区");
        save(edit);
        waitFor(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        manager.resume();
        // Only the district part of the first row's address text changes.
        waitFor(() -> text(row(managed, 0), R.id.row_address_address).equals("四川省成都市武侯区草市街2号5栋1单元"));

        // Deletes the address added above; the list drops back to two rows.
        assertTrue(row(managed, 2).findViewById(R.id.address_delete).performClick());
        waitRows(managed, 2);
        assertEquals("删除地址成功", ShadowToast.getTextOfLatestToast());
    }
}
