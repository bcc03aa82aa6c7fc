/*
 * Binds the seller detail screen's five layout views to the activity's fields, and clears them
 * again. bind must run before the activity reads any of those fields, and after unbind they are
 * all null.
 */
package com.melvotro.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.melvotro.R;

public class SellerDetailActivity$$ViewBinder<T extends SellerDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each required lookup fails when the id is missing from source. castView then converts
        // the view to the field's declared type, and the quoted text names the field in the
        // failure message.
        view = finder.findRequiredView(source, R.id.sellerdetail_navigationbar, "field 'sellerdetailNavigationbar'");
        target.sellerdetailNavigationbar = finder.castView(view, R.id.sellerdetail_navigationbar, "field 'sellerdetailNavigationbar'");
        view = finder.findRequiredView(source, R.id.sellerdetail_list, "field 'sellerdetailList'");
        target.sellerdetailList = finder.castView(view, R.id.sellerdetail_list, "field 'sellerdetailList'");
        view = finder.findRequiredView(source, R.id.float_bar, "field 'floatBar'");
        target.floatBar = finder.castView(view, R.id.float_bar, "field 'floatBar'");
        view = finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
        target.refreshLayout = finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
        view = finder.findRequiredView(source, R.id.sellerdetail_superview, "field 'sellerdetailSuperview'");
        target.sellerdetailSuperview = finder.castView(view, R.id.sellerdetail_superview, "field 'sellerdetailSuperview'");
    }

    @Override
    public void unbind(T target) {
        // With these references dropped the views can be released along with the layout, and any
        // later read of these fields gets null.
        target.sellerdetailNavigationbar = null;
        target.sellerdetailList = null;
        target.floatBar = null;
        target.refreshLayout = null;
        target.sellerdetailSuperview = null;
    }
}
