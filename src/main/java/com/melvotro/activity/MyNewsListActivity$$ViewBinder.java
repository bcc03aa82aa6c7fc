/*
 * Binds the three view fields of a MyNewsListActivity to the views with matching ids in the given
 * source. The finder looks up and casts each one, and unbind clears them.
 */
package com.melvotro.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.melvotro.R;

public class MyNewsListActivity$$ViewBinder<T extends MyNewsListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.new_navigationbar, "field 'newNavigationbar'");
    target.newNavigationbar = finder.castView(view, R.id.new_navigationbar, "field 'newNavigationbar'");
    view = finder.findRequiredView(source, R.id.news_list, "field 'newsList'");
    target.newsList = finder.castView(view, R.id.news_list, "field 'newsList'");
    view = finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
  }

  /**
   * Sets every bound field back to null, so the target keeps no view references once unbound.
   */
  @Override public void unbind(T target) {
    target.newNavigationbar = null;
    target.newsList = null;
    target.refreshLayout = null;
  }
}
