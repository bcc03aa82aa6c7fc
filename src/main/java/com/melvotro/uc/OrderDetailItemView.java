/*
 * An order-detail row that inflates uc_orderdetail_item into itself when built in code. The
 * attribute constructor only calls super and inflates nothing.
 */
package com.melvotro.uc;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.melvotro.R;

public class OrderDetailItemView extends LinearLayout {
    public OrderDetailItemView(Context context) {
        super(context);
        LayoutInflater inflate = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //inflate加载xml的布局
        inflate.inflate(R.layout.uc_orderdetail_item, this);

    }

    public OrderDetailItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
