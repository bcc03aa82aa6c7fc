/*
 * Loads the comments for one goods item from a paged server endpoint and shows them in a list with
 * pull-to-refresh and scroll-to-load. reloadData restarts from page 1 with a new empty array.
 * loadDataMore advances the page unless the last page was already short. loadData posts the
 * request, and its handler appends the records to allData. The identity of allData ties each
 * answer to the load cycle that sent it, so a reload discards late replies from an older cycle.
 * The adapter reads allData on every call, so replacing or growing it only needs a notify.
 */
package com.melvotro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvotro.R;
import com.melvotro.onekit.ACTIVITY;
import com.melvotro.onekit.DIALOG;
import com.melvotro.onekit.GlideImgManager;
import com.melvotro.onekit.JSON;
import com.melvotro.uc.LoadMoreListView;
import com.melvotro.uc.MyNavigationBar;
import com.melvotro.uc.StarBar;
import com.melvotro.util.CONFIG_INFO;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Comments on one goods item (extra "goodsId"), page by page, with pull-to-refresh and load-more
 * on scroll.
 */
public class CommentListActivity extends ACTIVITY {

    private MyNavigationBar navigationbar;
    private LoadMoreListView commentList;
    private SwipeRefreshLayout refreshLayout;

    private String goodsId;
    // 页码从 1 开始
    private int pageIndex = 1;
    // 某页不足 CONFIG_PAGESIZE 条时置位，不再请求下一页
    private boolean isEnd;
    /**
     * Replaced only by reloadData; JSON.add appends in place and returns the same array, so the
     * array's identity marks one refresh cycle.
     */
    private JSONArray allData = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        goodsId = getIntent().getStringExtra("goodsId");

        navigationbar = (MyNavigationBar) findViewById(R.id.comment_navigationbar);
        commentList = (LoadMoreListView) findViewById(R.id.comment_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);

        initView();
        reloadData();
    }

    private void initView() {
        navigationbar.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof ImageButton) {
                    finish();
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadData();
            }
        });
        commentList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadDataMore();
            }
        });
        commentList.setAdapter(commentAdapter);
    }

    private void reloadData() {
        pageIndex = 1;
        allData = new JSONArray();
        // The list drops the old rows now, before the new page comes.
        commentAdapter.notifyDataSetInvalidated();
        // Cleared before loadData so that a reload can page past a list that had ended before.
        isEnd = false;
        loadData();
    }

    private void loadDataMore() {
        if (isEnd) {
            // There is nothing more to ask for: the list view showed its loading footer before
            // calling loadMore, so it is hidden again here.
            commentList.setLoadState(false);
        } else {
            // The page is advanced before the request, e.g. from 1 to 2; onFailure steps it back.
            pageIndex++;
            loadData();
        }
    }

    private void loadData() {
        Map<String, Object> params = new HashMap<>();
        params.put("goodsId", goodsId);
        params.put("page", pageIndex);
        params.put("pageSize", CONFIG_INFO.CONFIG_PAGESIZE);
        // A reload replaces allData, so an answer to an earlier request is dropped when it comes late.
        final JSONArray page = allData;
        MyOkHttp.get().post(this, CONFIG_INFO.CONFIG_BASE_URL + "cr/Goods/searchCommentList", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (page != allData) {
                    return;
                }
                // Both loading indicators stop whatever the answer code is; only the current
                // cycle's reply gets this far.
                refreshLayout.setRefreshing(false);
                commentList.setLoadState(false);
                if (response.optInt("code") == 1) {
                    JSONArray newArray = response.optJSONObject("data").optJSONArray("records");
                    // A page shorter than CONFIG_PAGESIZE is the last one, e.g. with a size of 10
                    // a page of 7 records sets isEnd, and load-more stops asking.
                    if (newArray.length() < CONFIG_INFO.CONFIG_PAGESIZE) {
                        isEnd = true;
                    }
                    allData = JSON.add(allData, newArray);
                    commentAdapter.notifyDataSetChanged();
                } else if (response.optInt("code") == 22 || response.optInt("code") == 23) {
                    startActivity(new Intent(ACTIVITY.context, LoginActivity.class));
                } else {
                    DIALOG.toast(response.optString("msg"));
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (page != allData) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                commentList.setLoadState(false);
                // The page was not loaded: the next load-more asks for it again.
                pageIndex--;
            }
        });
    }

    BaseAdapter commentAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return allData.length();
        }

        @Override
        public Object getItem(int position) {
            return allData.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Row views are reused: the holder filled on first inflation is kept in the view's
            // tag, so later binds skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(CommentListActivity.this).inflate(R.layout.row_comment, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.header = (ImageView) convertView.findViewById(R.id.comment_header);
                viewHolder.nickName = (TextView) convertView.findViewById(R.id.comment_nickname);
                viewHolder.starBar = (StarBar) convertView.findViewById(R.id.comment_starbar);
                viewHolder.content = (TextView) convertView.findViewById(R.id.comment_content);
                viewHolder.date = (TextView) convertView.findViewById(R.id.comment_date);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            JSONObject item = (JSONObject) getItem(position);
            GlideImgManager.loadCircleImage(CommentListActivity.this, item.optString("header"), viewHolder.header);
            viewHolder.nickName.setText(item.optString("nickName"));
            // A missing score shows as 0 stars.
            viewHolder.starBar.setStarMark((float) item.optDouble("score", 0));
            viewHolder.content.setText(item.optString("content"));
            viewHolder.date.setText(item.optString("addTime"));
            return convertView;
        }
    };

    public class ViewHolder {
        ImageView header;
        TextView nickName;
        StarBar starBar;
        TextView content;
        TextView date;
    }
}
