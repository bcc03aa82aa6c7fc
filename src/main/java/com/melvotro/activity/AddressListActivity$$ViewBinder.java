/*
 * Connects AddressListActivity's list, navigation bar and new-address button fields to views in
 * its layout. A tap on the button calls the activity's no-argument onViewClicked.
 */
package com.melvotro.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melvotro.R;

public class AddressListActivity$$ViewBinder<T extends AddressListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.address_list, "field 'addressList'");
    target.addressList = finder.castView(view, R.id.address_list, "field 'addressList'");
    view = finder.findRequiredView(source, R.id.address_navigationbar, "field 'addressNavigationbar'");
    target.addressNavigationbar = finder.castView(view, R.id.address_navigationbar, "field 'addressNavigationbar'");
    view = finder.findRequiredView(source, R.id.address_manager_new, "field 'addressManagerNew' and method 'onViewClicked'");
    target.addressManagerNew = finder.castView(view, R.id.address_manager_new, "field 'addressManagerNew'");
    // The button's listener is debounced, so rapid repeat taps open the edit screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.addressList = null;
    target.addressNavigationbar = null;
    target.addressManagerNew = null;
  }
}
