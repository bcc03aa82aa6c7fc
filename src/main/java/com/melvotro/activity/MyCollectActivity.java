/*
 * Shows collected goods as a paged list with pull-to-refresh and load-more. reloadData resets the
 * page counter, the end flag and allData, then loadData posts a page request. Its answer appends
 * records to allData, which collectAdapter reads for every row. loadDataMore moves to the next
 * page only until a short page sets isEnd. Tapping a row opens GoodsDetailActivity with that
 * record. A row's delete button sends the goodsId to collGoods and, on code 1, drops the record
 * from allData.
 */
package com.melvotro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.melvotro.R;
import com.melvotro.onekit.ACTIVITY;
import com.melvotro.onekit.DIALOG;
import com.melvotro.onekit.GlideImgManager;
import com.melvotro.onekit.JSON;
import com.melvotro.uc.LoadMoreListView;
import com.melvotro.uc.MyNavigationBar;
import com.melvotro.util.CONFIG_INFO;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.tsy.sdk.myutil.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCollectActivity extends ACTIVITY {

    @Bind(R.id.navigationbar)
    MyNavigationBar navigationbar;
    @Bind(R.id.collect_list)
    LoadMoreListView collectList;
    @Bind(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    /**
     * Page number of the next request. It starts at 1, is raised by loadDataMore and is lowered
     * again when a request fails.
     */
    private int pageIndex = 1;

    /**
     * Set once the server returns fewer records than the page size. loadDataMore then sends no
     * more requests until reloadData clears it.
     */
    private boolean isEnd;

    /**
     * Every record loaded so far, in page order, and row positions index straight into it.
     * reloadData swaps in a new array, and that change of identity is what lets loadData drop
     * stale answers.
     */
    private JSONArray allData = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);

        // Binding must follow setContentView so the views exist, and must come before initView,
        // which uses the bound fields.
        ButterKnife.bind(this);

        initView();
        reloadData();
    }

    private void initView(){
        navigationbar.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only clicks on an ImageButton in the bar close the screen; other title views are
                // ignored.
                if(v instanceof ImageButton){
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
        collectList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadDataMore();
            }
        });
        collectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The row position indexes allData directly, and the detail screen gets the record
                // as a JSON string under goodsData.
                intent.putExtra("goodsData",allData.optJSONObject(position).toString());
                intent.setClass(MyCollectActivity.this,GoodsDetailActivity.class);
                startActivity(intent);
            }
        });
        collectList.setAdapter(collectAdapter);
    }

    private void reloadData(){
        pageIndex = 1;
        allData = new JSONArray();
        // The list drops the old rows now, before the new page comes.
        collectAdapter.notifyDataSetInvalidated();
        isEnd = false;
        loadData();
    }

    private void loadDataMore(){
        if(!isEnd) {
            pageIndex++;
            loadData();
        } else {
            // Past the end nothing is requested; the list's load state is only turned off.
            collectList.setLoadState(false);
        }
    }

    private void loadData(){
        Map<String,Object> params = new HashMap<>();
        params.put("page",pageIndex);
        params.put("pageSize",CONFIG_INFO.CONFIG_PAGESIZE);
        // A reload replaces allData, so an answer to an earlier request is dropped when it comes late.
        final JSONArray page = allData;
        MyOkHttp.get().post(this, CONFIG_INFO.CONFIG_BASE_URL + "cr/User/searchCollGoods", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if(page != allData){
                    return;
                }
                // Both indicators are turned off whatever the code, since either a pull or a
                // load-more may have started this request.
                refreshLayout.setRefreshing(false);
                collectList.setLoadState(false);
                if(response.optInt("code") == 1){
                    JSONArray newArray = response.optJSONObject("data").optJSONArray("records");
                    // A short page marks the end. With a page size of 10, 7 records set isEnd,
                    // while exactly 10 leave it false, so one more request is made and may return
                    // none.
                    if(newArray.length() < CONFIG_INFO.CONFIG_PAGESIZE){
                        isEnd = true;
                    }
                    // The new records go after the old ones, and the adapter is then told to
                    // redraw the rows.
                    allData = JSON.add(allData,newArray);

                    collectAdapter.notifyDataSetChanged();
                } else if(response.optInt("code") == 22 || response.optInt("code") == 23){
                    // codes 22 and 23 require the user to log in again
                    startActivity(new Intent(ACTIVITY.context,LoginActivity.class));
                }else {
                    DIALOG.toast(response.optString("msg"));
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if(page != allData){
                    return;
                }
                refreshLayout.setRefreshing(false);
                collectList.setLoadState(false);
                // The page was not loaded: the next load-more asks for it again.
                pageIndex--;
            }
        });
    }

    private void deleteItem(final JSONObject item){
        Map<String,String> params = new HashMap<>();
        params.put("type","2");
        params.put("goodsId",item.optString("goodsId"));
        MyOkHttp.get().get(this, CONFIG_INFO.CONFIG_BASE_URL + "cr/Goods/collGoods", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if(response.optInt("code") == 1){
                    // On code 1 the record is taken out of allData and the list is redrawn. Any
                    // other code shows the server message, and a network failure changes nothing.
                    allData = JSON.remove(allData,item);
                    collectAdapter.notifyDataSetChanged();
                }else{
                    ToastUtils.showShort(MyCollectActivity.this, response.optString("msg"));
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });

    }

    /**
     * Reads allData on every call, so replacing allData and notifying is all it takes to change
     * the list.
     */
    BaseAdapter collectAdapter = new BaseAdapter() {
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
            // The id is the position itself, which matches how the item click indexes allData.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A row view is inflated only when there is none to recycle. Its child views are found
            // once and kept in a ViewHolder tag for reuse.
            if(convertView == null){
                convertView = LayoutInflater.from(MyCollectActivity.this).inflate(R.layout.row_collect,null);
                viewHolder = new ViewHolder();
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.collect_image);
                viewHolder.goodsName = (TextView) convertView.findViewById(R.id.collect_goodsName);
                viewHolder.goodsPrice = (TextView) convertView.findViewById(R.id.collect_price);
                viewHolder.collectDate = (TextView) convertView.findViewById(R.id.collect_date);
                viewHolder.deleteBT = (Button) convertView.findViewById(R.id.collect_delete);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final JSONObject item = (JSONObject) getItem(position);

            GlideImgManager.loadImage(MyCollectActivity.this,item.optString("fmImg"),viewHolder.imageView);
            viewHolder.goodsName.setText(item.optString("goodsName"));
            viewHolder.goodsPrice.setText("￥" + item.optString("prePrice"));
            viewHolder.collectDate.setText(item.optString("addTime"));
            // The listener is set again on every bind, because a recycled row must delete the
            // record it now shows and not the one it showed before.
            viewHolder.deleteBT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteItem(item);
                }
            });

            return convertView;
        }
    };
    /**
     * Holds the child views of one row so that recycled rows skip findViewById.
     */
    public class ViewHolder{
        ImageView imageView;
        TextView goodsName;
        TextView goodsPrice;
        TextView collectDate;
        Button deleteBT;
    }
}
