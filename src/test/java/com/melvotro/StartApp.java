/*
 * Launches the app's launcher activity under Robolectric, runs the main looper for a set stretch
 * of wall-clock time so that asynchronous work can finish, then prints the visible text of the
 * window's view tree. print walks the tree from the decor view. List views are expanded through
 * their adapters, and their rows go to printRow, which prints them indented.
 */
package com.melvotro;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its launcher entry does, with Robolectric as the host, against the backend set
 * by -Dmelvotro.baseUrl, and prints what its first screen shows. Not part of the test run:
 * README says how to start it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The package must declare a launcher activity; otherwise launch is null and the next line
        // throws.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.melvotro");
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // the home feed loads after a location fix, or after 10 s with the default district
        long end = System.currentTimeMillis() + Long.getLong("melvotro.startSeconds", 12) * 1000;
        // The default of 12 s leaves 2 s after the 10 s fallback. idleFor runs tasks due within
        // the next 100 ms of looper time, and sleep gives other threads real time to post their
        // results.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
        print(activity.getWindow().getDecorView());
    }

    /**
     * If a view or any of its ancestors is hidden, isShown is false, so its whole subtree is
     * skipped.
     */
    private void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        // A list's rows are taken from its adapter, not from its children, so every item prints,
        // including items not laid out.
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                // Only ViewGroup rows are printed.
                if (row instanceof ViewGroup && !(row.getLayoutParams() != null && row.getVisibility() != View.VISIBLE)) {
                    printRow(row);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Adapter rows are never attached to a window, where isShown would be false, so visibility is
     * checked instead.
     */
    private void printRow(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printRow(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
