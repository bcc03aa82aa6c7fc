/*
 * Binds CommunityFragment's navigation bar, load-more list and swipe-refresh layout to views found
 * by id in the fragment's inflated view. Each view is found with findRequiredView, which fails and
 * names the field if the id is absent, and is cast to the field's type by castView. unbind nulls
 * all three fields, and CommunityFragment's network callbacks test communityList to tell that the
 * views are gone.
 */
package com.melvotro.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.melvotro.R;
import com.melvotro.uc.LoadMoreListView;
import com.melvotro.uc.MyNavigationBar;

public class CommunityFragment$$ViewBinder<T extends CommunityFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.new_navigationbar, "field 'newNavigationbar'");
    target.newNavigationbar = finder.castView(view, R.id.new_navigationbar, "field 'newNavigationbar'");
    view = finder.findRequiredView(source, R.id.community_list, "field 'communityList'");
    target.communityList = finder.castView(view, R.id.community_list, "field 'communityList'");
    view = finder.findRequiredView(source, R.id.community_list_refresh, "field 'communityListRefresh'");
    target.communityListRefresh = finder.castView(view, R.id.community_list_refresh, "field 'communityListRefresh'");
  }

  @Override public void unbind(T target) {
    target.newNavigationbar = null;
    target.communityList = null;
    target.communityListRefresh = null;
  }
}
