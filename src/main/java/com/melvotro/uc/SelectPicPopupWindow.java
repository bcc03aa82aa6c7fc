package com.melvotro.uc;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.melvotro.R;

/**
 * Bottom popup with two choices and a cancel button. Without items it offers 拍照 (button3) and
 * 从相册选择 (button2); both choices go to the caller's listener, which tells them apart by id.
 */
public class SelectPicPopupWindow extends PopupWindow {

    public SelectPicPopupWindow(Activity context, String[] items, View.OnClickListener itemsOnClick) {
        super(LayoutInflater.from(context).inflate(R.layout.uc_select_pic_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        View menuView = getContentView();
        Button firstBT = (Button) menuView.findViewById(R.id.button3);
        Button secondBT = (Button) menuView.findViewById(R.id.button2);
        Button cancelBT = (Button) menuView.findViewById(R.id.button_cancel);
        // 没有传入时用布局里的 拍照 / 从相册选择
        if (items != null) {
            firstBT.setText(items[0]);
            secondBT.setText(items[1]);
        }
        firstBT.setOnClickListener(itemsOnClick);
        secondBT.setOnClickListener(itemsOnClick);
        cancelBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
