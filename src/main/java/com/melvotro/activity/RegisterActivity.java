/*
 * Registers a user by phone number, verification code and password. Get code checks the number has
 * 11 characters and asks the server to send a code. On success the button is disabled, and a timer
 * ticks each second through the handler, counting down from 60 and re-enabling the button at zero.
 * Submit validates every input, creates a chat account on a background thread, then posts the
 * registration. The screen closes after the success dialog is dismissed. Destroying the screen
 * stops the timer.
 */
package com.melvotro.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvotro.R;
import com.melvotro.onekit.ACTIVITY;
import com.melvotro.onekit.APP;
import com.melvotro.onekit.CALLBACK;
import com.melvotro.onekit.DIALOG;
import com.melvotro.onekit.String_;
import com.melvotro.onekit.Validator;
import com.melvotro.uc.MyNavigationBar;
import com.melvotro.util.CONFIG_INFO;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class RegisterActivity extends ACTIVITY {
    public static String TAG = "RegisterActivity";

    @Bind(R.id.register_navigationbar)
    MyNavigationBar registerNavigationbar;
    @Bind(R.id.register_username)
    EditText registerUsername;
    @Bind(R.id.register_verifyCode)
    EditText registerVerifyCode;
    @Bind(R.id.register_getVerifyCode)
    Button registerGetVerifyCode;
    @Bind(R.id.register_password)
    EditText registerPassword;
    @Bind(R.id.register_submit)
    Button registerSubmit;

    private Timer timer;
    private TimerTask timertask;
    /**
     * Seconds left before a resend. The handler decrements before displaying, so the first tick
     * shows 59.
     */
    private int second = 60;
    @Bind(R.id.register_checkBox)
    CheckBox registerCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);

        registerCheckBox.setChecked(true);
        registerNavigationbar.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof ImageButton) {
                    finish();
                }
            }
        });

    }

    private void startTimer() {
        // each countdown starts from the full interval again, with a fresh task: a second reply
        // (the button tapped twice) must not schedule the running one again
        stopTimer();
        second = 60;
        if (timer == null) {
            // A daemon timer thread does not keep the process alive by itself.
            timer = new Timer(true);
        }
        if (timertask == null) {
            // The task runs on the timer's thread, so it only posts message 1. The handler, built
            // on the thread that created the activity, changes the button.
            timertask = new TimerTask() {
                public void run() {
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                    Log.e(TAG, "stop");
                }
            };
        }

        if (timer != null && timertask != null) {
            // Delay 0 and period 1000: the first tick fires at once, then once each second.
            timer.schedule(timertask, 0, 1000);
        }
    }

    private void stopTimer() {

        if (timer != null) {
            // A cancelled Timer cannot schedule again, so it is dropped and the next start builds
            // a new one.
            timer.cancel();
            timer = null;
        }

        if (timertask != null) {
            timertask.cancel();
            timertask = null;
        }

    }

    @OnClick({R.id.register_getVerifyCode, R.id.register_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.register_getVerifyCode:
                getCode();
                break;

            case R.id.register_submit:
                register();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer so no further ticks are posted once the screen is destroyed.
        stopTimer();
    }

    private void register() {
        APP.closeKeyboard(this);
        // Only length is checked: any 11 characters pass this test.
        if (String_.isEmpty(registerUsername.getText().toString()) || registerUsername.getText().toString().length() != 11) {
            DIALOG.alert("请输入11位手机号码");
            return;
        }
        if (String_.isEmpty(registerVerifyCode.getText().toString())) {
            DIALOG.alert("请输入验证码");
            return;
        }
        if (!Validator.isPassword(registerPassword.getText().toString())) {
            DIALOG.alert("请输入6-12位密码，包含字母和数字");
            return;
        }
        // The box is pre-checked in onCreate, so this stops only a user who unticked it.
        if (!registerCheckBox.isChecked()) {
            DIALOG.alert("您还未同意免责条款");
            return;
        }

        final Map<String, Object> params = new HashMap<>();
        params.put("code", registerVerifyCode.getText().toString());
        params.put("password", registerPassword.getText().toString());
        // userType is sent as the integer 1, unlike the other string fields.
        params.put("userType", 1);
        params.put("username", registerUsername.getText().toString());

        // createAccount blocks, so it runs on a new thread. registerLocal, and the alert on other
        // errors, are called from that thread too.
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The chat account is named after the phone number entered on the form.
                    EMClient.getInstance().createAccount(registerUsername.getText().toString(), "YOUR_EM_PASSWORD");//同步方法
                    registerLocal(params);
                } catch (HyphenateException e) {
                    // 203: the chat account already exists
                    if (e.getErrorCode() == 203) {
                        // An existing chat account does not stop registration; it continues to the
                        // server step.
                        registerLocal(params);
                    } else {
                        DIALOG.alert("注册失败，请稍后再试");
                    }
                }

            }
        }).start();
    }

    /**
     * Posts the form fields to the register endpoint. Only reply code 1 counts as success, and the
     * screen finishes when the dialog's callback runs. Any other code shows the server's msg text
     * and leaves the form open.
     */
    private void registerLocal(Map<String, Object> params) {
        MyOkHttp.get().post(this,CONFIG_INFO.CONFIG_BASE_URL + "Register/index",params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (response.optInt("code") == 1) {
                    DIALOG.alert("注册成功", new CALLBACK<Object>(){

                        @Override
                        public void run(boolean isError, Object result) {
                            finish();
                        }
                    });
                } else {
                    DIALOG.alert(response.optString("msg"));
                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        APP.closeKeyboard(this);
        if (String_.isEmpty(registerUsername.getText().toString()) || registerUsername.getText().toString().length() != 11) {
            DIALOG.alert("请输入11位手机号码");
            return;
        }

        // The number is appended to the query string directly, so the params argument is null.
        MyOkHttp.get().get(this, CONFIG_INFO.CONFIG_BASE_URL + "Register/getCode?mobile=" + registerUsername.getText().toString(), null, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // Only code 1 starts the countdown and greys out the button. Any other reply shows
                // the server's message and leaves the button usable.
                if (response.optInt("code") == 1) {
                    startTimer();

                    registerGetVerifyCode.setBackgroundResource(R.mipmap.button_bg_gray);
                    registerGetVerifyCode.setEnabled(false);
                } else {
                    DIALOG.alert(response.optString("msg"));
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Starting from 60, the first tick shows "(59)" and the 59th shows "(1)". The 60th
                // reaches 0, restores the label and background, re-enables the button and stops
                // the timer. Since the first tick is immediate, that is about 59 seconds after the
                // code was sent.
                second--;
                if (second > 0) {
                    registerGetVerifyCode.setText("(" + second + ")重发验证码");
                } else {
                    registerGetVerifyCode.setText("获取验证码");
                    registerGetVerifyCode.setBackgroundResource(R.mipmap.common_button_bg);
                    registerGetVerifyCode.setEnabled(true);
                    stopTimer();
                }
            }
        }
    };

}
