/*
 * Connects the three views of EditNicknameActivity's layout to its fields. bind looks each one up
 * by id, failing if it is absent, casts it to the field's type and assigns it; unbind sets the
 * same three fields back to null. No click listener is attached here; the activity sets its submit
 * listener itself in initView.
 */
package com.melvotro.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.melvotro.R;
import com.melvotro.uc.MyNavigationBar;

public class EditNicknameActivity$$ViewBinder<T extends EditNicknameActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.editnick_navigationbar, "field 'editnickNavigationbar'");
        target.editnickNavigationbar = finder.castView(view, R.id.editnick_navigationbar, "field 'editnickNavigationbar'");
        view = finder.findRequiredView(source, R.id.editnick_nickname, "field 'editnickNickname'");
        target.editnickNickname = finder.castView(view, R.id.editnick_nickname, "field 'editnickNickname'");
        view = finder.findRequiredView(source, R.id.editnick_submit, "field 'editnickSubmit'");
        target.editnickSubmit = finder.castView(view, R.id.editnick_submit, "field 'editnickSubmit'");
    }

    @Override
    public void unbind(T target) {
        target.editnickNavigationbar = null;
        target.editnickNickname = null;
        target.editnickSubmit = null;
    }
}
