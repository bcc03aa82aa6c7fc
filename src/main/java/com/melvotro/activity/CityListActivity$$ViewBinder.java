/*
 * Attaches the region picker's navigation bar and list view from the inflated layout to the
 * activity's fields. A missing view fails the bind with the quoted description. unbind clears both
 * fields so the activity drops its view references.
 */
package com.melvotro.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.melvotro.R;
import com.melvotro.uc.MyNavigationBar;

public class CityListActivity$$ViewBinder<T extends CityListActivity> implements ButterKnife.ViewBinder<T> {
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
