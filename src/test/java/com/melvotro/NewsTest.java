/*
 * Robolectric tests drive the my-posts list, the post edit screen and the community board against
 * the server the base class provides, checking row counts, row text, picture URLs and toasts. The
 * helpers at the bottom read the ListView with id news_list: posts() counts adapter rows minus
 * footer views, item() returns a row's JSONObject, and text() reads a view inside a row. openRow()
 * opens the first post for editing, pickPicture() walks the photo popup through the camera or
 * gallery result and then the crop result, and submit() taps submit and runs the looper. Each test
 * waits for the list to reach a known size before it touches rows.
 */
package com.melvotro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvotro.activity.EditNewsActivity;
import com.melvotro.activity.LoginActivity;
import com.melvotro.activity.MainActivity;
import com.melvotro.activity.MyNewsListActivity;
import com.melvotro.util.CONFIG_INFO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsTest extends AppTestBase {

    @Test
    public void myPostsListWithTokenDeleteAndReloadOnUpdate() throws Exception {
        login();
        Intent open = openFromAccountTab(R.id.my_news);
        // Both activities are started from the same intent, so two lists are open at once; b shows
        // whether a change made in a reaches another open list.
        final MyNewsListActivity a = start(MyNewsListActivity.class, open);
        final MyNewsListActivity b = start(MyNewsListActivity.class, open);
        waitFor(() -> posts(a) == 2 && posts(b) == 2);
        dragUp(list(a));  // 到底：只有一页，不留 "加载中..."
        assertFalse(loadingShown(list(a)));
        assertEquals("求购卡罗拉后视镜", text(a, 0, R.id.news_title));
        assertEquals("出售闲置座套", text(a, 1, R.id.news_title));

        // Deleting row 0 in a removes the first post on the server and, as the next wait shows,
        // from a's own adapter.
        row(list(a), 0).findViewById(R.id.news_delete).performClick();
        waitFor(() -> posts(a) == 1);
        // b has not been told about the deletion yet, so it still shows both posts until the
        // update message below.
        assertEquals(2, posts(b));
        // the update message makes every open list load page 1 again from the server
        LocalBroadcastManager.getInstance(b).sendBroadcast(new Intent(CONFIG_INFO.MSG_UPDATE_MYNEWS));
        waitFor(() -> posts(b) == 1);
        assertEquals("出售闲置座套", text(b, 0, R.id.news_title));
    }

    @Test
    public void myPostsAskAgainForAFailedPage() throws Exception {
        login();
        // One map is reused: content stays the same and title is overwritten on each pass, so each
        // call adds a post with a distinct title.
        Map<String, Object> post = new HashMap<>();
        post.put("content", "内容");
        for (int i = 0; i < 9; i++) {  // 11 posts: two pages
            post.put("title", "帖子" + i);
            // The 9 added posts plus the 2 already on the server make the 11 the list must end
            // with, 10 of them on the first page.
            post("cr/Information/add", post);
        }
        MyNewsListActivity my = start(MyNewsListActivity.class);
        waitFor(() -> posts(my) == 10);
        // The base helper is told the expected total of 11, that is the 10 loaded rows plus the 1
        // left on page two.
        failedPageComesAgain(list(my), 11);
    }

    @Test
    public void publishRefusesBadInputThenShowsOnBoardAndInMyPosts() throws Exception {
        // Storage is reported as mounted before the edit screen opens, so the camera path tried
        // below can run.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        login();
        final MyNewsListActivity my = start(MyNewsListActivity.class);
        waitFor(() -> posts(my) == 2);
        // The title bar's right button opens EditNewsActivity; its intent is taken with
        // nextStarted and started by hand.
        click(my, R.id.title_bar_right);
        final EditNewsActivity edit = start(EditNewsActivity.class, nextStarted(my));

        // refused on the screen; had any of them been sent, the server would hold more posts
        submit(edit);
        // With every field empty, the title check answers first.
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.editnews_title, "出售原厂雨刮");
        type(edit, R.id.editnews_content, "全新一对，适合速腾。");
        // "1380013800" has only 10 digits, so the phone check refuses it; the 11-digit number
        // typed next passes.
        type(edit, R.id.editnews_phone, "1380013800");
        submit(edit);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.editnews_phone, "13800138000");
        // the camera is left without a photo: still no picture
        click(edit, R.id.news_addIMG);
        idle();
        // button3 in the popup is the camera choice, as pickPicture's comment describes.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.button3).performClick());
        // A cancelled camera result with no data leaves the screen without a picture, which the
        // next submit shows.
        shadowOf(edit).receiveResult(nextStarted(edit), Activity.RESULT_CANCELED, null);
        submit(edit);
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());

        // This time the camera path runs through the crop result, so the form is complete.
        pickPicture(edit, R.id.button3);
        submit(edit);
        // A successful publish finishes the edit screen; the toast is checked only once that has
        // happened.
        waitFor(() -> edit.isFinishing());
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The list loads again with the new post first, taking the count from 2 to 3.
        waitFor(() -> posts(my) == 3);
        assertEquals("出售原厂雨刮", text(my, 0, R.id.news_title));
        // An img URL containing /files/up shows the picture was uploaded to the server, not just
        // kept on the device.
        assertTrue(item(my, 0).optString("img").contains("/files/up"));

        MainActivity main = start(MainActivity.class);
        click(main, R.id.tab_community);
        idle();
        final ListView board = (ListView) main.findViewById(R.id.community_list);
        // The board counts as loaded only once it holds more than one row.
        waitFor(() -> board.getAdapter().getCount() > 1);
        assertEquals("出售原厂雨刮", ((TextView) row(board, 0).findViewById(R.id.community_row_title)).getText().toString());
    }

    // NATIVE: Bitmap.compress refuses a recycled bitmap as on a device (the legacy shadow does not)
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editSavesTextWithoutAndWithNewPicture() throws Exception {
        login();
        final MyNewsListActivity my = start(MyNewsListActivity.class);
        waitFor(() -> posts(my) == 2);
        // The URL is read before editing so the tests below can compare it with the URL after each
        // save.
        String img = item(my, 0).optString("img");

        final EditNewsActivity edit = openRow(my);
        assertEquals("求购卡罗拉后视镜", ((TextView) edit.findViewById(R.id.editnews_title)).getText().toString());
        type(edit, R.id.editnews_title, "求购卡罗拉左后视镜");
        // Only the title has changed; no new picture has been picked for this save.
        submit(edit);
        waitFor(() -> edit.isFinishing());
        waitFor(() -> posts(my) == 2 && "求购卡罗拉左后视镜".equals(text(my, 0, R.id.news_title)));
        // the picture on screen went again as a new upload
        assertTrue(img.endsWith("/files/post6.png"));
        // img is read again so that the next edit, which picks a new picture, can be shown to
        // change it once more.
        img = item(my, 0).optString("img");
        assertTrue(img.contains("/files/up"));

        final EditNewsActivity again = openRow(my);
        // button2 is the gallery choice, so this edit supplies a new picture by the other path.
        pickPicture(again, R.id.button2);
        type(again, R.id.editnews_content, "左侧后视镜，带电加热。");
        submit(again);
        waitFor(() -> again.isFinishing());
        waitFor(() -> posts(my) == 2 && "左侧后视镜，带电加热。".equals(text(my, 0, R.id.news_content)));
        assertEquals("求购卡罗拉左后视镜", text(my, 0, R.id.news_title));
        // A newly picked picture gives a different upload URL from the previous save.
        assertNotEquals(img, item(my, 0).optString("img"));
    }

    @Test
    public void serverRefusalOpensLoginOrShowsItsMsg() throws Exception {
        // logged out: publishing answers 22 and opens the login screen
        final EditNewsActivity add = start(EditNewsActivity.class);
        type(add, R.id.editnews_title, "标题");
        type(add, R.id.editnews_content, "内容");
        // DEMO_USER is used as the phone number, and it passes the phone check.
        type(add, R.id.editnews_phone, DEMO_USER);
        pickPicture(add, R.id.button2);
        submit(add);
        // The refusal comes back after the request, so the test waits until some activity has been
        // started.
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), nextStarted(add).getComponent().getClassName());

        // the post is deleted while its edit screen is open: the server's msg shows, the screen stays
        login();
        final MyNewsListActivity my = start(MyNewsListActivity.class);
        waitFor(() -> posts(my) == 2);
        // The edit screen is opened before the post is deleted, so it still holds the id of a post
        // that no longer exists.
        EditNewsActivity edit = openRow(my);
        row(list(my), 0).findViewById(R.id.news_delete).performClick();
        waitFor(() -> posts(my) == 1);
        submit(edit);
        // The toast text is the msg the server sends back, not one written by the app.
        waitFor(() -> "信息不存在".equals(ShadowToast.getTextOfLatestToast()));
        // On this refusal the edit screen stays open, unlike after a successful save.
        assertFalse(edit.isFinishing());
    }

    /**
     * Taps row 0 of the list, starts the EditNewsActivity it asked for, and returns only after the
     * post's picture has been set on the image view.
     */
    private EditNewsActivity openRow(MyNewsListActivity my) throws Exception {
        list(my).performItemClick(row(list(my), 0), 0, 0);
        EditNewsActivity edit = start(EditNewsActivity.class, nextStarted(my));
        final ImageView image = (ImageView) edit.findViewById(R.id.news_addIMG);
        waitFor(() -> image.getDrawable() != null);
        return edit;
    }

    /** Taps 提交; ButterKnife's click debouncer lets the next tap through once the looper has run. */
    private void submit(Activity edit) {
        click(edit, R.id.editnews_submit);
        idle();
    }

    /** 拍照 (button3) or 相册 (button2) in the popup; the crop screen hands back a 360x360 bitmap. */
    private void pickPicture(EditNewsActivity edit, int choice) {
        click(edit, R.id.news_addIMG);
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.getContentView().findViewById(choice).performClick());
        Intent source = nextStarted(edit);
        // This URI is what the gallery path hands back; the camera path replaces it with the
        // output URI the app put in its own request.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        if (choice == R.id.button3) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, source.getAction());
            // The camera returns no data intent, so the app has to find the photo at the
            // EXTRA_OUTPUT URI it supplied, and the crop request is then expected to carry that
            // URI.
            picked = source.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            shadowOf(edit).receiveResult(source, Activity.RESULT_OK, null);
        } else {
            assertEquals(Intent.ACTION_PICK, source.getAction());
            // The gallery path hands its choice back as the result intent's data.
            shadowOf(edit).receiveResult(source, Activity.RESULT_OK, new Intent().setData(picked));
        }
        Intent crop = nextStarted(edit);
        // Whichever source was used, the crop request must be made for exactly the URI that source
        // produced.
        assertEquals(picked, crop.getData());
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888)));
        idle();
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.news_list);
    }

    private static int posts(Activity a) {
        // Footer views are the loading row, so they are subtracted to get the number of posts; for
        // example, 10 posts with a footer read as 11 adapter rows.
        return list(a).getAdapter().getCount() - list(a).getFooterViewsCount();
    }

    private static JSONObject item(Activity a, int position) {
        // Adapter items are the post JSONObjects as the server sent them, so img and other fields
        // can be read straight from them.
        return (JSONObject) list(a).getAdapter().getItem(position);
    }

    private String text(Activity a, int position, int id) {
        return ((TextView) row(list(a), position).findViewById(id)).getText().toString();
    }
}
