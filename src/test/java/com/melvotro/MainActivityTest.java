package com.melvotro;

import android.content.Intent;
import android.view.View;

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
        assertEquals(View.GONE, main.findViewById(R.id.tab_badge).getVisibility());
        controller.pause().stop().destroy();  // stops the home tab's 10 s location fallback
    }
}
