/*
 * Looks up the region screen's navigation bar and list view by id, failing when either is absent,
 * and casts them into the activity's fields. unbind sets both fields back to null.
 */
package com.melvotro.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.melvotro.R;

public class RegionListActivity$$ViewBinder<T extends com.melvotro.activity.RegionListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.addorder_navigationbar, "field 'addorderNavigationbar'");
    target.addorderNavigationbar = finder.castView(view, R.id.addorder_navigationbar, "field 'addorderNavigationbar'");
    view = finder.findRequiredView(source, R.id.region_listView, "field 'regionListView'");
    target.regionListView = finder.castView(view, R.id.region_listView, "field 'regionListView'");
  }

  @Override public void unbind(T target) {
    target.addorderNavigationbar = null;
    target.regionListView = null;
  }
}
