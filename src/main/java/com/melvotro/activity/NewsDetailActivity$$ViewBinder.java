/*
 * Wires the news detail screen's views to its fields and sends phone-button clicks to its handler.
 * bind finds six views by id in the given source, casts each to its field type and stores it on
 * the target. unbind clears the same six fields, so the target no longer holds its views
 * afterward.
 */
package com.melvotro.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melvotro.R;
import com.melvotro.uc.MyNavigationBar;

public class NewsDetailActivity$$ViewBinder<T extends NewsDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted description when an id is absent from the layout, so
   * every one of these views must exist in it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.navigationbar, "field 'navigationbar'");
    target.navigationbar = finder.castView(view, R.id.navigationbar, "field 'navigationbar'");
    view = finder.findRequiredView(source, R.id.newsdetail_title, "field 'newsdetailTitle'");
    target.newsdetailTitle = finder.castView(view, R.id.newsdetail_title, "field 'newsdetailTitle'");
    view = finder.findRequiredView(source, R.id.newsdetail_content, "field 'newsdetailContent'");
    target.newsdetailContent = finder.castView(view, R.id.newsdetail_content, "field 'newsdetailContent'");
    view = finder.findRequiredView(source, R.id.newsdetail_image, "field 'newsdetailImage'");
    target.newsdetailImage = finder.castView(view, R.id.newsdetail_image, "field 'newsdetailImage'");
    view = finder.findRequiredView(source, R.id.newsdetail_phone, "field 'newsdetailPhone' and method 'onViewClicked'");
    target.newsdetailPhone = finder.castView(view, R.id.newsdetail_phone, "field 'newsdetailPhone'");
    // The debouncing listener drops rapid repeat taps, so a quick double tap runs onViewClicked
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.newsdetail_date, "field 'newsdetailDate'");
    target.newsdetailDate = finder.castView(view, R.id.newsdetail_date, "field 'newsdetailDate'");
  }

  @Override public void unbind(T target) {
    target.navigationbar = null;
    target.newsdetailTitle = null;
    target.newsdetailContent = null;
    target.newsdetailImage = null;
    target.newsdetailPhone = null;
    target.newsdetailDate = null;
  }
}
