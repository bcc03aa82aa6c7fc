/*
 * Binds the add-comment screen's five views to the activity's fields by resource id, and sends
 * taps on the submit button to the activity's onViewClicked handler. unbind clears the same five
 * fields so the activity no longer holds the views.
 */
package com.melvotro.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melvotro.R;
import com.melvotro.uc.MyNavigationBar;
import com.melvotro.uc.StarBar;

public class AddComentActivity$$ViewBinder<T extends AddComentActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each view is found and then cast to its field's type. The quoted description names the
        // field in the error raised when the id is missing or the view has the wrong type.
        view = finder.findRequiredView(source, R.id.addcomment_navigationbar, "field 'addcommentNavigationbar'");
        target.addcommentNavigationbar = finder.castView(view, R.id.addcomment_navigationbar, "field 'addcommentNavigationbar'");
        view = finder.findRequiredView(source, R.id.addcomment_starbar, "field 'addcommentStarbar'");
        target.addcommentStarbar = finder.castView(view, R.id.addcomment_starbar, "field 'addcommentStarbar'");
        view = finder.findRequiredView(source, R.id.addcomment_score, "field 'addcommentScore'");
        target.addcommentScore = finder.castView(view, R.id.addcomment_score, "field 'addcommentScore'");
        view = finder.findRequiredView(source, R.id.addcomment_edittext, "field 'addcommentEdittext'");
        target.addcommentEdittext = finder.castView(view, R.id.addcomment_edittext, "field 'addcommentEdittext'");
        view = finder.findRequiredView(source, R.id.addcomment_submit, "field 'addcommentSubmit' and method 'onViewClicked'");
        target.addcommentSubmit = finder.castView(view, R.id.addcomment_submit, "field 'addcommentSubmit'");
        // The debouncing listener ignores taps that arrive right after one it has just handled,
        // which limits duplicate submit requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    /**
     * This must clear every field bound above, because any field left set keeps its view reachable
     * after unbind.
     */
    @Override
    public void unbind(T target) {
        target.addcommentNavigationbar = null;
        target.addcommentStarbar = null;
        target.addcommentScore = null;
        target.addcommentEdittext = null;
        target.addcommentSubmit = null;
    }
}
