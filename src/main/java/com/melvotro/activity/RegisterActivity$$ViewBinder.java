/*
 * Binds the registration screen's seven views into the activity's fields by id, and fails with a
 * message naming the field when a view is absent. The get-code button and the submit button each
 * get a debouncing listener that passes the tapped view to onViewClicked. onViewClicked tells the
 * two apart by id. unbind clears all seven fields.
 */
package com.melvotro.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melvotro.R;

public class RegisterActivity$$ViewBinder<T extends com.melvotro.activity.RegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.register_navigationbar, "field 'registerNavigationbar'");
    target.registerNavigationbar = finder.castView(view, R.id.register_navigationbar, "field 'registerNavigationbar'");
    view = finder.findRequiredView(source, R.id.register_username, "field 'registerUsername'");
    target.registerUsername = finder.castView(view, R.id.register_username, "field 'registerUsername'");
    view = finder.findRequiredView(source, R.id.register_verifyCode, "field 'registerVerifyCode'");
    target.registerVerifyCode = finder.castView(view, R.id.register_verifyCode, "field 'registerVerifyCode'");
    view = finder.findRequiredView(source, R.id.register_getVerifyCode, "field 'registerGetVerifyCode' and method 'onViewClicked'");
    target.registerGetVerifyCode = finder.castView(view, R.id.register_getVerifyCode, "field 'registerGetVerifyCode'");
    // The debouncing listener drops taps that follow too closely on an accepted one. This keeps a
    // quick double tap from sending two code requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing the tapped view lets onViewClicked route this button to getCode.
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.register_password, "field 'registerPassword'");
    target.registerPassword = finder.castView(view, R.id.register_password, "field 'registerPassword'");
    view = finder.findRequiredView(source, R.id.register_submit, "field 'registerSubmit' and method 'onViewClicked'");
    target.registerSubmit = finder.castView(view, R.id.register_submit, "field 'registerSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Same callback as the code button. The submit button's id sends it to register.
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.register_checkBox, "field 'registerCheckBox'");
    target.registerCheckBox = finder.castView(view, R.id.register_checkBox, "field 'registerCheckBox'");
  }

  /**
   * Clears every bound field, including the checkbox that bind looked up last.
   */
  @Override public void unbind(T target) {
    target.registerNavigationbar = null;
    target.registerUsername = null;
    target.registerVerifyCode = null;
    target.registerGetVerifyCode = null;
    target.registerPassword = null;
    target.registerSubmit = null;
    target.registerCheckBox = null;
  }
}
