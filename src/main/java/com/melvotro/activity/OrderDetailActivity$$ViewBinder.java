package com.melvotro.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melvotro.R;
import com.melvotro.uc.MyNavigationBar;

/**
 * Looks up each annotated field's view by id and casts it to the field's type. A view missing from
 * the layout, or of the wrong type, fails here at bind time rather than later in use.
 */
public class OrderDetailActivity$$ViewBinder<T extends com.melvotro.activity.OrderDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.orderDetail_orderNum, "field 'orderDetailOrderNum'");
    target.orderDetailOrderNum = (TextView) finder.castView(view, R.id.orderDetail_orderNum, "field 'orderDetailOrderNum'");
    view = (View) finder.findRequiredView(source, R.id.orderDetail_status, "field 'orderDetailStatus'");
    target.orderDetailStatus = (TextView) finder.castView(view, R.id.orderDetail_status, "field 'orderDetailStatus'");
    view = (View) finder.findRequiredView(source, R.id.orderDetail_username, "field 'orderDetailUsername'");
    target.orderDetailUsername = (TextView) finder.castView(view, R.id.orderDetail_username, "field 'orderDetailUsername'");
    view = (View) finder.findRequiredView(source, R.id.orderDetail_phone, "field 'orderDetailPhone'");
    target.orderDetailPhone = (TextView) finder.castView(view, R.id.orderDetail_phone, "field 'orderDetailPhone'");
    view = (View) finder.findRequiredView(source, R.id.orderDetail_address, "field 'orderDetailAddress'");
    target.orderDetailAddress = (TextView) finder.castView(view, R.id.orderDetail_address, "field 'orderDetailAddress'");
    view = (View) finder.findRequiredView(source, R.id.orderDetail_containView, "field 'orderDetailContainView'");
    target.orderDetailContainView = (LinearLayout) finder.castView(view, R.id.orderDetail_containView, "field 'orderDetailContainView'");
    view = (View) finder.findRequiredView(source, R.id.orderDetail_payType, "field 'orderDetailPayType'");
    target.orderDetailPayType = (TextView) finder.castView(view, R.id.orderDetail_payType, "field 'orderDetailPayType'");
    view = (View) finder.findRequiredView(source, R.id.orderDetail_transport, "field 'orderDetailTransport'");
    target.orderDetailTransport = (TextView) finder.castView(view, R.id.orderDetail_transport, "field 'orderDetailTransport'");
    view = (View) finder.findRequiredView(source, R.id.orderDetail_transportDate, "field 'orderDetailTransportDate'");
    target.orderDetailTransportDate = (TextView) finder.castView(view, R.id.orderDetail_transportDate, "field 'orderDetailTransportDate'");
    view = (View) finder.findRequiredView(source, R.id.orderDetail_amountPrice, "field 'orderDetailAmountPrice'");
    target.orderDetailAmountPrice = (TextView) finder.castView(view, R.id.orderDetail_amountPrice, "field 'orderDetailAmountPrice'");
    view = (View) finder.findRequiredView(source, R.id.orderDetail_transportPrice, "field 'orderDetailTransportPrice'");
    target.orderDetailTransportPrice = (TextView) finder.castView(view, R.id.orderDetail_transportPrice, "field 'orderDetailTransportPrice'");
    view = (View) finder.findRequiredView(source, R.id.orderDetail_totalMoney, "field 'orderDetailTotalMoney'");
    target.orderDetailTotalMoney = (TextView) finder.castView(view, R.id.orderDetail_totalMoney, "field 'orderDetailTotalMoney'");
    view = (View) finder.findRequiredView(source, R.id.orderDetail_addTime, "field 'orderDetailAddTime'");
    target.orderDetailAddTime = (TextView) finder.castView(view, R.id.orderDetail_addTime, "field 'orderDetailAddTime'");
    // The description names both the field and the click method, so a failure points at both
    // bindings.
    view = (View) finder.findRequiredView(source, R.id.leftMenuButton, "field 'leftMenuButton' and method 'onViewClicked'");
    target.leftMenuButton = (Button) finder.castView(view, R.id.leftMenuButton, "field 'leftMenuButton'");
    // The debouncing listener ignores rapid repeat taps, so one click reaches onViewClicked once.
    // This keeps a double tap from sending two pay or cancel requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.onViewClicked(p0);
      }
    });
    // Shares onViewClicked with the left button; the handler tells them apart by view id.
    view = (View) finder.findRequiredView(source, R.id.rightMenuButton, "field 'rightMenuButton' and method 'onViewClicked'");
    target.rightMenuButton = (Button) finder.castView(view, R.id.rightMenuButton, "field 'rightMenuButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.onViewClicked(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.navigationbar, "field 'navigationbar'");
    target.navigationbar = (MyNavigationBar) finder.castView(view, R.id.navigationbar, "field 'navigationbar'");
    view = (View) finder.findRequiredView(source, R.id.orderdetail_bottom, "field 'orderdetailBottom'");
    target.orderdetailBottom = (LinearLayout) finder.castView(view, R.id.orderdetail_bottom, "field 'orderdetailBottom'");
  }

  /**
   * Clears every bound field. Any callback that touches these views after unbind would get null.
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
