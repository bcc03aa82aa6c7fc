/*
 * Lets a signed-in user change their password. On submit, the form's three fields are checked in
 * order, and the old and new passwords are posted to the server only when every check passes. Code
 * 1 shows an alert whose callback clears the stored token, signs out of the chat client and
 * returns to the login screen. Codes 22 or 23 open the login screen, and any other code shows the
 * server's message.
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
import butterknife.OnClick;

import com.melvotro.R;
import com.melvotro.onekit.ACTIVITY;
import com.melvotro.onekit.CALLBACK;
import com.melvotro.onekit.CONFIG;
import com.melvotro.onekit.DIALOG;
import com.melvotro.onekit.String_;
import com.melvotro.onekit.Validator;
import com.melvotro.uc.MyNavigationBar;
import com.melvotro.util.CONFIG_INFO;
import com.melvotro.util.NetWorkingManager;
import com.hyphenate.chat.EMClient;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;
import com.tsy.sdk.myutil.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//修改密码
public class EditPasswordActivity extends ACTIVITY {


    /**
     * These fields are filled in by the view binder during onCreate, so they are null before
     * ButterKnife.bind runs and after unbinding.
     */
    @Bind(R.id.editpassword_navigationbar)
    MyNavigationBar editpasswordNavigationbar;
    @Bind(R.id.editpassword_old)
    EditText editpasswordOld;
    @Bind(R.id.editpassword_new)
    EditText editpasswordNew;
    @Bind(R.id.editpassword_confirm)
    EditText editpasswordConfirm;
    @Bind(R.id.editpassword_submit)
    Button editpasswordSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_password);
        // Binding must come after setContentView, because it looks the views up in the layout just
        // set. It must also come before initView, which uses the navigation bar.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        editpasswordNavigationbar.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a tap on an image button in the bar closes the screen; taps on other title
                // views are ignored.
                if (v instanceof ImageButton)
                {
                    finish();
                }
            }
        });

    }

    /**
     * 提交
     */
    @OnClick(R.id.editpassword_submit)
    public void onViewClicked() {
        // The checks run in order and stop at the first failure, showing one message and sending
        // nothing. For example, with all three fields filled and a new password the validator
        // accepts, a confirm value that differs by one character stops only at the final equality
        // check.
        if(String_.isEmpty(editpasswordOld.getText().toString()))
        {
            ToastUtils.showShort(EditPasswordActivity.this,"请输入旧密码");
        }
        else if(String_.isEmpty(editpasswordNew.getText().toString()))
        {
            ToastUtils.showShort(EditPasswordActivity.this,"请输入新密码");
        }
        else if(!Validator.isPassword(editpasswordNew.getText().toString()))
        {
            DIALOG.toast("密码须由6-12位数字和字母组成");
        }
        else if(String_.isEmpty(editpasswordConfirm.getText().toString()))
        {
            ToastUtils.showShort(EditPasswordActivity.this,"请再次输入新密码");
        }
        else if(!editpasswordConfirm.getText().toString().equals(editpasswordNew.getText().toString()))
        {
            ToastUtils.showShort(EditPasswordActivity.this,"两次新密码输入不一致");
        }
        else
        {
            Map<String, Object> params = new HashMap<>();
            params.put("newPwd",editpasswordNew.getText().toString());
            params.put("oldPwd",editpasswordOld.getText().toString());

            // The handler receives the parsed JSON reply, and its integer code field alone decides
            // which branch runs.
            MyOkHttp.get().post(EditPasswordActivity.this, CONFIG_INFO.CONFIG_BASE_URL + "cr/User/updatePwd", params, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (response.optInt("code") == 1) {

                        DIALOG.alert("密码修改成功", new CALLBACK<Object>() {
                            // Sign-out happens in the alert's callback: the token is cleared in
                            // local config and in the networking layer, and the chat session is
                            // ended, before the login screen opens. The next screen therefore
                            // starts signed out.
                            public void run(boolean isError, Object result) {
                                //退出登录
                                CONFIG.set(CONFIG_INFO.CONFIG_USER_TOKEN,"");
                                EMClient.getInstance().logout(true);//注销登录
                                NetWorkingManager.setToken("");

                                startActivity(new Intent(EditPasswordActivity.this, LoginActivity.class));
                                finish();
                            }
                        });
                    } else if(response.optInt("code") == 22 || response.optInt("code") == 23)
                    {
                        startActivity(new Intent(context, LoginActivity.class));

                    }
                    else {

                        DIALOG.toast(response.optString("msg"));
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {

                }
            });
        }
    }

}
