/*
 * Lists the regions of a city and returns the one the user picks. onCreate reads the cityId extra
 * and asks the server for that city's regions. A reply with code 1 replaces allData, and the
 * adapter then redraws the rows from that array. Tapping a row finishes with RESULT_OK and the
 * row's JSON. The bar's image button finishes with RESULT_CANCELED.
 */
package com.melvotro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.melvotro.R;
import com.melvotro.onekit.ACTIVITY;
import com.melvotro.uc.MyNavigationBar;
import com.melvotro.util.CONFIG_INFO;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegionListActivity extends ACTIVITY {

    @Bind(R.id.addorder_navigationbar)
    MyNavigationBar addorderNavigationbar;
    @Bind(R.id.region_listView)
    ListView regionListView;

    /**
     * Starts empty, so the list shows zero rows until a successful reply arrives.
     */
    JSONArray allData = new JSONArray();
    BaseAdapter baseAdapter = new BaseAdapter() {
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

            // A row is inflated only when there is none to recycle. A recycled row keeps its
            // ViewHolder in its tag, so findViewById runs once per row view, not once per bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(RegionListActivity.this).inflate(R.layout.row_addressitem, null);
                viewHolder = new ViewHolder();
                viewHolder.nameTV = (TextView) convertView.findViewById(R.id.address_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            JSONObject item = allData.optJSONObject(position);
            // optString does not throw when areaName is missing.
            viewHolder.nameTV.setText(item.optString("areaName"));

            return convertView;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region_list);
        ButterKnife.bind(this);

        addorderNavigationbar.setTitleClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (v instanceof ImageButton) {
                    setResult(RESULT_CANCELED, new Intent());
                    finish();
                }
            }
        });

        String cityId = getIntent().getStringExtra("cityId");

        loadData(cityId);

        regionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes allData directly because rows are drawn in array order.
                JSONObject item = allData.optJSONObject(position);
                Intent intent = new Intent();
                // The caller gets the whole region object as a JSON string under resultData and
                // has to parse it again.
                intent.putExtra("resultData",item.toString());
                setResult(RESULT_OK, intent);
                finish();

            }
        });

        regionListView.setAdapter(baseAdapter);
    }

    private void loadData(String cityId) {
        Map<String, String> params = new HashMap<>();
        // The city id travels as the pid parameter of the region request.
        params.put("pid", cityId);
        MyOkHttp.get().get(CONFIG_INFO.CONFIG_BASE_URL + "cr/Relevant/getRegion", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // Any other code leaves the current list as it is. So does a failed request, whose
                // handler does nothing.
                if(response.optInt("code")==1){
                    // The adapter reads allData on every call, so swapping the reference and then
                    // notifying is enough to redraw.
                    // A city without regions may come back without a data array: the list is then empty.
                    JSONArray data = response.optJSONArray("data");
                    RegionListActivity.this.allData = data != null ? data : new JSONArray();
                    RegionListActivity.this.baseAdapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }


    /**
     * Holds the name view of one row so recycled rows skip the lookup.
     */
    public class ViewHolder {
        TextView nameTV;
    }
}
