/*
 * Looks up the two views the activity needs by resource id, casts each to its field's type and
 * stores it in the target; unbind clears both fields so the activity stops referring to those
 * views.
 */
package com.melvotro.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.melvotro.R;

public class AddOrderActivity$$ViewBinder<T extends com.melvotro.activity.AddOrderActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The field description passed with each lookup lets a missing or wrongly typed view be
    // reported by field name.
    view = finder.findRequiredView(source, R.id.addorder_navigationbar, "field 'addorderNavigationbar'");
    target.addorderNavigationbar = finder.castView(view, R.id.addorder_navigationbar, "field 'addorderNavigationbar'");
    view = finder.findRequiredView(source, R.id.addorder_list, "field 'addorderList'");
    target.addorderList = finder.castView(view, R.id.addorder_list, "field 'addorderList'");
  }

  @Override public void unbind(T target) {
    target.addorderNavigationbar = null;
    target.addorderList = null;
  }
}
