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

/**
 * Title bar with a left image button, a right button and a title, set up from MyNavigationBar XML
 * attributes.
 */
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
        // The indexes 0 to 8 below are positions in R.styleable.MyNavigationBar and must match
        // that array's order.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MyNavigationBar);

        if (attributes != null) {
            //设置标题栏背景
            // Without the attribute the bar is black.
            int titleBarBackGround = attributes.getResourceId(0, -1);
            if (titleBarBackGround != -1) {
                setBackgroundResource(titleBarBackGround);
            } else {
                setBackgroundColor(Color.BLACK);
            }

            //设置左侧按钮是否显示
            boolean leftButtonVisible = attributes.getBoolean(1, true);
            if (leftButtonVisible) {
                titleBarLeftBtn.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the button's space, so hiding it does not shift the title.
                titleBarLeftBtn.setVisibility(View.INVISIBLE);
            }

            //设置標題背景
            int titleTextDrawable = attributes.getResourceId(5, -1);
            // A title background, when given, replaces the text setup, and the title text and
            // color attributes are then ignored.
            if (titleTextDrawable != -1) {
                titleBarTitle.setBackgroundResource(titleTextDrawable);
            } else {
                //设置标题的文本,字体颜色
                String titleText = attributes.getString(3);
                if (!TextUtils.isEmpty(titleText)) {
                    titleBarTitle.setText(titleText);
                }
                int titleTextColor = attributes.getColor(4, Color.WHITE);
                titleBarTitle.setTextColor(titleTextColor);
            }

            //设置右侧按钮的是否显示
            boolean rightButtonVisible = attributes.getBoolean(2, true);
            if (rightButtonVisible) {
                titleBarRightBtn.setVisibility(View.VISIBLE);
            } else {
                titleBarRightBtn.setVisibility(View.INVISIBLE);
            }
            //设置右侧按钮的文本,字体颜色
            String rightButtonText = attributes.getString(6);
            // Right-button text wins over the drawable at index 8, and the text color is only
            // applied together with text.
            if (!TextUtils.isEmpty(rightButtonText)) {
                titleBarRightBtn.setText(rightButtonText);
                int rightButtonTextColor = attributes.getColor(7, Color.WHITE);
                titleBarRightBtn.setTextColor(rightButtonTextColor);
            } else {
                //设置右侧背景图
                int rightButtonDrawable = attributes.getResourceId(8, -1);
                if (rightButtonDrawable != -1) {
                    titleBarRightBtn.setBackgroundResource(rightButtonDrawable);
                }
            }

            //释放资源
            attributes.recycle();
        }

    }

    /**
     * Both buttons share one listener, so callers tell them apart by view id. A null listener is
     * ignored and any earlier listeners stay.
     */
    public void setTitleClickListener(OnClickListener onClickListener) {
        if (onClickListener != null) {
            titleBarLeftBtn.setOnClickListener(onClickListener);
            titleBarRightBtn.setOnClickListener(onClickListener);
        }
    }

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
