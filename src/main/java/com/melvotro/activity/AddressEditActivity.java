/*
 * Form screen that either creates a new delivery address or edits an existing one, depending on
 * whether an "addressData" JSON string came with the launching intent. The names come from
 * EditText fields. Province, city and region are picked level by level in CityListActivity, and
 * the results arrive in onActivityResult, which records each chosen id and clears the levels below
 * it. The save button on the navigation bar validates every field in a fixed order and then posts
 * the form to the add or update endpoint. A success response closes the screen, and codes 22 or 23
 * open LoginActivity.
 */
package com.melvotro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvotro.R;
import com.melvotro.onekit.ACTIVITY;
import com.melvotro.onekit.DIALOG;
import com.melvotro.onekit.String_;
import com.melvotro.onekit.Validator;
import com.melvotro.uc.MyNavigationBar;
import com.melvotro.util.CONFIG_INFO;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.tsy.sdk.myutil.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description : 编辑地址
 */

public class AddressEditActivity extends ACTIVITY {

    @Bind(R.id.address_edit_navigationbar)
    MyNavigationBar addressEditNavigationbar;
    @Bind(R.id.address_edit_username)
    EditText addressEditUsername;
    @Bind(R.id.address_edit_phone)
    EditText addressEditPhone;
    @Bind(R.id.address_edit_province)
    TextView addressEditProvince;
    @Bind(R.id.address_edit_city)
    TextView addressEditCity;
    @Bind(R.id.address_edit_district)
    TextView addressEditDistrict;
    @Bind(R.id.address_edit_address)
    EditText addressEditAddress;

    /**
     * Chooses between the update endpoint (true) and the add endpoint (false) when saving; it
     * becomes true only when an addressData extra is present.
     */
    private boolean isEdit = false;
    private JSONObject addressData;

    /**
     * These area ids are sent to the server, while the TextViews only display the names;
     * save_click checks the ids, not the displayed text, so a level counts as chosen only once its
     * id is set.
     */
    private String provinceId, cityId, regionId;

    @Bind(R.id.provinceLin)
    LinearLayout provinceLin;
    @Bind(R.id.cityLin)
    LinearLayout cityLin;
    @Bind(R.id.regionLin)
    LinearLayout regionLin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_edit);
        ButterKnife.bind(this);
        // A missing or empty extra means a new address, and any non-empty value is parsed as JSON
        // to prefill the form.
        if (!String_.isEmpty(getIntent().getStringExtra("addressData"))) {
            try {
                isEdit = true;
                addressData = new JSONObject(getIntent().getStringExtra("addressData"));
                bindData(addressData);
            } catch (Exception e) {
                // If the extra is not valid JSON, onCreate returns here before initView, so the
                // navigation bar gets no title click listener.
                return;
            }
        } else {
            isEdit = false;
        }
        initView();
    }

    private void initView() {
        addressEditNavigationbar.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation bar reports clicks by the view that was clicked: the ImageButton
                // closes the screen and the Button saves.
                if (v instanceof ImageButton) {
                    finish();
                }
                if (v instanceof Button) {
                    save_click();
                }
            }
        });
    }

    /**
     * optString yields an empty string for a missing key, so absent fields leave blank text and an
     * empty id, which save_click later rejects.
     */
    private void bindData(JSONObject object) {
        addressEditUsername.setText(object.optString("contactName"));
        addressEditPhone.setText(object.optString("contactMobile"));
        addressEditProvince.setText(object.optString("provinceName"));
        provinceId = object.optString("provinceId");
        addressEditCity.setText(object.optString("cityName"));
        cityId = object.optString("cityId");
        addressEditDistrict.setText(object.optString("regionName"));
        regionId = object.optString("regionId");
        addressEditAddress.setText(object.optString("addressDetail"));
    }

    @OnClick({R.id.provinceLin, R.id.cityLin, R.id.regionLin})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        intent.setClass(this, CityListActivity.class);
        // Type encodes the area level, 0 province, 1 city, 2 region, and is also used as the
        // request code; tapping the city row, for example, sends type 1 together with the current
        // provinceId so the list can show that province's cities.
        int type = 0;
        switch (view.getId()) {
            case R.id.provinceLin:
                type = 0;
                break;
            case R.id.cityLin:
                type = 1;
                intent.putExtra("provinceId", provinceId);
                break;
            case R.id.regionLin:
                type = 2;
                intent.putExtra("cityId", cityId);
                break;
        }
        intent.putExtra("type", type);
        startActivityForResult(intent, type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            // A null data Intent (for example when the picker is closed without a result) or a
            // non-JSON resultData throws, and the catch returns without updating anything.
            JSONObject newObject = new JSONObject(data.getStringExtra("resultData"));
            // The branch is chosen by resultCode, not requestCode, so which level is updated
            // depends on the code the picker passes to setResult.
            switch (resultCode) {
                case 0:
                    addressEditProvince.setText(newObject.optString("areaName"));
                    provinceId = newObject.optString("areaId");
                    // Picking a new province clears the chosen city and region, and picking a new
                    // city clears the region, so a lower level can never belong to an earlier
                    // parent.
                    addressEditCity.setText("");
                    cityId = "";
                    addressEditDistrict.setText("");
                    regionId = "";
                    break;
                case 1:
                    addressEditCity.setText(newObject.optString("areaName"));
                    cityId = newObject.optString("areaId");
                    addressEditDistrict.setText("");
                    regionId = "";
                    break;
                case 2:
                    addressEditDistrict.setText(newObject.optString("areaName"));
                    regionId = newObject.optString("areaId");
                    break;
            }
        } catch (Exception e) {
            return;
        }
        // Only reached when parsing succeeded; the early return in the catch skips this call.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void save_click() {
        // Checks run in form order and stop at the first failure, showing one toast for it; the
        // phone must be both non-empty and pass Validator.isMobile.
        if (String_.isEmpty(addressEditUsername.getText().toString())) {
            ToastUtils.showShort(this, "请输入收货人姓名");
        } else if (String_.isEmpty(addressEditPhone.getText().toString())) {
            ToastUtils.showShort(this, "请输入联系电话");
        } else if (!Validator.isMobile(addressEditPhone.getText().toString())) {
            ToastUtils.showShort(this, "请输入正确的手机号码");
        } else if (String_.isEmpty(provinceId)) {
            ToastUtils.showShort(this, "请选择省份");
        } else if (String_.isEmpty(cityId)) {
            ToastUtils.showShort(this, "请选择城市");
        } else if (String_.isEmpty(regionId)) {
            ToastUtils.showShort(this, "请选择区县");
        } else if (String_.isEmpty(addressEditAddress.getText().toString())) {
            ToastUtils.showShort(this, "请输入详细地址");
        } else {
            // Names are read from the TextViews, while ids come from the fields set by bindData or
            // onActivityResult.
            Map<String, Object> params = new HashMap<>();
            params.put("addressDetail", addressEditAddress.getText().toString());
            params.put("cityId", cityId);
            params.put("cityName", addressEditCity.getText().toString());
            params.put("contactMobile", addressEditPhone.getText().toString());
            params.put("contactName", addressEditUsername.getText().toString());
            params.put("provinceId", provinceId);
            params.put("provinceName", addressEditProvince.getText().toString());
            params.put("regionId", regionId);
            params.put("regionName", addressEditDistrict.getText().toString());

            // Both requests share the same parameter map; the edit path adds the record's coId to
            // it first.
            if (isEdit) {
                editAddress(params);
            } else {
                addAddress(params);
            }

        }
    }

    private void editAddress(Map<String, Object> map) {
        // addressData is non-null here because isEdit is set only after the extra was present, and
        // bindData runs only if it parsed.
        map.put("coId", addressData.optString("coId"));
        MyOkHttp.get()
                .post(this, CONFIG_INFO.CONFIG_BASE_URL + "cr/User/updateCollAddress", map, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject object) {
                        // Response code 1 means success and closes the form, returning to the list
                        // screen, which reloads in onResume.
                        if (object.optInt("code") == 1) {
                            ToastUtils.showShort(AddressEditActivity.this, "修改成功");
                            finish();
                        } else if (object.optInt("code") == 22 || object.optInt("code") == 23) {
                            startActivity(new Intent(ACTIVITY.context, LoginActivity.class));
                        } else {
                            DIALOG.toast(object.optString("msg"));
                        }
                    }

                    // Network failures have an empty handler, so the form stays open with no
                    // message.
                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                    }
                });
    }

    private void addAddress(Map<String, Object> map) {
        MyOkHttp.get()
                .post(this, CONFIG_INFO.CONFIG_BASE_URL + "cr/User/addCollAddress", map, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject object) {
                        if (object.optInt("code") == 1) {
                            ToastUtils.showShort(AddressEditActivity.this, "添加成功");
                            finish();
                        } else if (object.optInt("code") == 22 || object.optInt("code") == 23) {
                            startActivity(new Intent(ACTIVITY.context, LoginActivity.class));
                        } else {
                            DIALOG.toast(object.optString("msg"));
                        }
                    }

                    // As in editAddress, a failed request does nothing and the user gets no
                    // feedback.
                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                    }
                });
    }

}
