/*
 * Shows the login form, sends the credentials to the server, then signs into the chat service and
 * saves the session. onCreate binds the views and prefills the last stored username. A submit
 * click calls submitData, and its server callback starts the chat login. Either chat success or
 * chat error code 200 leads to setData, which caches the chat profile, loads groups and
 * conversations, stores the username and token, and closes the screen. The loading indicator
 * appears at submit and is hidden on each outcome path.
 */
package com.melvotro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvotro.R;
import com.melvotro.onekit.ACTIVITY;
import com.melvotro.onekit.APP;
import com.melvotro.onekit.CONFIG;
import com.melvotro.onekit.DIALOG;
import com.melvotro.onekit.LOADING;
import com.melvotro.onekit.String_;
import com.melvotro.uc.MyNavigationBar;
import com.melvotro.util.CONFIG_INFO;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.utils.ACache;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends ACTIVITY {

    @Bind(R.id.login_navigationbar)
    MyNavigationBar loginNavigationbar;
    @Bind(R.id.login_username)
    EditText loginUsername;
    @Bind(R.id.login_password)
    EditText loginPassword;
    @Bind(R.id.login_submit)
    Button loginSubmit;
    @Bind(R.id.login_forget)
    Button loginForget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must run after setContentView so the bound views exist. The fields below stay null until
        // this call.
        ButterKnife.bind(this);

        // Prefills the username that setData saved on an earlier login, or an empty string when
        // nothing is stored.
        loginUsername.setText(String_.isEmpty(CONFIG.get(CONFIG_INFO.CONFIG_USER_USERNAME))?"":CONFIG.get(CONFIG_INFO.CONFIG_USER_USERNAME));

        initView();
    }

    private void initView() {
        loginNavigationbar.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar passes the child that was tapped. ImageButton is not a Button subclass,
                // so only one branch runs: the image button closes the screen and a plain button
                // opens registration.
                if (v instanceof ImageButton) {
                    finish();
                }
                if (v instanceof Button) {
                    startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                }
            }
        });
    }

    @OnClick({R.id.login_submit, R.id.login_forget})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.login_submit:
                submitData();
                break;
            case R.id.login_forget:
                startActivity(new Intent(this,ForgetPasswordActivity.class));
                break;
        }
    }

    private void submitData() {
        APP.closeKeyboard(this);
        LOADING.loading();
        Map<String, Object> params = new HashMap<>();
        params.put("username", loginUsername.getText().toString());
        params.put("password", loginPassword.getText().toString());
        // Username and password are sent as typed, with no trimming or empty check. userType is
        // always the string 1.
        params.put("userType","1");
        MyOkHttp.get().post(this, CONFIG_INFO.CONFIG_BASE_URL + "Login/index", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int i, final JSONObject jsonObject) {
                // A code of 1 marks accepted credentials. Any other code, including a missing one,
                // shows the server's msg text.
                if (jsonObject.optInt("code")==1) {
                    // The chat login uses the trimmed username, but setData stores the untrimmed
                    // text, so leading or trailing spaces make the two differ.
                    EMClient.getInstance().login(loginUsername.getText().toString().trim(), "YOUR_CHAT_PASSWORD", new EMCallBack() {//回调
                        @Override
                        public void onSuccess() {
                            Log.i("lf","登录成功");
                            LOADING.hide();
                            setData(jsonObject.optJSONObject("data"));
                        }

                        @Override
                        public void onProgress(int progress, String status) {
                        }

                        @Override
                        public void onError(int code, String message) {
                            Log.i("lf","登录失败"+code+" , "+message);
                            LOADING.hide();
                            // Error code 200 is handled like success, so the session is still
                            // saved. All other codes show a generic failure alert.
                            if (code==200) {
                                setData(jsonObject.optJSONObject("data"));
                            } else {
                                DIALOG.alert("登录失败，请稍后再试");
                            }
                        }
                    });
                } else {
                    LOADING.hide();
                    DIALOG.alert(jsonObject.optString("msg"));
                }
            }

            @Override
            public void onFailure(int i, String s) {
                // A transport failure only removes the loading indicator and shows no message.
                LOADING.hide();
            }
        });
    }

    /**
     * Expects the data object from an accepted server response. It is reached only after the chat
     * login callback, and it ends the activity.
     */
    private void setData(JSONObject jsonObject){
        //缓存用户基本信息
        ACache mcache = ACache.get(this);
        JSONObject json = new JSONObject();
        try {
            json.put("nickName",jsonObject.optString("nickName"));
            // chatId comes from the typed username rather than the response, so it matches the
            // chat login id apart from trimming.
            json.put("chatId",loginUsername.getText().toString());
            json.put("avatarUrl",jsonObject.optString("header"));
        }catch (Exception e){ }
        // The profile is stored under one fixed key, so it replaces the cached profile of any
        // earlier user.
        mcache.put("MYCHATUSERINFO", json);

        //加载群组和对话
        EMClient.getInstance().groupManager().loadAllGroups();
        EMClient.getInstance().chatManager().loadAllConversations();

        //环信登录成功
        CONFIG.set(CONFIG_INFO.CONFIG_USER_USERNAME,loginUsername.getText().toString());
        // When the response has no token, optString returns an empty string. That empty value is
        // then both saved and set on the HTTP client.
        CONFIG.set(CONFIG_INFO.CONFIG_USER_TOKEN,jsonObject.optString("token"));
        MyOkHttp.setToken(jsonObject.optString("token"));
        finish();
    }
}
