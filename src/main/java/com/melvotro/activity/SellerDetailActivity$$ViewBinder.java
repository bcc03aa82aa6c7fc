package com.melvotro.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.melvotro.R;
import com.melvotro.uc.LoadMoreListView;
import com.melvotro.uc.MyNavigationBar;

public class SellerDetailActivity$$ViewBinder<T extends SellerDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.sellerdetail_navigationbar, "field 'sellerdetailNavigationbar'");
        target.sellerdetailNavigationbar = (MyNavigationBar) finder.castView(view, R.id.sellerdetail_navigationbar, "field 'sellerdetailNavigationbar'");
        view = (View) finder.findRequiredView(source, R.id.sellerdetail_list, "field 'sellerdetailList'");
        target.sellerdetailList = (LoadMoreListView) finder.castView(view, R.id.sellerdetail_list, "field 'sellerdetailList'");
        view = (View) finder.findRequiredView(source, R.id.float_bar, "field 'floatBar'");
        target.floatBar = (FrameLayout) finder.castView(view, R.id.float_bar, "field 'floatBar'");
        view = (View) finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
        target.refreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
        view = (View) finder.findRequiredView(source, R.id.sellerdetail_superview, "field 'sellerdetailSuperview'");
        target.sellerdetailSuperview = (FrameLayout) finder.castView(view, R.id.sellerdetail_superview, "field 'sellerdetailSuperview'");
    }

    @Override
    public void unbind(T target) {
        target.sellerdetailNavigationbar = null;
        target.sellerdetailList = null;
        target.floatBar = null;
        target.refreshLayout = null;
        target.sellerdetailSuperview = null;
    }
}
