/*
 * Looks up the pay result screen's four views by id, failing if any is absent, and stores them in
 * the activity's fields. Taps on the bottom area pass through a debouncing listener to
 * onViewClicked. unbind clears the same four fields.
 */
package com.melvotro.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melvotro.R;

public class PayResultActivity$$ViewBinder<T extends com.melvotro.activity.PayResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.navigationbar, "field 'navigationbar'");
    target.navigationbar = finder.castView(view, R.id.navigationbar, "field 'navigationbar'");
    view = finder.findRequiredView(source, R.id.payresult_image, "field 'payresultImage'");
    target.payresultImage = finder.castView(view, R.id.payresult_image, "field 'payresultImage'");
    view = finder.findRequiredView(source, R.id.payresult_text, "field 'payresultText'");
    target.payresultText = finder.castView(view, R.id.payresult_text, "field 'payresultText'");
    // The lookup message names both the field and the click method, so a missing bottom view
    // reports both uses.
    view = finder.findRequiredView(source, R.id.payresult_bottom, "field 'payresultBottom' and method 'onViewClicked'");
    target.payresultBottom = finder.castView(view, R.id.payresult_bottom, "field 'payresultBottom'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  /**
   * Nulls every field that bind set, so the activity stops referring to its views once unbound.
   */
  @Override public void unbind(T target) {
    target.navigationbar = null;
    target.payresultImage = null;
    target.payresultText = null;
    target.payresultBottom = null;
  }
}
