/*
 * Collects a star rating and a written review for an order item and posts them to the
 * goods-comment endpoint. onCreate reads the goods and order ids from intent extras. The star
 * bar's listener keeps the score field and the score label in step, and the submit handler builds
 * the request from those values. A reply code of 1 returns result 1 and closes the screen, while
 * codes 22 and 23 open the login screen.
 */
package com.melvotro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvotro.R;
import com.melvotro.onekit.ACTIVITY;
import com.melvotro.onekit.DIALOG;
import com.melvotro.uc.MyNavigationBar;
import com.melvotro.uc.StarBar;
import com.melvotro.util.CONFIG_INFO;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddComentActivity extends ACTIVITY {

    @Bind(R.id.addcomment_navigationbar)
    MyNavigationBar addcommentNavigationbar;
    @Bind(R.id.addcomment_starbar)
    StarBar addcommentStarbar;
    @Bind(R.id.addcomment_score)
    TextView addcommentScore;
    @Bind(R.id.addcomment_edittext)
    EditText addcommentEdittext;
    @Bind(R.id.addcomment_submit)
    Button addcommentSubmit;
    private String goodsId;
    private String orderId;
    /**
     * This starts at 5 to match the star bar's initial mark. It changes only when the star bar
     * reports a change, so an untouched rating is submitted as 5.
     */
    float score = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_coment);
        ButterKnife.bind(this);
        // If the caller left out an extra, it reads as null and goes into the request parameters
        // unchanged.
        goodsId = getIntent().getStringExtra("goodsId");
        orderId = getIntent().getStringExtra("orderId");
        addcommentNavigationbar.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only taps on the navigation bar's image button close the screen, and other title
                // views are ignored here.
                if (view instanceof ImageButton) {
                    finish();
                }
            }
        });
        addcommentStarbar.setStarMark(5);
        addcommentStarbar.setOnStarChangeListener(new StarBar.OnStarChangeListener() {
            @Override
            public void onStarChange(float mark) {
                score = mark;
                // Float concatenation keeps the decimal, so a mark of 3.5 shows as "3.5分".
                addcommentScore.setText(mark + "分");
            }
        });
    }

    @OnClick(R.id.addcomment_submit)
    public void onViewClicked() {
        submit();

    }

    private void submit() {
        Map<String, Object> params = new HashMap<>();
        params.put("score", score);
        params.put("content", addcommentEdittext.getText().toString());
        params.put("goodsId", goodsId);
        params.put("orderId", orderId);
        MyOkHttp.get().post(this, CONFIG_INFO.CONFIG_BASE_URL + "cr/Goods/commentGoods", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (response.optInt("code") == 1) {
                    DIALOG.toast("评价成功");
                    // The caller gets result code 1 with an empty intent, which it can check to
                    // learn that the comment was accepted.
                    setResult(1, new Intent());
                    finish();
                } else if (response.optInt("code") == 22||response.optInt("code") == 23) {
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
