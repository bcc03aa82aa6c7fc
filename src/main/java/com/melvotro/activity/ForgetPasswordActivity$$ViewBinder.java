/*
 * Binds the forgotten-password screen's navigation bar, phone, code and new-password fields, and
 * its two buttons into the activity. Clicks on both buttons go to the same onViewClicked(View)
 * method, which receives the clicked view so the activity can tell them apart by id; unbind clears
 * every bound field.
 */
package com.melvotro.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melvotro.R;

public class ForgetPasswordActivity$$ViewBinder<T extends ForgetPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.forget_navigationbar, "field 'forgetNavigationbar'");
    target.forgetNavigationbar = finder.castView(view, R.id.forget_navigationbar, "field 'forgetNavigationbar'");
    view = finder.findRequiredView(source, R.id.forget_username, "field 'forgetUsername'");
    target.forgetUsername = finder.castView(view, R.id.forget_username, "field 'forgetUsername'");
    view = finder.findRequiredView(source, R.id.forget_verifyCode, "field 'forgetVerifyCode'");
    target.forgetVerifyCode = finder.castView(view, R.id.forget_verifyCode, "field 'forgetVerifyCode'");
    // Each of the two buttons gets its own debouncing listener, but both forward the clicked view
    // to one handler method.
    view = finder.findRequiredView(source, R.id.forget_getVerifyCode, "field 'forgetGetVerifyCode' and method 'onViewClicked'");
    target.forgetGetVerifyCode = finder.castView(view, R.id.forget_getVerifyCode, "field 'forgetGetVerifyCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    // The local view variable is reused, so each listener must be attached before the variable
    // moves on to the next id.
    view = finder.findRequiredView(source, R.id.forget_newPassword, "field 'forgetNewPassword'");
    target.forgetNewPassword = finder.castView(view, R.id.forget_newPassword, "field 'forgetNewPassword'");
    view = finder.findRequiredView(source, R.id.forget_submit, "field 'forgetSubmit' and method 'onViewClicked'");
    target.forgetSubmit = finder.castView(view, R.id.forget_submit, "field 'forgetSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Clears all six bound fields, leaving the activity without references to the views.
   */
  @Override public void unbind(T target) {
    target.forgetNavigationbar = null;
    target.forgetUsername = null;
    target.forgetVerifyCode = null;
    target.forgetGetVerifyCode = null;
    target.forgetNewPassword = null;
    target.forgetSubmit = null;
  }
}
