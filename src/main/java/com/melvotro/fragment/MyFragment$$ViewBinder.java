/*
 * Connects a MyFragment instance to the views in its layout and later lets them go. bind looks up
 * each view by resource id in source through the Finder and stores the twelve field-backed views
 * on the target. It also attaches a debouncing click listener to fifteen views, and each listener
 * forwards the click to target.onViewClicked with the clicked view. unbind sets the same twelve
 * fields back to null, so the fields are only usable between a bind call and the matching unbind.
 */
package com.melvotro.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melvotro.R;

/**
 * Binder for MyFragment and its subclasses; the target's fields and onViewClicked are read
 * directly, so they must stay non-private.
 */
public class MyFragment$$ViewBinder<T extends com.melvotro.fragment.MyFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs the lookups in a fixed sequence with one shared local; the first id missing from source
   * stops binding there, leaving the remaining fields unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for every lookup, so each listener is attached to the view found just before it, not
    // to any earlier one.
    View view;
    // A required lookup fails with an error that includes this description when the id is not in
    // the inflated hierarchy, rather than returning null.
    view = finder.findRequiredView(source, R.id.loginBT, "field 'loginBT' and method 'onViewClicked'");
    // castView checks the found view against the field's declared type, here Button, and reports a
    // mismatch using the description.
    target.loginBT = finder.castView(view, R.id.loginBT, "field 'loginBT'");
    // The debouncing listener ignores a further tap that arrives before the current click has been
    // handled, so a quick double tap opens one screen, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // Passes the clicked view so onViewClicked can pick its action from the view's id; every
        // listener in this method shares that one handler.
        target.onViewClicked(p0);
      }
    });
    // The avatar and the name text are bound as fields only and get no click listener.
    view = finder.findRequiredView(source, R.id.headerIMG, "field 'headerIMG'");
    target.headerIMG = finder.castView(view, R.id.headerIMG, "field 'headerIMG'");
    view = finder.findRequiredView(source, R.id.my_username, "field 'myUsername'");
    target.myUsername = finder.castView(view, R.id.my_username, "field 'myUsername'");
    // The info area and the user-info row both trigger the same handler, which treats the two ids
    // alike.
    view = finder.findRequiredView(source, R.id.my_infoView, "field 'myInfoView' and method 'onViewClicked'");
    target.myInfoView = finder.castView(view, R.id.my_infoView, "field 'myInfoView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.my_orderlist, "field 'myOrderlist' and method 'onViewClicked'");
    target.myOrderlist = finder.castView(view, R.id.my_orderlist, "field 'myOrderlist'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.my_userinfo, "field 'myUserinfo' and method 'onViewClicked'");
    target.myUserinfo = finder.castView(view, R.id.my_userinfo, "field 'myUserinfo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.my_cart, "field 'myCart' and method 'onViewClicked'");
    target.myCart = finder.castView(view, R.id.my_cart, "field 'myCart'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.my_collect, "field 'myCollect' and method 'onViewClicked'");
    target.myCollect = finder.castView(view, R.id.my_collect, "field 'myCollect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.my_address, "field 'myAddress' and method 'onViewClicked'");
    target.myAddress = finder.castView(view, R.id.my_address, "field 'myAddress'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.my_news, "field 'myNews' and method 'onViewClicked'");
    target.myNews = finder.castView(view, R.id.my_news, "field 'myNews'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.my_password, "field 'myPassword' and method 'onViewClicked'");
    target.myPassword = finder.castView(view, R.id.my_password, "field 'myPassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.my_logout, "field 'myLogout' and method 'onViewClicked'");
    target.myLogout = finder.castView(view, R.id.my_logout, "field 'myLogout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The five order shortcuts have no field on the target, so they are only looked up for their
    // click listener and unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.myorder_dfk, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.myorder_finish, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.myorder_dsh, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.myorder_dpj, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.myorder_tk, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the listeners stay on the views, which are discarded together
   * with the fragment's view hierarchy.
   */
  @Override public void unbind(T target) {
    // After this, any code still holding the fragment sees null views, which the fragment's
    // network callback checks before touching them.
    target.loginBT = null;
    target.headerIMG = null;
    target.myUsername = null;
    target.myInfoView = null;
    target.myOrderlist = null;
    target.myUserinfo = null;
    target.myCart = null;
    target.myCollect = null;
    target.myAddress = null;
    target.myNews = null;
    target.myPassword = null;
    target.myLogout = null;
  }
}
