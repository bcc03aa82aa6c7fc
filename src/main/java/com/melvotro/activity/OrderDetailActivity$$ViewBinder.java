/*
 * Connects the order detail screen's layout views to the activity's fields and click handler, and
 * releases those fields again. bind looks up each view id in source, casts it to the target
 * field's type and stores it, so the activity can use every field once bind returns. The left and
 * right menu buttons also get click listeners that forward to the activity's onViewClicked. unbind
 * clears the same fields so the screen no longer holds those views.
 */
package com.melvotro.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melvotro.R;

public class OrderDetailActivity$$ViewBinder<T extends com.melvotro.activity.OrderDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs in a fixed order with one shared local view: each lookup is stored in its field before
   * the next id is fetched, so a failed lookup leaves later fields unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that names the quoted field when the id is missing from
    // source, so a layout that lacks any of these views stops binding here rather than leaving a
    // null field.
    view = finder.findRequiredView(source, R.id.orderDetail_orderNum, "field 'orderDetailOrderNum'");
    target.orderDetailOrderNum = finder.castView(view, R.id.orderDetail_orderNum, "field 'orderDetailOrderNum'");
    view = finder.findRequiredView(source, R.id.orderDetail_status, "field 'orderDetailStatus'");
    target.orderDetailStatus = finder.castView(view, R.id.orderDetail_status, "field 'orderDetailStatus'");
    view = finder.findRequiredView(source, R.id.orderDetail_username, "field 'orderDetailUsername'");
    target.orderDetailUsername = finder.castView(view, R.id.orderDetail_username, "field 'orderDetailUsername'");
    view = finder.findRequiredView(source, R.id.orderDetail_phone, "field 'orderDetailPhone'");
    target.orderDetailPhone = finder.castView(view, R.id.orderDetail_phone, "field 'orderDetailPhone'");
    view = finder.findRequiredView(source, R.id.orderDetail_address, "field 'orderDetailAddress'");
    target.orderDetailAddress = finder.castView(view, R.id.orderDetail_address, "field 'orderDetailAddress'");
    view = finder.findRequiredView(source, R.id.orderDetail_containView, "field 'orderDetailContainView'");
    target.orderDetailContainView = finder.castView(view, R.id.orderDetail_containView, "field 'orderDetailContainView'");
    view = finder.findRequiredView(source, R.id.orderDetail_payType, "field 'orderDetailPayType'");
    target.orderDetailPayType = finder.castView(view, R.id.orderDetail_payType, "field 'orderDetailPayType'");
    view = finder.findRequiredView(source, R.id.orderDetail_transport, "field 'orderDetailTransport'");
    target.orderDetailTransport = finder.castView(view, R.id.orderDetail_transport, "field 'orderDetailTransport'");
    view = finder.findRequiredView(source, R.id.orderDetail_transportDate, "field 'orderDetailTransportDate'");
    target.orderDetailTransportDate = finder.castView(view, R.id.orderDetail_transportDate, "field 'orderDetailTransportDate'");
    view = finder.findRequiredView(source, R.id.orderDetail_amountPrice, "field 'orderDetailAmountPrice'");
    target.orderDetailAmountPrice = finder.castView(view, R.id.orderDetail_amountPrice, "field 'orderDetailAmountPrice'");
    view = finder.findRequiredView(source, R.id.orderDetail_transportPrice, "field 'orderDetailTransportPrice'");
    target.orderDetailTransportPrice = finder.castView(view, R.id.orderDetail_transportPrice, "field 'orderDetailTransportPrice'");
    view = finder.findRequiredView(source, R.id.orderDetail_totalMoney, "field 'orderDetailTotalMoney'");
    target.orderDetailTotalMoney = finder.castView(view, R.id.orderDetail_totalMoney, "field 'orderDetailTotalMoney'");
    view = finder.findRequiredView(source, R.id.orderDetail_addTime, "field 'orderDetailAddTime'");
    target.orderDetailAddTime = finder.castView(view, R.id.orderDetail_addTime, "field 'orderDetailAddTime'");
    // The description names both the field and onViewClicked, because this view serves both and
    // any lookup error should mention both uses.
    view = finder.findRequiredView(source, R.id.leftMenuButton, "field 'leftMenuButton' and method 'onViewClicked'");
    target.leftMenuButton = finder.castView(view, R.id.leftMenuButton, "field 'leftMenuButton'");
    // The view still refers to the left menu button here, so the listener goes on that button. The
    // debouncing wrapper drops rapid repeat clicks before doClick forwards the view to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rightMenuButton, "field 'rightMenuButton' and method 'onViewClicked'");
    target.rightMenuButton = finder.castView(view, R.id.rightMenuButton, "field 'rightMenuButton'");
    // Same wiring as for the left button. Both buttons share onViewClicked, which tells them apart
    // by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.navigationbar, "field 'navigationbar'");
    target.navigationbar = finder.castView(view, R.id.navigationbar, "field 'navigationbar'");
    view = finder.findRequiredView(source, R.id.orderdetail_bottom, "field 'orderdetailBottom'");
    target.orderdetailBottom = finder.castView(view, R.id.orderdetail_bottom, "field 'orderdetailBottom'");
  }

  /**
   * Nulls every field that bind set, all 17 of them. The click listeners stay on the buttons, so a
   * click after unbind still reaches the target.
   */
  @Override public void unbind(T target) {
    target.orderDetailOrderNum = null;
    target.orderDetailStatus = null;
    target.orderDetailUsername = null;
    target.orderDetailPhone = null;
    target.orderDetailAddress = null;
    target.orderDetailContainView = null;
    target.orderDetailPayType = null;
    target.orderDetailTransport = null;
    target.orderDetailTransportDate = null;
    target.orderDetailAmountPrice = null;
    target.orderDetailTransportPrice = null;
    target.orderDetailTotalMoney = null;
    target.orderDetailAddTime = null;
    target.leftMenuButton = null;
    target.rightMenuButton = null;
    target.navigationbar = null;
    target.orderdetailBottom = null;
  }
}
