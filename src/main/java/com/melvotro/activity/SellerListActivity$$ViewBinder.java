/*
 * Binds the views of a SellerListActivity layout to its fields by id and routes clicks on the
 * car-type and order-type rows to the activity's onViewClicked. unbind later clears the same eight
 * fields.
 */
package com.melvotro.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melvotro.R;
import com.melvotro.uc.LoadMoreListView;
import com.melvotro.uc.MyNavigationBar;

public class SellerListActivity$$ViewBinder<T extends SellerListActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call reports a missing id using the quoted description, which names the
   * field. castView then converts the found view to the field's declared type, so a layout element
   * of the wrong class fails here rather than later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sellerlist_navigationbar, "field 'sellerlistNavigationbar'");
    target.sellerlistNavigationbar = finder.castView(view, R.id.sellerlist_navigationbar, "field 'sellerlistNavigationbar'");
    view = finder.findRequiredView(source, R.id.seller_list, "field 'sellerList'");
    target.sellerList = finder.castView(view, R.id.seller_list, "field 'sellerList'");
    view = finder.findRequiredView(source, R.id.seller_carType, "field 'sellerCarType' and method 'onViewClicked'");
    target.sellerCarType = finder.castView(view, R.id.seller_carType, "field 'sellerCarType'");
    // Both click listeners forward to the one onViewClicked, which tells the rows apart by view
    // id. DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.seller_orderType, "field 'sellerOrderType' and method 'onViewClicked'");
    target.sellerOrderType = finder.castView(view, R.id.seller_orderType, "field 'sellerOrderType'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.seller_carTypeTV, "field 'sellerCarTypeTV'");
    target.sellerCarTypeTV = finder.castView(view, R.id.seller_carTypeTV, "field 'sellerCarTypeTV'");
    view = finder.findRequiredView(source, R.id.seller_orderTypeTV, "field 'sellerOrderTypeTV'");
    target.sellerOrderTypeTV = finder.castView(view, R.id.seller_orderTypeTV, "field 'sellerOrderTypeTV'");
    view = finder.findRequiredView(source, R.id.seller_list_superView, "field 'sellerListSuperView'");
    target.sellerListSuperView = finder.castView(view, R.id.seller_list_superView, "field 'sellerListSuperView'");
  }

  /**
   * Only the field references are nulled, so the activity stops holding its views. The click
   * listeners set in bind stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.sellerlistNavigationbar = null;
    target.sellerList = null;
    target.sellerCarType = null;
    target.sellerOrderType = null;
    target.refreshLayout = null;
    target.sellerCarTypeTV = null;
    target.sellerOrderTypeTV = null;
    target.sellerListSuperView = null;
  }
}
