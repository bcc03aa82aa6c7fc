/*
 * Binds the three view fields of a MyCollectActivity to the views with matching ids in the given
 * source. The finder looks up each view and casts it to the field's type, and unbind clears the
 * fields again.
 */
package com.melvotro.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.melvotro.R;

public class MyCollectActivity$$ViewBinder<T extends MyCollectActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.navigationbar, "field 'navigationbar'");
    target.navigationbar = finder.castView(view, R.id.navigationbar, "field 'navigationbar'");
    view = finder.findRequiredView(source, R.id.collect_list, "field 'collectList'");
    target.collectList = finder.castView(view, R.id.collect_list, "field 'collectList'");
    view = finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
  }

  /**
   * Sets every bound field back to null, so the target holds no view references after unbinding.
   */
  @Override public void unbind(T target) {
    target.navigationbar = null;
    target.collectList = null;
    target.refreshLayout = null;
  }
}
