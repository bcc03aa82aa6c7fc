/*
 * Shows a paged list of records fetched from the server; pull-to-refresh starts over from page 1,
 * and load-more at the end of the list asks for the next page. loadData posts pageIndex and the
 * page size, then appends the returned records to allData. The adapter reads allData for counts
 * and rows, and the click listener reads it by position to open NewsDetailActivity. Before
 * touching anything, each callback checks for unbound views and compares allData with the array
 * captured at request time. isEnd stops further paging once a page comes back short.
 */
package com.melvotro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.melvotro.R;
import com.melvotro.activity.NewsDetailActivity;
import com.melvotro.onekit.APP;
import com.melvotro.onekit.GlideImgManager;
import com.melvotro.onekit.JSON;
import com.melvotro.uc.LoadMoreListView;
import com.melvotro.uc.MyNavigationBar;
import com.melvotro.util.CONFIG_INFO;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.tsy.sdk.myutil.LogUtils;
import com.tsy.sdk.myutil.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommunityFragment extends Fragment {

    @Bind(R.id.new_navigationbar)
    MyNavigationBar newNavigationbar;
    @Bind(R.id.community_list)
    LoadMoreListView communityList;
    @Bind(R.id.community_list_refresh)
    SwipeRefreshLayout communityListRefresh;
    /**
     * The page to request next, starting at 1; loadDataMore raises it before loading, and a failed
     * load lowers it again.
     */
    int pageIndex = 1;

    private JSONArray allData = new JSONArray();

    /**
     * Set when a page returns fewer rows than CONFIG_PAGESIZE; only reloadData clears it.
     */
    private boolean isEnd = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community, container, false);
        ButterKnife.bind(this, view);

        communityListRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadData();
            }
        });

        // The adapter is attached before loadData runs, so the list starts empty and fills when
        // the first page arrives.
        communityList.setAdapter(newsAdapter);

        communityList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {

                loadDataMore();
            }
        });
        communityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {

                // Position indexes allData directly, the same index getView renders, and the whole
                // record is passed on as a JSON string.
                JSONObject item = allData.optJSONObject(position);

                 startActivity(new Intent(getActivity(), NewsDetailActivity.class).putExtra("data",item.toString()));

            }
        });

        loadData();

        return view;
    }

    private void reloadData() {
        allData = new JSONArray();
        // The list drops the old rows now, before the new page comes.
        newsAdapter.notifyDataSetInvalidated();
        // Resetting pageIndex and isEnd lets load-more run again from page 2 after the reload.
        pageIndex = 1;
        isEnd = false;
        loadData();

    }

    private void loadDataMore() {
        // Once the end is reached no request is sent; a toast is shown and only the loading state
        // is cleared.
        if (isEnd) {
            ToastUtils.showShort(getActivity(), "无更多数据");
            communityList.setLoadState(false);
        } else {
            // The refresh spinner is stopped before paging on.
            communityListRefresh.setRefreshing(false);
            // pageIndex rises before loadData reads it: after page 1, the first load-more asks for
            // page 2, and if that fails onFailure sets it back to 1, so the next attempt asks for
            // page 2 again.
            pageIndex++;
            loadData();
        }
    }

    private void loadData() {
        Map<String, Object> params = new HashMap<>();
        params.put("page", "" + pageIndex);
        params.put("pageSize", "" + CONFIG_INFO.CONFIG_PAGESIZE);
        // A reload replaces allData, so an answer to an earlier request is dropped when it comes late.
        final JSONArray page = allData;

        MyOkHttp.get().post(CONFIG_INFO.CONFIG_BASE_URL + "cr/Information/searchList", params,
                new JsonResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // Nothing to fill once onDestroyView has released the views.
                        if (communityList == null || page != allData) {
                            return;
                        }
                        communityListRefresh.setRefreshing(false);
                        communityList.setLoadState(false);

                        LogUtils.e(response.toString());

                        JSONArray array = response.optJSONObject("data").optJSONArray("records");

                        // With a page size of 10, a page of 7 records sets isEnd. Exactly 10
                        // leaves it false, so a further load-more asks once more and may get an
                        // empty page, which then sets it.
                        if (array.length() < CONFIG_INFO.CONFIG_PAGESIZE) {
                            isEnd = true;
                        }
                        // JSON.add's result becomes allData, so later callbacks and the adapter
                        // see the appended rows.
                        allData = JSON.add(allData, array);
                        newsAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        if (communityList == null || page != allData) {
                            return;
                        }
                        communityListRefresh.setRefreshing(false);
                        communityList.setLoadState(false);
                        // The page was not loaded: the next load-more asks for it again.
                        pageIndex--;
                    }
                });


    }

    /**
     * Reads allData on every call, so after allData is replaced in reloadData or loadData, a
     * notify call is enough to show the change.
     */
    BaseAdapter newsAdapter = new BaseAdapter() {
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
            // Every row reports id 0; clicks are handled by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            // Rows are recycled: a new row is inflated, and its views cached in a ViewHolder tag,
            // only when convertView is null.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.row_communitylist, null);
                viewHolder = new ViewHolder();
                viewHolder.imageview = (ImageView) convertView.findViewById(R.id.community_row_imageview);
                viewHolder.titleTV = (TextView) convertView.findViewById(R.id.community_row_title);
                viewHolder.contentTV = (TextView) convertView.findViewById(R.id.community_row_content);
                viewHolder.dateTV = (TextView) convertView.findViewById(R.id.community_row_date);
                viewHolder.phoneTV = (TextView) convertView.findViewById(R.id.community_row_phoneTV);
                viewHolder.phoneBT = (Button) convertView.findViewById(R.id.community_row_phone);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }


            JSONObject item = allData.optJSONObject(position);

            GlideImgManager.loadImage(getActivity(), item.optString("img"), viewHolder.imageview);

            viewHolder.titleTV.setText(item.optString("title"));

            viewHolder.contentTV.setText(item.optString("content"));
            viewHolder.dateTV.setText(item.optString("addTime"));
            viewHolder.phoneTV.setText(item.optString("mobile"));

            final  ViewHolder holder = viewHolder;
            // The listener is replaced on every bind and reads the phone text when tapped, so a
            // recycled row calls the number it now shows.
            viewHolder.phoneBT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    APP.callPhone(holder.phoneTV.getText().toString());
                }
            });

            return convertView;
        }


    };


    public class ViewHolder {
        ImageView imageview;
        TextView titleTV;
        TextView contentTV;
        TextView dateTV;
        TextView phoneTV;
        Button phoneBT;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields; pending callbacks from loadData check communityList for
        // null and return instead of touching released views.
        ButterKnife.unbind(this);

    }


}
