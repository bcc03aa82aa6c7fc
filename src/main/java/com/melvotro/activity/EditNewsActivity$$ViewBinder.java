/*
 * Connects the views of EditNewsActivity's layout to its annotated fields and routes two of them
 * to its click handler. bind looks up each required view by id in the source, casts it to the
 * field's type and stores it on the target. The submit button and the image button also get a
 * DebouncingOnClickListener that forwards to target.onViewClicked. unbind clears those same six
 * fields, so the target holds no view references after release.
 */
package com.melvotro.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melvotro.R;
import com.melvotro.uc.MyNavigationBar;

public class EditNewsActivity$$ViewBinder<T extends EditNewsActivity> implements ButterKnife.ViewBinder<T> {

    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given description when the id is absent, so every id
        // listed here must exist in the layout the target inflated.
        view = finder.findRequiredView(source, R.id.editnews_navigationbar, "field 'editnewsNavigationbar'");
        target.editnewsNavigationbar = finder.castView(view, R.id.editnews_navigationbar, "field 'editnewsNavigationbar'");
        view = finder.findRequiredView(source, R.id.editnews_title, "field 'editnewsTitle'");
        target.editnewsTitle = finder.castView(view, R.id.editnews_title, "field 'editnewsTitle'");
        view = finder.findRequiredView(source, R.id.editnews_content, "field 'editnewsContent'");
        target.editnewsContent = finder.castView(view, R.id.editnews_content, "field 'editnewsContent'");
        view = finder.findRequiredView(source, R.id.editnews_phone, "field 'editnewsPhone'");
        target.editnewsPhone = finder.castView(view, R.id.editnews_phone, "field 'editnewsPhone'");
        view = finder.findRequiredView(source, R.id.editnews_submit, "field 'editnewsSubmit' and method 'onViewClicked'");
        target.editnewsSubmit = finder.castView(view, R.id.editnews_submit, "field 'editnewsSubmit'");
        // DebouncingOnClickListener ignores further clicks until it re-enables itself after the
        // current one, which limits repeat submissions from quick double taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.news_addIMG, "field 'newsAddIMG' and method 'onViewClicked'");
        target.newsAddIMG = finder.castView(view, R.id.news_addIMG, "field 'newsAddIMG'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Only the fields are cleared; the click listeners set in bind stay on the views.
     */
    @Override public void unbind(T target) {
        target.editnewsNavigationbar = null;
        target.editnewsTitle = null;
        target.editnewsContent = null;
        target.editnewsPhone = null;
        target.editnewsSubmit = null;
        target.newsAddIMG = null;
    }
}
