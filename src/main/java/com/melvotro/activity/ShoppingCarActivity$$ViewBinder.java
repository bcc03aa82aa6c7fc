/*
 * Binds the six views of the shopping cart screen to the matching fields of a ShoppingCarActivity
 * and clears them again. bind looks up each view by its id in source through the finder, casts it
 * to the field's type and assigns it. The quoted text names the field the view belongs to. unbind
 * nulls the same six fields, so the target stops holding the views.
 */
package com.melvotro.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.melvotro.R;

public class ShoppingCarActivity$$ViewBinder<T extends ShoppingCarActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.navigationbar, "field 'navigationbar'");
    target.navigationbar = finder.castView(view, R.id.navigationbar, "field 'navigationbar'");
    view = finder.findRequiredView(source, R.id.cart_list, "field 'cartList'");
    target.cartList = finder.castView(view, R.id.cart_list, "field 'cartList'");
    view = finder.findRequiredView(source, R.id.car_selectall, "field 'carSelectall'");
    target.carSelectall = finder.castView(view, R.id.car_selectall, "field 'carSelectall'");
    view = finder.findRequiredView(source, R.id.car_allprice, "field 'carAllprice'");
    target.carAllprice = finder.castView(view, R.id.car_allprice, "field 'carAllprice'");
    view = finder.findRequiredView(source, R.id.car_pay, "field 'carPay'");
    target.carPay = finder.castView(view, R.id.car_pay, "field 'carPay'");
    view = finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
  }

  /**
   * Intended to run after bind; afterwards every bound field reads null, so code touching these
   * views must not run past this point.
   */
  @Override public void unbind(T target) {
    target.navigationbar = null;
    target.cartList = null;
    target.carSelectall = null;
    target.carAllprice = null;
    target.carPay = null;
    target.refreshLayout = null;
  }
}
