/*
 * A title bar set up from XML attributes. The constructor inflates a left image button, a title
 * text and a right button, then applies background, visibility, text, color and drawable values
 * from the MyNavigationBar attributes. Callers then attach one click listener to both buttons or
 * reach the views through the getters. The only constructor takes an AttributeSet, so the bar is
 * meant to come from a layout.
 */
package com.melvotro.uc;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvotro.R;

public class MyNavigationBar extends RelativeLayout {

    private ImageButton titleBarLeftBtn;
    private Button titleBarRightBtn;
    private TextView titleBarTitle;

    public MyNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.uc_mynavigationbar, this, true);
        titleBarLeftBtn = findViewById(R.id.title_bar_left);
        titleBarRightBtn = findViewById(R.id.title_bar_right);
        titleBarTitle = findViewById(R.id.title_bar_title);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MyNavigationBar);

        if (attributes != null) {
            //设置标题栏背景
            // Without the attribute the bar is black.
            int titleBarBackGround = attributes.getResourceId(R.styleable.MyNavigationBar_navBackground, -1);
            if (titleBarBackGround != -1) {
                setBackgroundResource(titleBarBackGround);
            } else {
                setBackgroundColor(Color.BLACK);
            }

            //设置左侧按钮是否显示
            boolean leftButtonVisible = attributes.getBoolean(R.styleable.MyNavigationBar_navLeftVisible, true);
            if (leftButtonVisible) {
                titleBarLeftBtn.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the button's space in the layout.
                titleBarLeftBtn.setVisibility(View.INVISIBLE);
            }

            //设置標題背景
            int titleTextDrawable = attributes.getResourceId(R.styleable.MyNavigationBar_navTitleBackground, -1);
            // A title background drawable takes priority: when it is set, navTitle and
            // navTitleColor are ignored. Otherwise the color defaults to white, and empty title
            // text leaves whatever text the layout gives.
            if (titleTextDrawable != -1) {
                titleBarTitle.setBackgroundResource(titleTextDrawable);
            } else {
                //设置标题的文本,字体颜色
                String titleText = attributes.getString(R.styleable.MyNavigationBar_navTitle);
                if (!TextUtils.isEmpty(titleText)) {
                    titleBarTitle.setText(titleText);
                }
                int titleTextColor = attributes.getColor(R.styleable.MyNavigationBar_navTitleColor, Color.WHITE);
                titleBarTitle.setTextColor(titleTextColor);
            }

            //设置右侧按钮的是否显示
            boolean rightButtonVisible = attributes.getBoolean(R.styleable.MyNavigationBar_navRightVisible, true);
            if (rightButtonVisible) {
                titleBarRightBtn.setVisibility(View.VISIBLE);
            } else {
                titleBarRightBtn.setVisibility(View.INVISIBLE);
            }
            //设置右侧按钮的文本,字体颜色
            String rightButtonText = attributes.getString(R.styleable.MyNavigationBar_navRightText);
            // Right-button text wins over the drawable, and the text color is only
            // applied together with text.
            if (!TextUtils.isEmpty(rightButtonText)) {
                titleBarRightBtn.setText(rightButtonText);
                int rightButtonTextColor = attributes.getColor(R.styleable.MyNavigationBar_navRightTextColor, Color.WHITE);
                titleBarRightBtn.setTextColor(rightButtonTextColor);
            } else {
                //设置右侧背景图
                int rightButtonDrawable = attributes.getResourceId(R.styleable.MyNavigationBar_navRightDrawable, -1);
                if (rightButtonDrawable != -1) {
                    titleBarRightBtn.setBackgroundResource(rightButtonDrawable);
                }
            }

            //释放资源
            attributes.recycle();
        }

    }

    /**
     * One listener serves both buttons, so it must tell them apart by the clicked view. A null
     * listener is ignored and leaves earlier listeners in place.
     */
    public void setTitleClickListener(OnClickListener onClickListener) {
        if (onClickListener != null) {
            titleBarLeftBtn.setOnClickListener(onClickListener);
            titleBarRightBtn.setOnClickListener(onClickListener);
        }
    }

    /**
     * The getters return the live views, so changes made through them change the bar directly.
     */
    public ImageButton getTitleBarLeftBtn() {
        return titleBarLeftBtn;
    }

    public Button getTitleBarRightBtn() {
        return titleBarRightBtn;
    }

    public TextView getTitleBarTitle() {
        return titleBarTitle;
    }

}
