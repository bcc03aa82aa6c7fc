/*
 * Shows the user's saved delivery addresses in a pull-to-refresh list and lets them add, edit or
 * delete entries. The list adapter reads straight from allData, which loadData replaces with the
 * server's array before telling the adapter to redraw. Loading runs on every resume and on each
 * swipe, so coming back from the edit screen shows the changes made there. A delete calls the
 * server and, on success, reloads the whole list instead of removing the row locally. An edit
 * passes the row's JSON to the edit screen as a string extra.
 */
package com.melvotro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.tsy.sdk.myutil.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressManagerActivity extends ACTIVITY {

	@Bind(R.id.address_manager_navigationbar)
	MyNavigationBar addressManagerNavigationbar;
	@Bind(R.id.address_manager_list)
	ListView addressManagerList;
	@Bind(R.id.address_manager_new)
	Button addressManagerNew;

	@Bind(R.id.refreshLayout)
	SwipeRefreshLayout refreshLayout;

	/**
	 * Shared by the adapter and loadData and replaced whole on each successful load. It starts
	 * empty, so the list has zero rows until the first response arrives.
	 */
	private JSONArray allData = new JSONArray();
	BaseAdapter addressManagerAdapter = new BaseAdapter() {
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
			// A row is inflated only when the list offers no view to reuse. Its child views are
			// cached in a ViewHolder set as the tag, so later reuses skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(AddressManagerActivity.this).inflate(R.layout.row_addressmanagerlist, null);
				viewHolder = new ViewHolder();
				convertView.setTag(viewHolder);
				viewHolder.userName = (TextView) convertView.findViewById(R.id.row_address_username);
				viewHolder.phoneTV = (TextView) convertView.findViewById(R.id.row_address_phone);
				viewHolder.addressTV = (TextView) convertView.findViewById(R.id.row_address_address);
				viewHolder.editBT = (Button) convertView.findViewById(R.id.address_edit);
				viewHolder.deleteBT = (Button) convertView.findViewById(R.id.address_delete);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// item is final so the listeners below capture this row's object. Both listeners are
			// set again on every bind, so a recycled row never keeps the listener of its previous
			// position.
			final JSONObject item = allData.optJSONObject(position);
			viewHolder.userName.setText("收货人：" + item.optString("contactName"));
			viewHolder.phoneTV.setText(item.optString("contactMobile"));
			// Joins the province, city and region names and the detail line, with a suffix
			// character after the province and after the city. A missing key gives an empty string
			// from optString, not null.
			viewHolder.addressTV.setText(item.optString("provinceName") + "省" + item.optString("cityName") + "市" + item.optString("regionName") + item.optString("addressDetail"));
			viewHolder.deleteBT.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delete(item.optString("coId"));
				}
			});
			viewHolder.editBT.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The edit screen gets the row as serialized JSON. The add button opens the
					// same screen without this extra.
					intent.putExtra("addressData", item.toString());
					intent.setClass(AddressManagerActivity.this, AddressEditActivity.class);
					startActivity(intent);
				}
			});
			return convertView;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_manager);
		ButterKnife.bind(this);
		initView();
	}

	public void initView() {
		addressManagerNavigationbar.setTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The navigation bar reports clicks from several of its views. Only a click on an
				// ImageButton closes the screen.
				if (v instanceof ImageButton) {
					finish();
				}
			}
		});
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData();
			}
		});
		addressManagerList.setAdapter(addressManagerAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also follows onCreate, so this is the first load as well as the reload after
		// returning from AddressEditActivity.
		loadData();
	}

	private void loadData() {
		MyOkHttp.get().get(this, CONFIG_INFO.CONFIG_BASE_URL + "cr/User/collectAddress", null, new JsonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				// Both callbacks stop the spinner, so a swipe refresh ends whatever the outcome.
				refreshLayout.setRefreshing(false);
				// Code 1 replaces the data. Codes 22 and 23 open the login screen and leave the
				// list as it was. Any other code shows the server's msg as a toast.
				if (response.optInt("code") == 1) {
					allData = response.optJSONArray("data");
					addressManagerAdapter.notifyDataSetChanged();
				} else if (response.optInt("code") == 22 || response.optInt("code") == 23) {
					startActivity(new Intent(context, LoginActivity.class));
				} else {
					DIALOG.toast(response.optString("msg"));
				}
			}

			@Override
			public void onFailure(int statusCode, String error_msg) {
				refreshLayout.setRefreshing(false);
			}
		});
	}

	private void delete(String addressId) {
		MyOkHttp.get().get(this, CONFIG_INFO.CONFIG_BASE_URL + "cr/User/delCollAddress?coId=" + addressId, null, new JsonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				// Only code 1 shows the toast and reloads. Other codes and network failures change
				// nothing on screen.
				if (response.optInt("code") == 1) {
					ToastUtils.showShort(AddressManagerActivity.this, "删除地址成功");
					loadData();
				}
			}

			@Override
			public void onFailure(int statusCode, String error_msg) {
			}
		});
	}

	/**
	 * Opens AddressEditActivity with no addressData extra, unlike the edit button on a row.
	 */
	@OnClick(R.id.address_manager_new)
	public void onViewClicked() {
		startActivity(new Intent(this, AddressEditActivity.class));
	}


	/**
	 * Caches one row's child views. It is stored as the row view's tag and reused while the row is
	 * recycled.
	 */
	public class ViewHolder {
		TextView userName;
		TextView phoneTV;
		TextView addressTV;
		Button editBT;
		Button deleteBT;
	}
}
