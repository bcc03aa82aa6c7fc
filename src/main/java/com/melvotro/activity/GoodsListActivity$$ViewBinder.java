/*
 * Looks up the ten views of the goods list layout by id and stores each, cast to its field's type,
 * in the matching field of a GoodsListActivity. unbind clears the same ten fields, so the activity
 * no longer holds the views afterwards. bind has to run after the layout is set. Every lookup is
 * required, and the quoted text names the field in the error raised when a view is absent or has
 * the wrong type.
 */
package com.melvotro.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.melvotro.R;

public class GoodsListActivity$$ViewBinder<T extends com.melvotro.activity.GoodsListActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The single view variable is reused for each lookup. Each pair of calls first finds the view
   * under source, then casts it to the declared type of the target field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.goodslist_navigationbar, "field 'goodslistNavigationbar'");
    target.goodslistNavigationbar = finder.castView(view, R.id.goodslist_navigationbar, "field 'goodslistNavigationbar'");
    view = finder.findRequiredView(source, R.id.goods_list, "field 'goodsList'");
    target.goodsList = finder.castView(view, R.id.goods_list, "field 'goodsList'");
    view = finder.findRequiredView(source, R.id.goods_list_refresh, "field 'goodsListRefresh'");
    target.goodsListRefresh = finder.castView(view, R.id.goods_list_refresh, "field 'goodsListRefresh'");
    view = finder.findRequiredView(source, R.id.choose_type, "field 'chooseType'");
    target.chooseType = finder.castView(view, R.id.choose_type, "field 'chooseType'");
    view = finder.findRequiredView(source, R.id.goods_list_superView, "field 'goodsListSuperView'");
    target.goodsListSuperView = finder.castView(view, R.id.goods_list_superView, "field 'goodsListSuperView'");
    view = finder.findRequiredView(source, R.id.carTypeTitle, "field 'carTypeTitle'");
    target.carTypeTitle = finder.castView(view, R.id.carTypeTitle, "field 'carTypeTitle'");
    view = finder.findRequiredView(source, R.id.choose_cartype, "field 'chooseCartype'");
    target.chooseCartype = finder.castView(view, R.id.choose_cartype, "field 'chooseCartype'");
    view = finder.findRequiredView(source, R.id.goodsTypeTitle, "field 'goodsTypeTitle'");
    target.goodsTypeTitle = finder.castView(view, R.id.goodsTypeTitle, "field 'goodsTypeTitle'");
    view = finder.findRequiredView(source, R.id.orderTitle, "field 'orderTitle'");
    target.orderTitle = finder.castView(view, R.id.orderTitle, "field 'orderTitle'");
    view = finder.findRequiredView(source, R.id.choose_order, "field 'chooseOrder'");
    target.chooseOrder = finder.castView(view, R.id.choose_order, "field 'chooseOrder'");
  }

  /**
   * Sets every field bound above back to null, one for one, so a field added to bind needs a
   * matching line here.
   */
  @Override public void unbind(T target) {
    target.goodslistNavigationbar = null;
    target.goodsList = null;
    target.goodsListRefresh = null;
    target.chooseType = null;
    target.goodsListSuperView = null;
    target.carTypeTitle = null;
    target.chooseCartype = null;
    target.goodsTypeTitle = null;
    target.orderTitle = null;
    target.chooseOrder = null;
  }
}
