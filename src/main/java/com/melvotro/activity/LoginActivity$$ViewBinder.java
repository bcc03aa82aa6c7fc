/*
 * Connects LoginActivity's fields to the views in its layout and routes clicks back into it. bind
 * must run before the fields are used. It looks up each required view by id in source, casts it
 * into the matching field, and hooks the submit and forget buttons to onViewClicked. unbind clears
 * the fields again.
 */
package com.melvotro.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melvotro.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is used only in the error the finder raises when the view is missing
    // or has the wrong type.
    view = finder.findRequiredView(source, R.id.login_navigationbar, "field 'loginNavigationbar'");
    target.loginNavigationbar = finder.castView(view, R.id.login_navigationbar, "field 'loginNavigationbar'");
    view = finder.findRequiredView(source, R.id.login_username, "field 'loginUsername'");
    target.loginUsername = finder.castView(view, R.id.login_username, "field 'loginUsername'");
    view = finder.findRequiredView(source, R.id.login_password, "field 'loginPassword'");
    target.loginPassword = finder.castView(view, R.id.login_password, "field 'loginPassword'");
    view = finder.findRequiredView(source, R.id.login_submit, "field 'loginSubmit' and method 'onViewClicked'");
    target.loginSubmit = finder.castView(view, R.id.login_submit, "field 'loginSubmit'");
    // Both buttons share one handler, and onViewClicked tells them apart by view id. The
    // debouncing wrapper ignores repeat clicks until the main thread has handled the first one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.login_forget, "field 'loginForget' and method 'onViewClicked'");
    target.loginForget = finder.castView(view, R.id.login_forget, "field 'loginForget'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only the field references are cleared. The click listeners set in bind stay attached to the
   * views.
   */
  @Override public void unbind(T target) {
    target.loginNavigationbar = null;
    target.loginUsername = null;
    target.loginPassword = null;
    target.loginSubmit = null;
    target.loginForget = null;
  }
}
