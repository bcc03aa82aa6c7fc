/*
 * Lists news records from searchInfomation as a paged list with pull-to-refresh and load-more. It
 * keeps the same page counter, end flag and stale-answer check as the collect list, but requests
 * through NetWorkingManager with a CALLBACK. reloadData runs at creation, on a pull, and whenever
 * a local broadcast with MSG_UPDATE_MYNEWS arrives; the receiver is registered in onCreate and
 * unregistered in onDestroy. The bar's right button opens EditNewsActivity with type 0, and a row
 * tap opens it with type 1 and the row's record. Each row can dial its number or request its
 * deletion.
 */
package com.melvotro.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.melvotro.R;
import com.melvotro.onekit.ACTIVITY;
import com.melvotro.onekit.APP;
import com.melvotro.onekit.CALLBACK;
import com.melvotro.onekit.GlideImgManager;
import com.melvotro.onekit.JSON;
import com.melvotro.onekit.LOG;
import com.melvotro.onekit.OneKit;
import com.melvotro.uc.LoadMoreListView;
import com.melvotro.uc.MyNavigationBar;
import com.melvotro.util.CONFIG_INFO;
import com.melvotro.util.NetWorkingManager;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyNewsListActivity extends ACTIVITY {


    @Bind(R.id.new_navigationbar)
    MyNavigationBar newNavigationbar;
    @Bind(R.id.news_list)
    LoadMoreListView newsList;
    @Bind(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    /**
     * Set when a page comes back shorter than the page size. loadDataMore then stops requesting
     * until reloadData clears it.
     */
    private boolean isEnd;
    /**
     * Page number of the next request. It is 0 until reloadData sets it to 1 before the first
     * request.
     */
    private int pageIndex;
    /**
     * All records loaded so far, in page order, and list positions index it directly. reloadData
     * replaces it with a new array so that older answers can be told apart.
     */
    private JSONArray allData = new JSONArray();

    /**
     * Kept so that onDestroy can unregister the same receiver instance that onCreate registered.
     */
    private LocalReceiver localReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_news_list);

        ButterKnife.bind(this);

        // Registered before the first load, so an update broadcast sent while this screen is open
        // triggers a reload.
        registerBroad();

        initView();
        reloadData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerBroad in onCreate. Without it, the broadcast manager would keep a
        // reference to this activity's receiver after the activity is gone.
        unregisterBroad();
    }

    private void initView(){
        newNavigationbar.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ImageButton click closes the screen and a Button click opens the editor with
                // type 0; a view that is neither does nothing.
                if(v instanceof ImageButton){
                    finish();
                }
                if (v instanceof Button){
                    startActivity(new Intent(MyNewsListActivity.this,EditNewsActivity.class).putExtra("type",0));
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadData();
            }
        });
        newsList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadDataMore();
            }
        });
        newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the editor with type 1 and the tapped record as JSON text under newsData.
                startActivity(new Intent(MyNewsListActivity.this,EditNewsActivity.class).putExtra("type",1).putExtra("newsData",allData.optJSONObject(position).toString()));
            }
        });
        // The right button gets text size 13, a background image, and a width and height from
        // OneKit.dipToPx for 70 and 26.
        Button rightButton = newNavigationbar.getTitleBarRightBtn();
        rightButton.setTextSize(13);
        rightButton.setBackgroundResource(R.mipmap.common_button_bg);
        ViewGroup.LayoutParams lp = rightButton.getLayoutParams();
        lp.width = OneKit.dipToPx(this, 70);
        lp.height = OneKit.dipToPx(this, 26);
        rightButton.setLayoutParams(lp);

        newsList.setAdapter(newsAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void reloadData(){
        pageIndex = 1;
        isEnd = false;
        allData = new JSONArray();
        // Tells the list at once that its data is gone, so the old rows vanish before the first
        // page arrives.
        newsAdapter.notifyDataSetInvalidated();
        loadData();
    }

    private void loadDataMore(){
        if(!isEnd) {
            pageIndex++;
            loadData();
        } else {
            // Past the end no request is made; the list's load state is only turned off.
            newsList.setLoadState(false);
        }
    }

    private void loadData(){
        Map<String,Object> params = new HashMap<>();
        params.put("page",pageIndex);
        params.put("pageSize", CONFIG_INFO.CONFIG_PAGESIZE);
        // A reload replaces allData, so an answer to an earlier request is dropped when it comes late.
        final JSONArray page = allData;
        NetWorkingManager.post(this, CONFIG_INFO.CONFIG_BASE_URL + "cr/User/searchInfomation", params, new CALLBACK() {
            @Override
            public void run(boolean isError, Object result) {
                if(page != allData){
                    return;
                }
                // Both indicators are turned off for any answer, error or not, because either
                // gesture may have started this request.
                newsList.setLoadState(false);
                refreshLayout.setRefreshing(false);
                if(isError){
                    // Errors are only logged; nothing is shown to the user. The next load-more
                    // asks for the page again.
                    LOG.e(result.toString());
                    pageIndex--;
                }else {
                    JSONObject json = (JSONObject) result;
                    // A code other than 1 is ignored: allData stays as it was and the page counter
                    // is not lowered.
                    if(json.optInt("code") == 1){
                        JSONArray newArray = json.optJSONObject("data").optJSONArray("records");
                        // With a page size of 10, a page of 7 records sets isEnd. A full page of
                        // 10 leaves it false, so one more request follows and may come back empty.
                        if(newArray.length() < CONFIG_INFO.CONFIG_PAGESIZE){
                            isEnd = true;
                        }
                        allData = JSON.add(allData,newArray);
                        newsAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void deleteItem(final JSONObject item){
        // The record's inId goes in the query string, so no parameter map is passed. Only code 1
        // removes the record from allData; other codes and failures leave the list unchanged.
        MyOkHttp.get().get(this, CONFIG_INFO.CONFIG_BASE_URL + "cr/Information/delete?inId=" + item.optString("inId"), null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if(response.optInt("code") == 1){
                    allData = JSON.remove(allData,item);
                    newsAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });

    }

    public void registerBroad(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CONFIG_INFO.MSG_UPDATE_MYNEWS);

        localReceiver = new LocalReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver,intentFilter);
    }

    public void unregisterBroad(){
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
    }

    public class LocalReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only MSG_UPDATE_MYNEWS is in the filter, and any such broadcast reloads from page 1.
            if(intent.getAction().equals(CONFIG_INFO.MSG_UPDATE_MYNEWS)){
                reloadData();
            }
        }
    }

    /**
     * Reads allData on every call, so replacing allData and notifying is enough to change the
     * rows.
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Inflates a row and looks up its child views only when none is recycled; a reused row
            // brings its ViewHolder in its tag.
            if(convertView == null){
                convertView = LayoutInflater.from(MyNewsListActivity.this).inflate(R.layout.row_newslist,null);
                viewHolder = new ViewHolder();
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.news_imageview);
                viewHolder.newsTitle = (TextView) convertView.findViewById(R.id.news_title);
                viewHolder.newsContent = (TextView) convertView.findViewById(R.id.news_content);
                viewHolder.newsPhone = (TextView) convertView.findViewById(R.id.news_phone);
                viewHolder.newsDate = (TextView) convertView.findViewById(R.id.news_date);
                viewHolder.newsPhoneBT = (Button) convertView.findViewById(R.id.news_phoneBT);
                viewHolder.newsDelete = (RelativeLayout) convertView.findViewById(R.id.news_delete);

                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final JSONObject item = (JSONObject) getItem(position);

            GlideImgManager.loadImage(MyNewsListActivity.this,item.optString("img"),viewHolder.imageView);
            viewHolder.newsTitle.setText(item.optString("title"));
            viewHolder.newsContent.setText(item.optString("content"));
            viewHolder.newsDate.setText(item.optString("addTime"));
            viewHolder.newsPhone.setText(item.optString("mobile"));
            // Both listeners are set on every bind so that a recycled row acts on the record it
            // now shows. The call button dials the record's mobile value.
            viewHolder.newsPhoneBT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    APP.callPhone(item.optString("mobile"));
                }
            });
            viewHolder.newsDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteItem(item);
                }
            });

            return convertView;
        }
    };

    /**
     * Keeps one row's child views so that recycled rows skip findViewById.
     */
    public class ViewHolder{
        ImageView imageView;
        TextView newsTitle;
        TextView newsContent;
        TextView newsPhone;
        TextView newsDate;
        Button newsPhoneBT;
        RelativeLayout newsDelete;
    }

}
