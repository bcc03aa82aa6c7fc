package com.melvotro.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.melvotro.R;
import com.melvotro.uc.LoadMoreListView;
import com.melvotro.uc.MyNavigationBar;

public class MyCollectActivity$$ViewBinder<T extends MyCollectActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.navigationbar, "field 'navigationbar'");
    target.navigationbar = (MyNavigationBar) finder.castView(view, R.id.navigationbar, "field 'navigationbar'");
    view = (View) finder.findRequiredView(source, R.id.collect_list, "field 'collectList'");
    target.collectList = (LoadMoreListView) finder.castView(view, R.id.collect_list, "field 'collectList'");
    view = (View) finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
  }

  /**
   * Clears the bound fields so the activity no longer holds references to the views.
   */
  @Override public void unbind(T target) {
    target.navigationbar = null;
    target.collectList = null;
    target.refreshLayout = null;
  }
}
