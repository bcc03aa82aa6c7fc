/*
 * Edits one profile field, either the nickname or the mobile number, and posts both values to the
 * updateUserInfo endpoint. onCreate reads "type" and the "userInfo" JSON extra; initView sets the
 * title, pre-fills the single input from userInfo and sets a submit listener that calls submitData
 * when the input is not empty. The field not being edited is resent unchanged from userInfo, so
 * each request carries both mobile and nickName.
 */
package com.melvotro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Bind;
import butterknife.ButterKnife;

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

public class EditNicknameActivity extends ACTIVITY {

    @Bind(R.id.editnick_navigationbar)
    MyNavigationBar editnickNavigationbar;
    @Bind(R.id.editnick_nickname)
    EditText editnickNickname;
    @Bind(R.id.editnick_submit)
    Button editnickSubmit;
    //类型：1修改昵称
    private int type;
    /**
     * Profile JSON from the intent; it supplies the prefilled text and the unedited field on
     * submit.
     */
    private JSONObject userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_nickname);
        ButterKnife.bind(this);
        try {
            // A missing "type" defaults to 1, nickname mode; any other value edits the mobile
            // number.
            type = getIntent().getIntExtra("type", 1);
            // A missing or unparsable userInfo extra throws, and the catch returns before
            // initView, so no title, text or listeners are set.
            userInfo = new JSONObject(getIntent().getStringExtra("userInfo"));
        } catch (Exception e) {
            return;
        }
        initView();
    }

//    绑定数据到页面
    private void initView() {
        if (type == 1) {
            editnickNavigationbar.getTitleBarTitle().setText("修改昵称");
            editnickNickname.setText(userInfo.optString("nickName"));
        }else {
            editnickNavigationbar.getTitleBarTitle().setText("修改电话");
            editnickNickname.setText(userInfo.optString("mobile"));
        }

        editnickNavigationbar.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof ImageButton)
                    finish();
            }
        });
        editnickSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty input is ignored with no message.
                if(!String_.isEmpty(editnickNickname.getText().toString())) {
                        submitData();
                }
            }
        });
    }

    //    提交到服务器
    private void submitData(){
        Map<String, Object> params = new HashMap<>();
        if(type==1){
            params.put("mobile", userInfo.optString("mobile"));
            params.put("nickName", editnickNickname.getText().toString());
        }else {
            // Only mobile mode validates the input's format; a nickname is sent as typed.
            if(Validator.isMobile(editnickNickname.getText().toString())){
                params.put("mobile", editnickNickname.getText().toString());
                params.put("nickName", userInfo.optString("nickName"));
            }else {
                DIALOG.toast("请输入正确的手机号码");
                return;
            }
        }
        MyOkHttp.get().post(this, CONFIG_INFO.CONFIG_BASE_URL + "cr/User/updateUserInfo", params,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // Code 1 toasts and closes the screen; codes 22 and 23 open LoginActivity
                        // and keep this screen; any other code toasts the server's msg.
                        if (response.optInt("code")==1) {
                            ToastUtils.showShort(EditNicknameActivity.this, "修改成功");
                            finish();
                        } else if(response.optInt("code")==22||response.optInt("code")==23){
                            startActivity(new Intent(context, LoginActivity.class));
                        } else {
                            DIALOG.toast(response.optString("msg"));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        }
        });
    }

}
