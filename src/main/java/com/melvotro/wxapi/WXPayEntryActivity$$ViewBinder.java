/*
 * Connects a WXPayEntryActivity to its layout. bind looks up four required views by id, casts them
 * into the activity's fields and routes clicks on the bottom bar to onViewClicked. unbind clears
 * those fields.
 */
package com.melvotro.wxapi;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melvotro.R;
import com.melvotro.uc.MyNavigationBar;

public class WXPayEntryActivity$$ViewBinder<T extends WXPayEntryActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent, so the layout must
    // contain all four views.
    view = finder.findRequiredView(source, R.id.navigationbar, "field 'navigationbar'");
    target.navigationbar = finder.castView(view, R.id.navigationbar, "field 'navigationbar'");
    view = finder.findRequiredView(source, R.id.payresult_image, "field 'payresultImage'");
    target.payresultImage = finder.castView(view, R.id.payresult_image, "field 'payresultImage'");
    view = finder.findRequiredView(source, R.id.payresult_text, "field 'payresultText'");
    target.payresultText = finder.castView(view, R.id.payresult_text, "field 'payresultText'");
    view = finder.findRequiredView(source, R.id.payresult_bottom, "field 'payresultBottom' and method 'onViewClicked'");
    target.payresultBottom = finder.castView(view, R.id.payresult_bottom, "field 'payresultBottom'");
    // view still holds payresult_bottom here. The debouncing listener drops rapid repeat clicks,
    // so onViewClicked is not started twice by one quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the activity's references to the views once it is unbound.
    target.navigationbar = null;
    target.payresultImage = null;
    target.payresultText = null;
    target.payresultBottom = null;
  }
}
