/*
 * Shows how a payment ended and tells other screens about it. The code extra picks the result: 0
 * means success, and any other value, or no extra at all, shows failure. Creating the screen sends
 * a local broadcast with the pay result action. A bottom area, shown only on request, opens the
 * order list.
 */
package com.melvotro.activity;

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
import com.melvotro.onekit.ACTIVITY;
import com.melvotro.uc.MyNavigationBar;
import com.melvotro.util.CONFIG_INFO;

public class PayResultActivity extends ACTIVITY {

    @Bind(R.id.payresult_image)
    ImageView payresultImage;
    @Bind(R.id.payresult_text)
    TextView payresultText;
    @Bind(R.id.payresult_bottom)
    LinearLayout payresultBottom;
    @Bind(R.id.navigationbar)
    MyNavigationBar navigationbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        ButterKnife.bind(this);

        // The -1 default means an intent without a code takes the failure branch.
        final int code = getIntent().getIntExtra("code", -1);
        boolean showBottom = getIntent().getBooleanExtra("showBottom", false);

        // Stays GONE unless the caller passes showBottom as true, so by default it takes no space.
        payresultBottom.setVisibility(showBottom ? View.VISIBLE : View.GONE);
        if (code == 0) {
            payresultImage.setImageResource(R.mipmap.zhifucg);
            payresultText.setText("支付成功");

        } else {
            payresultImage.setImageResource(R.mipmap.zhifusb);
            payresultText.setText("支付失败");
        }

        // 支付结果返回发送广播通知所有相关页面刷新状态
        {
            Intent intent = new Intent();
            intent.setAction(CONFIG_INFO.MSG_Alipay_PayResult);
            // The intent carries only the action and no result data, so receivers must fetch fresh
            // state themselves.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }

        navigationbar.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar reports clicks on its whole title area; only the image button closes the
                // screen, with result code 1 so that the order detail reloads.
                if (v instanceof ImageButton) {
                    setResult(1, new Intent());
                    finish();
                }
            }
        });


    }

    @OnClick(R.id.payresult_bottom)
    public void onViewClicked() {
        // Opens the order list with orderStatus -1, then finishes so going back skips this result
        // screen.
        startActivity(new Intent(this, OrderListActivity.class).putExtra("orderStatus",-1));
        finish();
    }
}
