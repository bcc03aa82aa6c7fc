package com.melvotro.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melvotro.R;
import com.melvotro.uc.MyNavigationBar;

public class ShoppingCarActivity$$ViewBinder<T extends ShoppingCarActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is looked up and then cast to the field's declared type. A view of another class
    // fails at castView with the same field name.
    view = (View) finder.findRequiredView(source, R.id.navigationbar, "field 'navigationbar'");
    target.navigationbar = (MyNavigationBar) finder.castView(view, R.id.navigationbar, "field 'navigationbar'");
    view = (View) finder.findRequiredView(source, R.id.cart_list, "field 'cartList'");
    target.cartList = (ListView) finder.castView(view, R.id.cart_list, "field 'cartList'");
    view = (View) finder.findRequiredView(source, R.id.car_selectall, "field 'carSelectall'");
    target.carSelectall = (CheckBox) finder.castView(view, R.id.car_selectall, "field 'carSelectall'");
    view = (View) finder.findRequiredView(source, R.id.car_allprice, "field 'carAllprice'");
    target.carAllprice = (TextView) finder.castView(view, R.id.car_allprice, "field 'carAllprice'");
    view = (View) finder.findRequiredView(source, R.id.car_pay, "field 'carPay'");
    target.carPay = (Button) finder.castView(view, R.id.car_pay, "field 'carPay'");
    view = (View) finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
  }

  /**
   * Sets all six bound fields to null. Any code that runs after this and uses them gets null.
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
