/*
 * Shows the outcome of a WeChat payment. On creation it inflates the result layout, binds its
 * views, sends a local broadcast with the pay-result action, and hands the launching intent to the
 * WeChat API, which calls back onResp. onResp then sets the result image and text. Later intents
 * delivered to the running activity go through the same API. Tapping the bottom bar opens the
 * order list and closes this screen. An ImageButton click in the navigation bar closes it with
 * result code 1.
 */
package com.melvotro.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvotro.R;
import com.melvotro.activity.OrderListActivity;
import com.melvotro.uc.MyNavigationBar;
import com.melvotro.util.CONFIG_INFO;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;

    @Bind(R.id.navigationbar)
    MyNavigationBar navigationbar;
    @Bind(R.id.payresult_image)
    ImageView       payresultImage;
    @Bind(R.id.payresult_text)
    TextView        payresultText;
    @Bind(R.id.payresult_bottom)
    LinearLayout    payresultBottom;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        // Views must be bound before handleIntent below, because onResp writes to them.
        ButterKnife.bind(this);

        // The broadcast carries no extras and is sent on every creation, before the payment result
        // is read.
        Intent intent = new Intent();
        intent.setAction(CONFIG_INFO.MSG_Wechat_PayResult);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    	api = WXAPIFactory.createWXAPI(this, CONFIG_INFO.WeChat_AppId);
        api.handleIntent(getIntent(), this);

        navigationbar.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only clicks on an ImageButton close the screen; other title clicks do nothing.
                if (v instanceof ImageButton) {
                    WXPayEntryActivity.this.setResult(1, new Intent());
                    WXPayEntryActivity.this.finish();
                }
            }
        });
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
        // Responses of other types are ignored. errCode 0 shows the success image and text; -1 and
        // any other code, such as -2, show the failure ones.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            int errCode = resp.errCode;
            switch (errCode) {
                case 0:
                    payresultImage.setImageResource(R.mipmap.zhifucg);
                    payresultText.setText("支付成功");
                    break;
                case -1:
                    payresultImage.setImageResource(R.mipmap.zhifusb);
                    payresultText.setText("支付失败");
                    break;
                default:
                    payresultImage.setImageResource(R.mipmap.zhifusb);
                    payresultText.setText("支付失败");
                    break;
            }
        }
	}

    @OnClick(R.id.payresult_bottom)
    public void onViewClicked() {
        Intent intent = new Intent(this, OrderListActivity.class);
        // orderStatus -1 is passed as is to OrderListActivity.
        startActivity(intent.putExtra("orderStatus", -1));
        finish();
    }
}
