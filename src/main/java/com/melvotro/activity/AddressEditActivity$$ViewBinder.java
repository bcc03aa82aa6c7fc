/*
 * Connects AddressEditActivity's annotated fields to the views in its inflated layout and routes
 * clicks on the three area rows to its onViewClicked method. bind fills each field by looking up a
 * view id and casting it to the field's type, while unbind clears those fields again. bind must
 * run after the layout has been set, because every lookup is required and fails at once when an id
 * is absent.
 */
package com.melvotro.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melvotro.R;

public class AddressEditActivity$$ViewBinder<T extends AddressEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from source, and castView throws if the view is
    // not the field's declared type; the quoted description is what appears in that error message.
    view = finder.findRequiredView(source, R.id.address_edit_navigationbar, "field 'addressEditNavigationbar'");
    target.addressEditNavigationbar = finder.castView(view, R.id.address_edit_navigationbar, "field 'addressEditNavigationbar'");
    view = finder.findRequiredView(source, R.id.address_edit_username, "field 'addressEditUsername'");
    target.addressEditUsername = finder.castView(view, R.id.address_edit_username, "field 'addressEditUsername'");
    view = finder.findRequiredView(source, R.id.address_edit_phone, "field 'addressEditPhone'");
    target.addressEditPhone = finder.castView(view, R.id.address_edit_phone, "field 'addressEditPhone'");
    view = finder.findRequiredView(source, R.id.address_edit_province, "field 'addressEditProvince'");
    target.addressEditProvince = finder.castView(view, R.id.address_edit_province, "field 'addressEditProvince'");
    view = finder.findRequiredView(source, R.id.address_edit_city, "field 'addressEditCity'");
    target.addressEditCity = finder.castView(view, R.id.address_edit_city, "field 'addressEditCity'");
    view = finder.findRequiredView(source, R.id.address_edit_district, "field 'addressEditDistrict'");
    target.addressEditDistrict = finder.castView(view, R.id.address_edit_district, "field 'addressEditDistrict'");
    view = finder.findRequiredView(source, R.id.address_edit_address, "field 'addressEditAddress'");
    target.addressEditAddress = finder.castView(view, R.id.address_edit_address, "field 'addressEditAddress'");
    // The province, city and region rows each get both a field and a click listener, and all three
    // call the same onViewClicked(View); the target tells them apart by the clicked view's id.
    view = finder.findRequiredView(source, R.id.provinceLin, "field 'provinceLin' and method 'onViewClicked'");
    target.provinceLin = finder.castView(view, R.id.provinceLin, "field 'provinceLin'");
    // DebouncingOnClickListener filters out repeated rapid taps, so a double tap launches the
    // picker screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cityLin, "field 'cityLin' and method 'onViewClicked'");
    target.cityLin = finder.castView(view, R.id.cityLin, "field 'cityLin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.regionLin, "field 'regionLin' and method 'onViewClicked'");
    target.regionLin = finder.castView(view, R.id.regionLin, "field 'regionLin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only the field references are cleared here; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.addressEditNavigationbar = null;
    target.addressEditUsername = null;
    target.addressEditPhone = null;
    target.addressEditProvince = null;
    target.addressEditCity = null;
    target.addressEditDistrict = null;
    target.addressEditAddress = null;
    target.provinceLin = null;
    target.cityLin = null;
    target.regionLin = null;
  }
}
