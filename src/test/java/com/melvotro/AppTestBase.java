package com.melvotro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.melvotro.activity.LoginActivity;
import com.melvotro.activity.MainActivity;
import com.melvotro.util.CONFIG_INFO;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import server.ShopServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test talks to a fresh stand-in shop server (stubs/server) on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String DEMO_USER = "13800138000";
    protected static final String DEMO_PASSWORD = "abc123";

    protected ShopServer server;

    @Before
    public void startServer() {
        server = ShopServer.start(0);
        online();
        MyOkHttp.setToken("");
    }

    /** From here on requests fail as without a network (nothing listens on port 1), until online(). */
    protected void offline() {
        CONFIG_INFO.CONFIG_BASE_URL = "http://127.0.0.1:1/";
    }

    protected void online() {
        CONFIG_INFO.CONFIG_BASE_URL = "http://127.0.0.1:" + server.port() + "/";
    }

    @After
    public void stopServer() {
        // ButterKnife's click debounce is released by the looper: leave none pending for the next test
        idle();
        server.stop();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: the answers come from OkHttp's threads. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent());
    }

    protected void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
    }

    /** A real touch (down and up) on the middle of the view, dispatched from the window. */
    protected void tap(Activity activity, View view) {
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        float x = xy[0] + view.getWidth() / 2f, y = xy[1] + view.getHeight() / 2f;
        View decor = activity.getWindow().getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The screen the activity started last (null when none). */
    protected Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected String latestDialogText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    protected int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** Row position's view, built by the list's adapter. */
    protected View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** A finger drags the list down and lets go. */
    protected void pull(SwipeRefreshLayout refresh) throws Exception {
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 700; y += 20) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 700, 0));
        assertTrue(refresh.isRefreshing());
        // the spinner's animation ends in onRefresh; Robolectric draws no frames, so call it as it would
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    /** A finger drags the list up, towards its end, and lets go. */
    protected void dragUp(ListView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int y = 280; y >= 100; y -= 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
        idle();
    }

    /** Whether LoadMoreListView's "加载中..." footer, its last row, shows. */
    protected boolean loadingShown(ListView list) {
        return ((ViewGroup) row(list, rows(list) - 1)).getChildAt(0).getVisibility() == View.VISIBLE;
    }

    /** Rows without the list's headers and LoadMoreListView's footer. */
    protected int dataRows(ListView list) {
        return rows(list) - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * At the end of the list the next page fails for want of a network: the footer stops. Back
     * online, the next time at the end that page comes: `total` rows then.
     */
    protected void failedPageComesAgain(ListView list, int total) throws Exception {
        offline();
        HomeFeedTest.scrollTo(list, list.getCount() - 2);
        waitFor(() -> !loadingShown(list));
        online();
        HomeFeedTest.scrollTo(list, 0);
        HomeFeedTest.scrollTo(list, list.getCount() - 2);
        waitFor(() -> dataRows(list) == total);
    }

    /** Pull to refresh, then drag the list before the answer: no row may stand for a record that is gone. */
    protected void refreshAndDrag(SwipeRefreshLayout refresh, ListView list) throws Exception {
        pull(refresh);
        dragUp(list);
    }

    /** Opens the app's account tab and taps one of its entries; returns the screen that entry starts. */
    protected Intent openFromAccountTab(int entry) {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tab_my);
        idle();
        click(main, entry);
        return nextStarted(main);
    }

    /** Posts to the stand-in as the app does (MyOkHttp, with the logged-in token); waits for its reply. */
    protected JSONObject post(String path, Map<String, Object> params) throws Exception {
        final JSONObject[] reply = new JSONObject[1];
        MyOkHttp.get().post(CONFIG_INFO.CONFIG_BASE_URL + path, params, new JsonResponseHandler() {
            public void onSuccess(int statusCode, JSONObject response) {
                reply[0] = response;
            }

            public void onFailure(int statusCode, String error_msg) {
            }
        });
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** Logs the demo user in through the login screen, as a user does. */
    protected void login() throws Exception {
        final LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_username, DEMO_USER);
        type(login, R.id.login_password, DEMO_PASSWORD);
        click(login, R.id.login_submit);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
    }
}
