/*
 * Resets a forgotten password by phone number in two steps: first it requests a verification code,
 * then it posts that code with a new password. A successful code request disables the request
 * button and starts a one-second timer. Each tick goes through the handler, which counts second
 * down and shows it on the button until it reaches zero, then re-enables the button and stops the
 * timer. The timer and task fields are shared by startTimer, stopTimer, the handler and onDestroy.
 */
package com.melvotro.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.melvotro.onekit.DIALOG;
import com.melvotro.onekit.String_;
import com.melvotro.onekit.Validator;
import com.melvotro.uc.MyNavigationBar;
import com.melvotro.util.CONFIG_INFO;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ForgetPasswordActivity extends ACTIVITY {

    public static String TAG = "ForgetPasswordActivity";

    /**
     * Remaining countdown seconds, reset to 60 by startTimer and decremented once per tick by the
     * handler.
     */
    private int second = 60;//倒计时60秒
    @Bind(R.id.forget_navigationbar)
    MyNavigationBar forgetNavigationbar;
    @Bind(R.id.forget_username)
    EditText forgetUsername;
    @Bind(R.id.forget_verifyCode)
    EditText forgetVerifyCode;
    @Bind(R.id.forget_getVerifyCode)
    Button forgetGetVerifyCode;//获取验证码
    @Bind(R.id.forget_newPassword)
    EditText forgetNewPassword;
    @Bind(R.id.forget_submit)
    Button forgetSubmit;

    /**
     * A cancelled Timer cannot be scheduled again, so stopTimer nulls both fields and startTimer
     * builds new ones.
     */
    private Timer timer;
    private TimerTask timertask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        forgetNavigationbar.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof ImageButton)
                {
                    finish();
                }
            }
        });

    }
    /**
     * 获取验证码，提交数据
     * @param view
     */
    @OnClick({R.id.forget_getVerifyCode, R.id.forget_submit})
    public void onViewClicked(View view) {
        // Both buttons share this method, so the view's id picks the action; any other id does
        // nothing.
        switch (view.getId()) {
            case R.id.forget_getVerifyCode://获取验证码
                getCode();
                break;
            case R.id.forget_submit://重置密码
                submitData();
                break;
        }
    }

    //生命周期结束时停止循环任务
    protected void onDestroy() {
        super.onDestroy();
        // Stopping here keeps the timer thread from posting ticks that would update the button
        // after the screen is gone.
        stopTimer();
    }




    private void startTimer()
    {
        // A fresh task each time: a second reply (the button tapped twice) must not schedule the
        // running one again.
        stopTimer();
        second = 60;
        if (timer == null)
        {
            // A daemon timer thread does not keep the process alive on its own.
            timer = new Timer(true);
        }
        if (timertask ==  null)
        {
            timertask = new TimerTask() {
                @Override
                public void run() {
                    //需要做的事:发送消息
                    Message msg = new Message();
                    msg.what = 1;
                    // The task runs on the timer's background thread, so it only posts a message
                    // and leaves the button changes to the handler.
                    handler.sendMessage(msg);
                    Log.e(TAG,"stop");
                }
            };
        }
        if (timer != null && timertask != null)
        {
            // Zero delay makes the first tick fire at once, then one tick follows each second.
            timer.schedule(timertask,0,1000);
        }

    }

    //停止定时任务
    private void stopTimer()
    {
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
        if (timertask !=null)
        {
            timertask.cancel();
            timertask = null;
        }
    }
    private void submitData() {
        // The phone number must be exactly 11 characters; only its length is checked here, not
        // whether it is all digits.
        if(String_.isEmpty(forgetUsername.getText().toString()) || forgetUsername.getText().toString().length() != 11){
            DIALOG.toast("请输入11位手机号码");
        } else if(String_.isEmpty(forgetVerifyCode.getText().toString())) {
            DIALOG.toast("请输入验证码");
        } else if(!Validator.isPassword(forgetNewPassword.getText().toString())) {
            DIALOG.toast("请输入6-12位密码，包含字母和数字");
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("code",forgetVerifyCode.getText().toString());
            params.put("newPwd",forgetNewPassword.getText().toString());
            params.put("mobile",forgetUsername.getText().toString());

            // On code 1 the screen closes after the success toast; any other code shows the
            // server's msg text and keeps the form open.
            MyOkHttp.get().post(ForgetPasswordActivity.this, CONFIG_INFO.CONFIG_BASE_URL + "Register/forgetPwdEdit", params, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (response.optInt("code") == 1) {

                        DIALOG.toast("操作成功");
                        finish();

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

    /**
     * handler 执行心跳，每次发送消息，second 减1，判断 second 大于 0 则继续倒计时
     */
    Handler handler = new Handler() {
        // The handler is created with the activity and given no looper, so it runs on the
        // activity's main thread and may update the button. Trace: startTimer sets second to 60,
        // and the first tick, fired at once, makes it 59 and shows 59. The sixtieth tick, about 59
        // seconds later, makes it 0, restores the label, background and enabled state, and stops
        // the timer.
        public void handleMessage(android.os.Message msg) {
            if(msg.what == 1)
            {
                second--;
                if(second > 0)
                {
                    forgetGetVerifyCode.setText("(" + String.valueOf(second) + ")重发验证码");
                }
                else
                {
                    forgetGetVerifyCode.setText("获取验证码");
                    forgetGetVerifyCode.setBackgroundResource(R.mipmap.common_button_bg);
                    forgetGetVerifyCode.setEnabled(true);
                    stopTimer();
                }
            }
        }
    };

    private void getCode() {
        // This is the same 11-character check as submit. The number is percent-encoded into the
        // query string, and no body parameters are sent.
        if(String_.isEmpty(forgetUsername.getText().toString()) || forgetUsername.getText().toString().length() != 11){
            DIALOG.toast("请输入11位手机号码");
        } else {
            MyOkHttp.get().get(ForgetPasswordActivity.this, CONFIG_INFO.CONFIG_BASE_URL +  "Register/forgetPwdGetCode?" + "mobile="+Uri.encode(forgetUsername.getText().toString()), null, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (response.optInt("code") == 1) {

                        // The countdown starts only after the server accepts the request. The
                        // button stays disabled until the handler's final tick re-enables it.
                        startTimer();
                        forgetGetVerifyCode.setBackgroundResource(R.mipmap.button_bg_gray);
                        forgetGetVerifyCode.setEnabled(false);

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
}
