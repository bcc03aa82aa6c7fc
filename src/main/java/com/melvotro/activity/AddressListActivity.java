/*
 * Shows the user's saved delivery addresses, fetched from the server each time the screen resumes.
 * The JSON array from the response is held in allData, and the BaseAdapter renders each entry from
 * it. When launched with intent extra type 1, tapping a row returns that address as JSON with
 * result code 1. With any other type, tapping a row does nothing. The new-address button, which
 * opens AddressEditActivity, is shown only while the list is empty.
 */
package com.melvotro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvotro.R;
import com.melvotro.onekit.ACTIVITY;
import com.melvotro.onekit.DIALOG;
import com.melvotro.uc.MyNavigationBar;
import com.melvotro.util.CONFIG_INFO;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description : 收货地址管理
 */

public class AddressListActivity extends ACTIVITY {

    @Bind(R.id.address_navigationbar)
    MyNavigationBar addressNavigationbar;
    @Bind(R.id.address_list)
    ListView addressList;
    @Bind(R.id.address_manager_new)
    Button addressManagerNew;
    /**
     * Can become null after a response without a "data" array, because optJSONArray returns null
     * then; getCount guards that case, so no rows are rendered.
     */
    private JSONArray allData = new JSONArray();
    BaseAdapter addressAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // the server may answer without a "data" array
            return allData == null ? 0 : allData.length();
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
            if (convertView == null) {
                // Rows are recycled: a new row is inflated only when convertView is null, and its
                // TextViews are cached in a ViewHolder stored as the view's tag.
                convertView = LayoutInflater.from(AddressListActivity.this).inflate(R.layout.row_addresslist, null);
                viewHolder = new ViewHolder();
                viewHolder.userName = (TextView) convertView.findViewById(R.id.row_address_username);
                viewHolder.phoneTV = (TextView) convertView.findViewById(R.id.row_address_phone);
                viewHolder.addressTV = (TextView) convertView.findViewById(R.id.row_address_address);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // getView is only called for positions below getCount, so allData is non-null here.
            JSONObject object = allData.optJSONObject(position);
            viewHolder.userName.setText("收货人：" + object.optString("contactName"));
            viewHolder.phoneTV.setText(object.optString("contactMobile"));
            // Fixed province and city suffixes are appended to the names, and the region and
            // detail follow directly; for example provinceName "A", cityName "B", regionName "C",
            // addressDetail "D" gives "A省B市CD".
            viewHolder.addressTV.setText(object.optString("provinceName") + "省" + object.optString("cityName")+"市" +object.optString("regionName") + object.optString("addressDetail"));
            return convertView;
        }
    };
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        ButterKnife.bind(this);
        // Defaults to 0 when the launcher passes no "type", which means the list is only browsed
        // and not used for picking.
        type = getIntent().getIntExtra("type", 0);
        initView();
    }

    private void loadData() {
        MyOkHttp.get()
                .get(this, CONFIG_INFO.CONFIG_BASE_URL + "cr/User/collectAddress", null, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject object) {
                        if (object.optInt("code") == 1) {
                            // The whole array is replaced instead of merged, so each load shows
                            // exactly what the server returned.
                            allData = object.optJSONArray("data");
                            // Treats a null array and an empty one the same: both show the
                            // new-address button.
                            if (allData != null && allData.length()>0){
                                addressManagerNew.setVisibility(View.GONE);
                            }else{
                                addressManagerNew.setVisibility(View.VISIBLE);
                            }
                            addressAdapter.notifyDataSetChanged();
                        } else if (object.optInt("code") == 22 || object.optInt("code") == 23) {
                            startActivity(new Intent(ACTIVITY.context, LoginActivity.class));
                        } else {
                            DIALOG.toast(object.optString("msg"));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume rather than onCreate refreshes the list after returning from the
        // add, edit or manager screens.
        loadData();
    }

    public void initView() {
        addressNavigationbar.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof ImageButton) {
                    finish();
                }
                if (v instanceof Button) {
                    // The navigation bar's Button leads to AddressManagerActivity, while the
                    // empty-list button leads to AddressEditActivity.
                    startActivity(new Intent(AddressListActivity.this,AddressManagerActivity.class));
                }
            }
        });
        addressList.setAdapter(addressAdapter);
        addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject object;
                // Only in pick mode is the tapped address sent back, as a JSON string under
                // "result" with result code 1, and the screen then closes.
                if (type == 1){
                    object = allData.optJSONObject(position);
                    Intent intent = new Intent();
                    intent.putExtra("result", object.toString());
                    setResult(1, intent);
                    finish();
                }
            }
        });
    }

    @OnClick(R.id.address_manager_new)
    public void onViewClicked() {
        // Starting AddressEditActivity without an addressData extra puts it in add mode.
        startActivity(new Intent(this,AddressEditActivity.class));
    }

    public class ViewHolder {
        TextView userName, phoneTV, addressTV;
    }
}
