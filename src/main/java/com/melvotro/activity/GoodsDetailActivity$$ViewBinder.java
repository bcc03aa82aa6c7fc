/*
 * Connects GoodsDetailActivity's view fields and click handling to the inflated layout. bind looks
 * up each view by its resource id through the Finder, casts it to the field's type and stores it
 * on the target. Seven of those views also get a debouncing click listener that forwards to the
 * target's onViewClicked, which tells them apart by id. unbind clears the same fields afterwards,
 * so bind has to run first, and unbind only drops the field references.
 */
package com.melvotro.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melvotro.R;

public class GoodsDetailActivity$$ViewBinder<T extends GoodsDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error quoting the description string when an id is absent from
   * the source, so every id here must exist in the layout the activity inflated. The single local
   * view is reused for each lookup, and each listener is attached right after its field is set,
   * before view is reassigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.goodsdetai_navigationbar, "field 'goodsdetaiNavigationbar'");
    target.goodsdetaiNavigationbar = finder.castView(view, R.id.goodsdetai_navigationbar, "field 'goodsdetaiNavigationbar'");
    view = finder.findRequiredView(source, R.id.goodsdetail_webview, "field 'goodsdetailWebview'");
    target.goodsdetailWebview = finder.castView(view, R.id.goodsdetail_webview, "field 'goodsdetailWebview'");
    // The description names both the field and the method because this view feeds both, so a
    // failed lookup reports both.
    view = finder.findRequiredView(source, R.id.goods_buy, "field 'goodsBuy' and method 'onViewClicked'");
    target.goodsBuy = finder.castView(view, R.id.goods_buy, "field 'goodsBuy'");
    // DebouncingOnClickListener ignores clicks that follow one it has just handled until the main
    // thread runs its re-enable post, so a rapid double tap on buy reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bannerView, "field 'bannerView'");
    target.bannerView = finder.castView(view, R.id.bannerView, "field 'bannerView'");
    view = finder.findRequiredView(source, R.id.goods_name, "field 'goodsName'");
    target.goodsName = finder.castView(view, R.id.goods_name, "field 'goodsName'");
    view = finder.findRequiredView(source, R.id.goods_price, "field 'goodsPrice'");
    target.goodsPrice = finder.castView(view, R.id.goods_price, "field 'goodsPrice'");
    view = finder.findRequiredView(source, R.id.goods_sales, "field 'goodsSales'");
    target.goodsSales = finder.castView(view, R.id.goods_sales, "field 'goodsSales'");
    view = finder.findRequiredView(source, R.id.goods_description, "field 'goodsDescription'");
    target.goodsDescription = finder.castView(view, R.id.goods_description, "field 'goodsDescription'");
    view = finder.findRequiredView(source, R.id.seller_name, "field 'sellerName' and method 'onViewClicked'");
    target.sellerName = finder.castView(view, R.id.seller_name, "field 'sellerName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.seller_address, "field 'sellerAddress'");
    target.sellerAddress = finder.castView(view, R.id.seller_address, "field 'sellerAddress'");
    view = finder.findRequiredView(source, R.id.score_text, "field 'scoreText'");
    target.scoreText = finder.castView(view, R.id.score_text, "field 'scoreText'");
    view = finder.findRequiredView(source, R.id.score_num, "field 'scoreNum'");
    target.scoreNum = finder.castView(view, R.id.score_num, "field 'scoreNum'");
    view = finder.findRequiredView(source, R.id.goods_collect, "field 'goodsCollect' and method 'onViewClicked'");
    target.goodsCollect = finder.castView(view, R.id.goods_collect, "field 'goodsCollect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.goods_car, "field 'goodsCar' and method 'onViewClicked'");
    target.goodsCar = finder.castView(view, R.id.goods_car, "field 'goodsCar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.goods_addcar, "field 'goodsAddcar' and method 'onViewClicked'");
    target.goodsAddcar = finder.castView(view, R.id.goods_addcar, "field 'goodsAddcar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.starbar, "field 'starbar'");
    target.starbar = finder.castView(view, R.id.starbar, "field 'starbar'");
    view = finder.findRequiredView(source, R.id.call_phone, "field 'callPhone' and method 'onViewClicked'");
    target.callPhone = finder.castView(view, R.id.call_phone, "field 'callPhone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // goods_chat is looked up only to receive a listener. The activity has no field for it, which
    // is why unbind below clears nothing for it.
    view = finder.findRequiredView(source, R.id.goods_chat, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Nulls the seventeen fields set in bind so the activity stops holding the views. The click
   * listeners stay on the views and still point at target.
   */
  @Override public void unbind(T target) {
    target.goodsdetaiNavigationbar = null;
    target.goodsdetailWebview = null;
    target.goodsBuy = null;
    target.bannerView = null;
    target.goodsName = null;
    target.goodsPrice = null;
    target.goodsSales = null;
    target.goodsDescription = null;
    target.sellerName = null;
    target.sellerAddress = null;
    target.scoreText = null;
    target.scoreNum = null;
    target.goodsCollect = null;
    target.goodsCar = null;
    target.goodsAddcar = null;
    target.starbar = null;
    target.callPhone = null;
  }
}
