/*
 * Chains three list screens with startActivityForResult, keeping only the chosen city name between
 * steps. Each step's pick arrives as JSON text in the resultData extra and decides which screen
 * opens next. The translucent theme keeps this host invisible while the lists are in front.
 */
package com.melvotro.activity;

import android.content.Intent;
import android.os.Bundle;

import com.melvotro.onekit.ACTIVITY;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * No screen of its own: runs province (CityListActivity type 0) -> city (CityListActivity type 1)
 * -> district (RegionListActivity) and returns RESULT_OK with "cityName" (the city's areaName)
 * and "resultData" (the district JSON, with areaId). Backing out of any step returns
 * RESULT_CANCELED.
 */
public class CityPickerActivity extends ACTIVITY {

    private static final int REQUEST_PROVINCE = 0;
    private static final int REQUEST_CITY = 1;
    private static final int REQUEST_REGION = 2;

    private String cityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 透明窗口，只在各级列表之间传递结果
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);
        // Only a fresh start opens the province list. After recreation a child list is already on
        // the back stack and its result still arrives here, so only the saved city name is
        // restored.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(this, CityListActivity.class).putExtra("type", 0), REQUEST_PROVINCE);
        } else {
            cityName = savedInstanceState.getString("cityName");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cityName", cityName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CityListActivity 的结果码是 type（省为 0，与返回键相同），所以按有无 resultData 判断
        JSONObject item = null;
        if (data != null && data.getStringExtra("resultData") != null) {
            try {
                item = new JSONObject(data.getStringExtra("resultData"));
            } catch (JSONException e) {
                item = null;
            }
        }
        // A missing or unparsable pick means the user backed out, whatever the result code is; the
        // district step must also report RESULT_OK.
        if (item == null || (requestCode == REQUEST_REGION && resultCode != RESULT_OK)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        switch (requestCode) {
            case REQUEST_PROVINCE:
                startActivityForResult(new Intent(this, CityListActivity.class)
                        .putExtra("type", 1)
                        .putExtra("provinceId", item.optString("areaId")), REQUEST_CITY);
                break;
            case REQUEST_CITY:
                // Kept until the final result, and saved in onSaveInstanceState so it survives
                // recreation while the district list is open.
                cityName = item.optString("areaName");
                startActivityForResult(new Intent(this, RegionListActivity.class)
                        .putExtra("cityId", item.optString("areaId")), REQUEST_REGION);
                break;
            case REQUEST_REGION:
                Intent result = new Intent();
                result.putExtra("cityName", cityName);
                result.putExtra("resultData", item.toString());
                setResult(RESULT_OK, result);
                finish();
                break;
        }
    }
}
