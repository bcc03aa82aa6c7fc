/*
 * Drives the community tab of MainActivity from first page to a phone call. It waits for ten
 * posts, then pages on scroll until the list holds twelve, and checks that a further scroll only
 * shows a toast. A pull-to-refresh from the top brings the count back to ten. Tapping the first
 * row opens NewsDetailActivity, where the title, content, date, phone and image are checked.
 * Tapping the phone raises a dialog whose positive button fires an ACTION_CALL intent with a tel:
 * URI.
 */
package com.melvotro;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvotro.activity.MainActivity;
import com.melvotro.activity.NewsDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class CommunityTest extends AppTestBase {

    @Test
    public void boardPagesRefreshesOpensPostAndCallsItsPhone() throws Exception {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tab_community);
        idle();
        final ListView list = (ListView) main.findViewById(R.id.community_list);
        // posts leaves out footer views, so a loading footer below the rows is not counted toward
        // the ten.
        waitFor(() -> posts(list) == 10);
        assertEquals("钣金喷漆", text(list, 0, R.id.community_row_title));

        // scrolled to the last row: the next page (asked again when it failed); at the end only a toast
        failedPageComesAgain(list, 12);
        assertEquals("专业更换刹车片", text(list, 11, R.id.community_row_title));
        // With all 12 posts loaded, selecting the last row asks for one more page; the toast and
        // the unchanged count of 12 show that nothing was appended.
        list.setSelection(11);
        idle();
        assertEquals("无更多数据", ShadowToast.getTextOfLatestToast());
        assertEquals(12, posts(list));

        // pull to refresh from the top: page 1 again
        list.setSelection(0);
        idle();
        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) main.findViewById(R.id.community_list_refresh);
        refreshAndDrag(refresh, list);
        waitFor(() -> posts(list) == 10 && !refresh.isRefreshing());

        list.performItemClick(row(list, 0), 0, 0);
        // nextStarted(main) gives the intent the row click fired, so the detail screen starts with
        // exactly the extras the list passed.
        NewsDetailActivity detail = start(NewsDetailActivity.class, nextStarted(main));
        assertEquals("钣金喷漆", text(detail, R.id.newsdetail_title));
        assertEquals("　　小刮擦修复，整车翻新，价格面议。", text(detail, R.id.newsdetail_content));
        assertEquals("2024-03-11 14:40:00", text(detail, R.id.newsdetail_date));
        assertEquals("13700137002", text(detail, R.id.newsdetail_phone));
        final ImageView image = (ImageView) detail.findViewById(R.id.newsdetail_image);
        waitFor(() -> image.getDrawable() != null);

        click(detail, R.id.newsdetail_phone);
        idle();
        // The dialog text is the number followed by a question mark, so the user confirms the call
        // before it is placed.
        assertEquals("13700137002?", latestDialogText());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent call = nextStarted(detail);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13700137002", call.getDataString());
    }

    private static int posts(ListView list) {
        // The adapter's count includes footer views: 12 posts plus one footer gives 13 - 1 = 12.
        // Header views are not subtracted here.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private String text(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static String text(NewsDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }
}
