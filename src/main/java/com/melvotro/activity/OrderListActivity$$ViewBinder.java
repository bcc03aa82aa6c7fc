/*
 * Connects OrderListActivity's annotated fields and click handlers to views in its inflated
 * layout. bind looks up each id through the finder, stores the cast view in the matching field,
 * and for clickable ids attaches a debouncing listener that forwards to one of the two
 * onViewClicked overloads. unbind clears the same fields afterwards. bind has to run after the
 * layout is set, because every lookup here is a required one and fails when an id is absent.
 */
package com.melvotro.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melvotro.R;

/**
 * The type parameter lets the same binder serve subclasses of OrderListActivity, since every field
 * it writes is declared on that class.
 */
public class OrderListActivity$$ViewBinder<T extends OrderListActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the views are searched in, and finder hides whether that is an Activity
   * or a View. The description strings only appear in the error raised when a view is missing or
   * has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.navigationbar, "field 'navigationbar'");
    target.navigationbar = finder.castView(view, R.id.navigationbar, "field 'navigationbar'");
    view = finder.findRequiredView(source, R.id.order_title, "field 'orderTitle'");
    target.orderTitle = finder.castView(view, R.id.order_title, "field 'orderTitle'");
    // menuButton is wired to the no-argument onViewClicked, which toggles the menu overlay; the
    // filter entries below use the View overload instead, so the clicked view's id picks the
    // filter.
    view = finder.findRequiredView(source, R.id.menuButton, "field 'menuButton' and method 'onViewClicked'");
    target.menuButton = finder.castView(view, R.id.menuButton, "field 'menuButton'");
    // A debouncing listener drops a second click that arrives before the first has been handled,
    // so a double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.menuBgView, "field 'menuBgView'");
    target.menuBgView = finder.castView(view, R.id.menuBgView, "field 'menuBgView'");
    view = finder.findRequiredView(source, R.id.order_listview, "field 'orderListview'");
    target.orderListview = finder.castView(view, R.id.order_listview, "field 'orderListview'");
    view = finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
    // From here on each filter entry gets both its field and a listener that passes the clicked
    // view, so onViewClicked(View) can switch on its id.
    view = finder.findRequiredView(source, R.id.order_menu_dfk, "field 'orderMenuDfk' and method 'onViewClicked'");
    target.orderMenuDfk = finder.castView(view, R.id.order_menu_dfk, "field 'orderMenuDfk'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.order_menu_wfh, "field 'orderMenuWfh' and method 'onViewClicked'");
    target.orderMenuWfh = finder.castView(view, R.id.order_menu_wfh, "field 'orderMenuWfh'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.order_menu_yfh, "field 'orderMenuYfh' and method 'onViewClicked'");
    target.orderMenuYfh = finder.castView(view, R.id.order_menu_yfh, "field 'orderMenuYfh'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.order_menu_jywc, "field 'orderMenuJywc' and method 'onViewClicked'");
    target.orderMenuJywc = finder.castView(view, R.id.order_menu_jywc, "field 'orderMenuJywc'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.order_menu_ypj, "field 'orderMenuYpj' and method 'onViewClicked'");
    target.orderMenuYpj = finder.castView(view, R.id.order_menu_ypj, "field 'orderMenuYpj'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.order_menu_tkz, "field 'orderMenuTkz' and method 'onViewClicked'");
    target.orderMenuTkz = finder.castView(view, R.id.order_menu_tkz, "field 'orderMenuTkz'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.order_menu_ytk, "field 'orderMenuYtk' and method 'onViewClicked'");
    target.orderMenuYtk = finder.castView(view, R.id.order_menu_ytk, "field 'orderMenuYtk'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.order_menu_yqx, "field 'orderMenuYqx' and method 'onViewClicked'");
    target.orderMenuYqx = finder.castView(view, R.id.order_menu_yqx, "field 'orderMenuYqx'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The order_menu_qbdd entry has no field on the activity; only its listener is bound, which is
    // why unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.order_menu_qbdd, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only the field references are cleared here. The click listeners stay attached to the views and
   * keep their captured reference to target for as long as those views live.
   */
  @Override public void unbind(T target) {
    target.navigationbar = null;
    target.orderTitle = null;
    target.menuButton = null;
    target.menuBgView = null;
    target.orderListview = null;
    target.refreshLayout = null;
    target.orderMenuDfk = null;
    target.orderMenuWfh = null;
    target.orderMenuYfh = null;
    target.orderMenuJywc = null;
    target.orderMenuYpj = null;
    target.orderMenuTkz = null;
    target.orderMenuYtk = null;
    target.orderMenuYqx = null;
  }
}
