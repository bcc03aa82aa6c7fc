/*
 * Hosts the three main tabs in one container, creating each tab's fragment lazily and switching by
 * hide and show so that fragments keep their state. The fragments array, TAGS and the tabs array
 * share indices 0 to 2. showTab is the only place that adds fragments and changes currentTab. On
 * recreation, the fragments restored by the FragmentManager are fetched by tag and the saved tab
 * index is shown again.
 */
package com.melvotro.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.melvotro.R;
import com.melvotro.fragment.CommunityFragment;
import com.melvotro.fragment.HomeFragment;
import com.melvotro.fragment.MyFragment;
import com.melvotro.onekit.ACTIVITY;
import com.melvotro.onekit.CONFIG;
import com.melvotro.onekit.String_;
import com.melvotro.util.CONFIG_INFO;
import com.tsy.sdk.myokhttp.MyOkHttp;

/**
 * Launcher: three tabs (首页 / 社区 / 我的) over one container. Each tab's fragment is added the
 * first time it is chosen and then only hidden and shown. The red dot on 我的 shows while a user
 * is signed in; MyFragment hides it on logout.
 */
public class MainActivity extends ACTIVITY implements View.OnClickListener {

    /**
     * The tags double as lookup keys for restored fragments; their order must match the tab
     * indices used in onClick and showTab.
     */
    private static final String[] TAGS = {"home", "community", "my"};
    private static final String KEY_TAB = "currentTab";

    private final Fragment[] fragments = new Fragment[3];
    private TextView[] tabs;
    private View badgeView;
    private int currentTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // 把保存的 token 交给网络请求
        MyOkHttp.setToken(CONFIG.get(CONFIG_INFO.CONFIG_USER_TOKEN));

        tabs = new TextView[]{
                (TextView) findViewById(R.id.tab_home),
                (TextView) findViewById(R.id.tab_community),
                (TextView) findViewById(R.id.tab_my)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        badgeView = findViewById(R.id.tab_badge);

        // 重建时 FragmentManager 已恢复各个 fragment，按 tag 取回
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < TAGS.length; i++) {
            // Without this lookup, showTab would add a second fragment on top of the one the
            // manager already restored.
            fragments[i] = fm.findFragmentByTag(TAGS[i]);
        }
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt(KEY_TAB, 0);
        }
        showTab(currentTab);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a sign-in done on another screen shows the dot on return; an
        // empty stored token hides it.
        badgeView.setVisibility(String_.isEmpty(CONFIG.get(CONFIG_INFO.CONFIG_USER_TOKEN)) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_TAB, currentTab);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_home:
                showTab(0);
                break;
            case R.id.tab_community:
                showTab(1);
                break;
            case R.id.tab_my:
                showTab(2);
                break;
        }
    }

    private void showTab(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // Every other existing fragment is hidden in the same transaction, so only one tab is
            // visible after the commit.
            if (i != index && fragments[i] != null) {
                ft.hide(fragments[i]);
            }
        }
        // On the first visit the fragment is created and added with its tag; later visits just
        // show the kept instance.
        if (fragments[index] == null) {
            if (index == 0) {
                fragments[index] = new HomeFragment();
            } else if (index == 1) {
                fragments[index] = new CommunityFragment();
            } else {
                fragments[index] = new MyFragment();
            }
            ft.add(R.id.main_container, fragments[index], TAGS[index]);
        } else {
            ft.show(fragments[index]);
        }
        // commit is applied asynchronously, while the tab colours below change at once.
        ft.commit();
        currentTab = index;

        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.color_orange : R.color.color_black));
        }
    }

    /**
     * 隐藏“我的”上的小红点（退出登录时）
     */
    public void hiddenBadgeView() {
        badgeView.setVisibility(View.GONE);
    }
}
