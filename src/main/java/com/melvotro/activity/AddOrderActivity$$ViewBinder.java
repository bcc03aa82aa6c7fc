package com.melvotro.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.melvotro.R;
import com.melvotro.uc.MyNavigationBar;

public class AddOrderActivity$$ViewBinder<T extends com.melvotro.activity.AddOrderActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent from the layout.
    view = (View) finder.findRequiredView(source, R.id.addorder_navigationbar, "field 'addorderNavigationbar'");
    target.addorderNavigationbar = (MyNavigationBar) finder.castView(view, R.id.addorder_navigationbar, "field 'addorderNavigationbar'");
    view = (View) finder.findRequiredView(source, R.id.addorder_list, "field 'addorderList'");
    target.addorderList = (ListView) finder.castView(view, R.id.addorder_list, "field 'addorderList'");
  }

  @Override public void unbind(T target) {
    // Clears both fields so they no longer reference the views.
    target.addorderNavigationbar = null;
    target.addorderList = null;
  }
}
