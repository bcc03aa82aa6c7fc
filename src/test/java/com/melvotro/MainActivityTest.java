/*
 * Checks that the launcher intent resolves to MainActivity and that each tab, when chosen, shows
 * its own view and hides the previous one. The second test logs in, sets a location fix and then,
 * inside a block synchronized on server, opens the community and my tabs and recreates the
 * activity. Outside the block it requires the new screen's home feed to reach ten market rows. It
 * then gives late replies meant for the old tabs time to arrive before tearing everything down.
 */
package com.melvotro;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.baidu.location.LocationClient;

import com.melvotro.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTestBase {

    @Test
    public void launcherStartsMainActivityAndEachTabOpens() throws Exception {
        // getLaunchIntentForPackage resolves through the manifest's launcher entry. The next
        // assertion therefore fails if another activity owns that entry.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.melvotro");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity main = controller.get();

        assertTrue(main.findViewById(R.id.home_listView).isShown());

        click(main, R.id.tab_community);
        idle();
        assertTrue(main.findViewById(R.id.community_list).isShown());
        assertTrue(!main.findViewById(R.id.home_listView).isShown());

        click(main, R.id.tab_my);
        idle();
        assertTrue(main.findViewById(R.id.loginBT).isShown());
        assertTrue(!main.findViewById(R.id.community_list).isShown());

        click(main, R.id.tab_home);
        idle();
        assertTrue(main.findViewById(R.id.home_listView).isShown());
        // The test never logs in, and the badge is expected to stay GONE.
        assertEquals(View.GONE, main.findViewById(R.id.tab_badge).getVisibility());
        controller.pause().stop().destroy();  // stops the home tab's 10 s location fallback
    }

    @Test
    public void aRotationWhileTheTabsLoadLeavesTheOldTabsAnswersAlone() throws Exception {
        login();
        System.setProperty(LocationClient.PROPERTY, "30.71939,104.050546,四川,成都市,青羊区");
        try {
            ActivityController<MainActivity> controller;
            synchronized (server) {  // a slow network: the stand-in answers once the screen has turned
                controller = Robolectric.buildActivity(MainActivity.class).setup();
                click(controller.get(), R.id.tab_community);
                click(controller.get(), R.id.tab_my);
                idle();
                controller.recreate();
            }
            ListView feed = (ListView) controller.get().findViewById(R.id.home_listView);
            waitFor(HomeFeedTest.count(feed, R.id.itemNameTV, 10));
            // The sleep gives replies for the old screen's tabs time to arrive, and idle runs what
            // they post. The test passes if none of this throws.
            Thread.sleep(300);
            idle();
            controller.pause().stop().destroy();
        } finally {
            // finally clears the fix even if a wait fails, so later tests start without it.
            System.clearProperty(LocationClient.PROPERTY);
        }
    }
}
