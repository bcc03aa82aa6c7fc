/*
 * Binds UserInfoActivity's four view fields to views found by id in a layout source, and clears
 * them again. bind looks up each id with findRequiredView, which fails and names the field when
 * the view is absent, then castView casts the view to the field's type; unbind sets the same four
 * fields back to null.
 */
package com.melvotro.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melvotro.R;
import com.melvotro.uc.MyNavigationBar;

public class UserInfoActivity$$ViewBinder<T extends UserInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.navigationbar, "field 'navigationbar'");
    target.navigationbar = finder.castView(view, R.id.navigationbar, "field 'navigationbar'");
    view = finder.findRequiredView(source, R.id.userinfo_nickname, "field 'userinfoNickname'");
    target.userinfoNickname = finder.castView(view, R.id.userinfo_nickname, "field 'userinfoNickname'");
    view = finder.findRequiredView(source, R.id.userinfo_phone, "field 'userinfoPhone'");
    target.userinfoPhone = finder.castView(view, R.id.userinfo_phone, "field 'userinfoPhone'");
    view = finder.findRequiredView(source, R.id.headerIMG, "field 'headerIMG'");
    target.headerIMG = finder.castView(view, R.id.headerIMG, "field 'headerIMG'");
  }

  /**
   * unbind must clear every field that bind fills, so that no view stays referenced by the
   * activity.
   */
  @Override public void unbind(T target) {
    target.navigationbar = null;
    target.userinfoNickname = null;
    target.userinfoPhone = null;
    target.headerIMG = null;
  }
}
