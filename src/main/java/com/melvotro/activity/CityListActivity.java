/*
 * Shows one level of a province, city and region picker and returns the tapped entry to the
 * caller. The type extra picks which level to fetch and, for cities and regions, which parent id
 * extra to send as pid. Each loader swaps allData for the server's array and notifies the shared
 * adapter, which shows each entry's areaName. A tap finishes with the row's JSON in resultData and
 * the level number as the result code. The navigation bar's image button finishes with
 * RESULT_CANCELED.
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

public class CityListActivity extends ACTIVITY {

	@Bind(R.id.addorder_navigationbar)
	MyNavigationBar addorderNavigationbar;
	@Bind(R.id.region_listView)
	ListView regionListView;

	/**
	 * Starts empty, so the list shows no rows until a loader's response arrives.
	 */
	JSONArray allData = new JSONArray();
	int type = 0; // 0 - 省  1 - 市  2 - 区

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
			// A row is inflated only when the list offers no view to reuse. The holder caches the
			// name view as the row's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(CityListActivity.this).inflate(R.layout.row_addressitem, null);
				viewHolder = new ViewHolder();
				viewHolder.nameTV = (TextView) convertView.findViewById(R.id.address_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			JSONObject item = allData.optJSONObject(position);
			viewHolder.nameTV.setText(item.optString("areaName"));
			return convertView;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_region_list);
		ButterKnife.bind(this);
		addorderNavigationbar.setTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v instanceof ImageButton) {
					setResult(RESULT_CANCELED, new Intent());
					finish();
				}
			}
		});
		// Defaults to 0, so an intent without a type shows provinces.
		type = getIntent().getIntExtra("type", 0);
		regionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads allData as it stands now, which is the array the adapter last drew.
				JSONObject item = allData.optJSONObject(position);
				Intent intent = new Intent();
				intent.putExtra("resultData", item.toString());
				// Using the level as the result code lets the caller tell which level the picked
				// entry came from.
				setResult(type, intent);
				finish();
			}
		});
		regionListView.setAdapter(baseAdapter);
		// A type other than 0, 1 or 2 starts no load, so the list stays empty.
		if (type == 0) {
			// 获取全部省
			loadProvinceData();
		} else if (type == 1) {
			// 获取指定省下面所有市
			String provinceId = getIntent().getStringExtra("provinceId");
			loadCityData(provinceId);
		} else if (type == 2) {
			// 获取指定市下面所有区
			String cityId = getIntent().getStringExtra("cityId");
			loadRegionData(cityId);
		}
	}

	// 获取指定市下面所有区
	private void loadRegionData(String cityId) {
		Map<String, String> params = new HashMap<>();
		// The city id goes under pid, the same key the city loader uses for a province id.
		params.put("pid", cityId);
		MyOkHttp.get().get(CONFIG_INFO.CONFIG_BASE_URL + "cr/Relevant/getRegion", params, new JsonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				// Only code 1 replaces the list. Other codes and failures leave it as it was. A city
				// without regions may come back without a data array: the list is then empty.
				if (response.optInt("code") == 1) {
					JSONArray data = response.optJSONArray("data");
					allData = data != null ? data : new JSONArray();
					baseAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(int statusCode, String error_msg) {

			}
		});
	}

	// 获取全部省
	private void loadProvinceData() {
		MyOkHttp.get().get(CONFIG_INFO.CONFIG_BASE_URL + "cr/Relevant/getProvince", null, new JsonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				if (response.optInt("code") == 1) {
					// Code 1 replaces the list. Other codes and failures leave it unchanged and
					// show no message.
					allData = response.optJSONArray("data");
					baseAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(int statusCode, String error_msg) {

			}
		});
	}

	// 获取指定省下面所有市
	private void loadCityData(String provinceId) {
		Map<String, String> params = new HashMap<>();
		// The province id is sent as pid, which is also the key the region loader uses for its
		// city id.
		params.put("pid", provinceId);
		MyOkHttp.get().get(CONFIG_INFO.CONFIG_BASE_URL + "cr/Relevant/getCity", params, new JsonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				if (response.optInt("code") == 1) {
					allData = response.optJSONArray("data");
					baseAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(int statusCode, String error_msg) {

			}
		});
	}

	/**
	 * Holds the single text view of a recycled row.
	 */
	public class ViewHolder {
		TextView nameTV;
	}
}
