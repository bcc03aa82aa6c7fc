/*
 * Shows one news item passed in as a JSON string and lets the user phone the listed number.
 * onCreate sets the layout, binds the views, hooks up the navigation bar and fills the views from
 * the intent's data extra. The phone button's text, taken from the mobile field, is the number
 * onViewClicked later dials.
 */
package com.melvotro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvotro.R;
import com.melvotro.onekit.ACTIVITY;
import com.melvotro.onekit.APP;
import com.melvotro.onekit.GlideImgManager;
import com.melvotro.uc.MyNavigationBar;

import org.json.JSONObject;

public class NewsDetailActivity extends ACTIVITY {

    @Bind(R.id.navigationbar)
    MyNavigationBar navigationbar;
    @Bind(R.id.newsdetail_title)
    TextView newsdetailTitle;
    @Bind(R.id.newsdetail_content)
    TextView newsdetailContent;
    @Bind(R.id.newsdetail_image)
    ImageView newsdetailImage;
    @Bind(R.id.newsdetail_phone)
    Button newsdetailPhone;
    @Bind(R.id.newsdetail_date)
    TextView newsdetailDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        // Must come after setContentView, since binding searches the inflated layout.
        ButterKnife.bind(this);
        navigationbar.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only clicks from an ImageButton in the bar close the screen; other title clicks
                // are ignored.
                if (v instanceof ImageButton) {
                    finish();
                }
            }
        });
        try {
            // A missing or malformed data extra throws here, and the catch leaves every view as
            // laid out; missing keys give empty text through optString.
            JSONObject object = new JSONObject(getIntent().getStringExtra("data"));
            newsdetailTitle.setText(object.optString("title"));
            newsdetailContent.setText("　　" + object.optString("content"));
            GlideImgManager.loadImage(this, object.optString("img"), newsdetailImage);
            newsdetailPhone.setText(object.optString("mobile"));
            newsdetailDate.setText(object.optString("addTime"));
        } catch (Exception exp) {

        }
    }

    @OnClick(R.id.newsdetail_phone)
    public void onViewClicked() {
        APP.callPhone(newsdetailPhone.getText().toString());
    }
}
