/*
 * Copies views from the fragment's inflated layout into nine HomeFragment fields, and clears those
 * fields again later. ButterKnife.bind calls bind once the layout is inflated. ButterKnife.unbind
 * calls unbind when the views are torn down. HomeFragment's network callbacks test homeListView
 * for null, so both methods must keep covering the same fields.
 */
package com.melvotro.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.melvotro.R;

public class HomeFragment$$ViewBinder<T extends com.melvotro.fragment.HomeFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is looked up with findRequiredView, which fails with the quoted field description when
   * the layout lacks it. castView then converts the view to the field's declared type, so a
   * mismatched widget type fails here rather than at first use.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.choose_city, "field 'chooseCity'");
    target.chooseCity = finder.castView(view, R.id.choose_city, "field 'chooseCity'");
    view = finder.findRequiredView(source, R.id.etSearch, "field 'etSearch'");
    target.etSearch = finder.castView(view, R.id.etSearch, "field 'etSearch'");
    view = finder.findRequiredView(source, R.id.nav_home_title, "field 'navHomeTitle'");
    target.navHomeTitle = finder.castView(view, R.id.nav_home_title, "field 'navHomeTitle'");
    view = finder.findRequiredView(source, R.id.searchBT, "field 'searchBT'");
    target.searchBT = finder.castView(view, R.id.searchBT, "field 'searchBT'");
    view = finder.findRequiredView(source, R.id.rlSearchFrameDelete, "field 'rlSearchFrameDelete'");
    target.rlSearchFrameDelete = finder.castView(view, R.id.rlSearchFrameDelete, "field 'rlSearchFrameDelete'");
    view = finder.findRequiredView(source, R.id.home_listView, "field 'homeListView'");
    target.homeListView = finder.castView(view, R.id.home_listView, "field 'homeListView'");
    view = finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.nav_home_title_img, "field 'navHomeTitleImg'");
    target.navHomeTitleImg = finder.castView(view, R.id.nav_home_title_img, "field 'navHomeTitleImg'");
    view = finder.findRequiredView(source, R.id.city_text, "field 'cityText'");
    target.cityText = finder.castView(view, R.id.city_text, "field 'cityText'");
  }

  /**
   * Sets back to null every field that bind filled, one for one. A field that is bound but not
   * cleared here would keep its old view alive past onDestroyView.
   */
  @Override public void unbind(T target) {
    target.chooseCity = null;
    target.etSearch = null;
    target.navHomeTitle = null;
    target.searchBT = null;
    target.rlSearchFrameDelete = null;
    target.homeListView = null;
    target.refreshLayout = null;
    target.navHomeTitleImg = null;
    target.cityText = null;
  }
}
