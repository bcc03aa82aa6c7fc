/*
 * Connects the address list screen's fields to views in its inflated layout and routes clicks on
 * the add button to the activity's handler. bind looks up each required view by id and casts it
 * into the matching field of the target. unbind clears the same four fields so the activity no
 * longer refers to those views.
 */
package com.melvotro.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melvotro.R;
import com.melvotro.uc.MyNavigationBar;

public class AddressManagerActivity$$ViewBinder<T extends AddressManagerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.address_manager_navigationbar, "field 'addressManagerNavigationbar'");
    target.addressManagerNavigationbar = finder.castView(view, R.id.address_manager_navigationbar, "field 'addressManagerNavigationbar'");
    view = finder.findRequiredView(source, R.id.address_manager_list, "field 'addressManagerList'");
    target.addressManagerList = finder.castView(view, R.id.address_manager_list, "field 'addressManagerList'");
    // This one lookup fills the field and carries the click handler, so the description names
    // both. A missing view makes the bind fail with that text.
    view = finder.findRequiredView(source, R.id.address_manager_new, "field 'addressManagerNew' and method 'onViewClicked'");
    target.addressManagerNew = finder.castView(view, R.id.address_manager_new, "field 'addressManagerNew'");
    // The debouncing listener suppresses a rapid repeat click, so a double tap does not run
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
  }

  @Override public void unbind(T target) {
    target.addressManagerNavigationbar = null;
    target.addressManagerList = null;
    target.addressManagerNew = null;
    target.refreshLayout = null;
  }
}
