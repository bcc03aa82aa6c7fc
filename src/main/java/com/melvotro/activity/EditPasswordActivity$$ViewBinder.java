/*
 * Binds the password-change screen's navigation bar, three text fields and submit button from the
 * inflated views into the activity's fields. Clicks on the submit button are routed to the
 * activity's onViewClicked method, and unbind clears those same fields.
 */
package com.melvotro.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melvotro.R;

public class EditPasswordActivity$$ViewBinder<T extends EditPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent, and castView does
    // the same if the view has the wrong type, so a layout missing any of these ids stops binding
    // at that point.
    view = finder.findRequiredView(source, R.id.editpassword_navigationbar, "field 'editpasswordNavigationbar'");
    target.editpasswordNavigationbar = finder.castView(view, R.id.editpassword_navigationbar, "field 'editpasswordNavigationbar'");
    view = finder.findRequiredView(source, R.id.editpassword_old, "field 'editpasswordOld'");
    target.editpasswordOld = finder.castView(view, R.id.editpassword_old, "field 'editpasswordOld'");
    view = finder.findRequiredView(source, R.id.editpassword_new, "field 'editpasswordNew'");
    target.editpasswordNew = finder.castView(view, R.id.editpassword_new, "field 'editpasswordNew'");
    view = finder.findRequiredView(source, R.id.editpassword_confirm, "field 'editpasswordConfirm'");
    target.editpasswordConfirm = finder.castView(view, R.id.editpassword_confirm, "field 'editpasswordConfirm'");
    view = finder.findRequiredView(source, R.id.editpassword_submit, "field 'editpasswordSubmit' and method 'onViewClicked'");
    target.editpasswordSubmit = finder.castView(view, R.id.editpassword_submit, "field 'editpasswordSubmit'");
    // The debouncing listener drops further clicks until it re-enables itself, so a quick burst of
    // taps triggers a single submit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked();
      }
    });
  }

  /**
   * Nulls each bound field so the activity no longer refers to the views.
   */
  @Override public void unbind(T target) {
    target.editpasswordNavigationbar = null;
    target.editpasswordOld = null;
    target.editpasswordNew = null;
    target.editpasswordConfirm = null;
    target.editpasswordSubmit = null;
  }
}
