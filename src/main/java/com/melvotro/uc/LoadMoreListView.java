/*
 * Wraps ListView scroll events to trigger one load-more each time the list reaches its last data
 * row. The view installs itself as its own scroll listener and forwards every event to the
 * listener a user sets. checkLoadMore then decides: the last data row must be visible, no load may
 * be running, and this arrival must not have been handled yet. isLoading is cleared only by the
 * owner through setLoadState. bottomHandled resets when the last row leaves the screen or the
 * adapter data changes.
 */
package com.melvotro.uc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView that asks for the next page (OnLoadMoreListener.loadMore) when the user scrolls the
 * last row into view. A footer shows "加载中..." until the owner calls setLoadState(false).
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void loadMore();
    }

    private OnLoadMoreListener onLoadMoreListener;
    // 使用者自己设置的滚动监听（如 SellerDetailActivity 的悬浮栏），照常转发
    private OnScrollListener userScrollListener;
    private TextView footerText;
    private boolean isLoading;
    private int scrollState = SCROLL_STATE_IDLE;
    /**
     * Starts at -1 so the first onScroll counts as a move.
     */
    private int lastFirstVisible = -1;
    // 这次到底已经调用过 loadMore；最后一行离开屏幕或数据改变后才复位，所以每次到底只调用一次
    private boolean bottomHandled;

    public LoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // 外层 LinearLayout 在文字隐藏时高度为 0，不占位置
        LinearLayout footer = new LinearLayout(context);
        footerText = new TextView(context);
        footerText.setText("加载中...");
        footerText.setGravity(Gravity.CENTER);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        footerText.setPadding(0, padding, 0, padding);
        footerText.setVisibility(GONE);
        footer.addView(footerText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // 不可点击的 footer
        addFooterView(footer, null, false);
        // super is called directly because the override below only stores the user's listener.
        super.setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * true shows the footer; false hides it and ends the running load.
     */
    public void setLoadState(boolean loading) {
        isLoading = loading;
        footerText.setVisibility(loading ? VISIBLE : GONE);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stored for forwarding instead of replacing this view as the real listener, which would
        // stop load-more.
        userScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        if (userScrollListener != null) {
            userScrollListener.onScrollStateChanged(view, scrollState);
        }
        // The start of a drag or fling re-checks even when the first visible row does not change,
        // as at the end of a short list.
        if (scrollState != SCROLL_STATE_IDLE) {
            checkLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // 只在滚动时（拖动、惯性或 setSelection 移动了位置）判断；数据刷新引起的布局不算
        boolean moved = firstVisibleItem != lastFirstVisible;
        lastFirstVisible = firstVisibleItem;
        // An idle onScroll with an unchanged first row comes from a layout pass; it may only clear
        // bottomHandled and never starts a load.
        if (moved || scrollState != SCROLL_STATE_IDLE) {
            checkLoadMore();
        } else if (!lastRowShown()) {
            bottomHandled = false;
        }
    }

    // 数据被替换（如重新排序）后最后一行可能还在屏幕上：新的数据再到底时照样加载
    @Override
    protected void handleDataChanged() {
        super.handleDataChanged();
        bottomHandled = false;
    }

    private boolean lastRowShown() {
        // For example, no headers, one footer and 10 data rows give getCount 11; the last data row
        // is position 9, so it counts as shown once getLastVisiblePosition is 9 or more.
        int dataCount = getCount() - getHeaderViewsCount() - getFooterViewsCount();
        // An empty list, or one not yet laid out, never triggers loading.
        if (dataCount <= 0 || getChildCount() == 0) {
            return false;
        }
        // 最后一条数据行的位置（footer 之前）
        return getLastVisiblePosition() >= getCount() - getFooterViewsCount() - 1;
    }

    private void checkLoadMore() {
        if (!lastRowShown()) {
            bottomHandled = false;
            return;
        }
        if (isLoading || bottomHandled || onLoadMoreListener == null) {
            return;
        }
        // The flags are set before loadMore, so a listener that answers at once with
        // setLoadState(false) ends this load and still cannot trigger it again until the bottom is
        // left.
        bottomHandled = true;
        setLoadState(true);
        onLoadMoreListener.loadMore();
    }
}
