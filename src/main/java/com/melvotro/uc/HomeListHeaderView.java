/*
 * A header view that inflates the uc_homeheaderview layout into itself the same way from both
 * constructors, so it can be built in code or from XML.
 */
package com.melvotro.uc;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.melvotro.R;

public class HomeListHeaderView extends LinearLayout {
    public HomeListHeaderView(Context context) {
        super(context);
        LayoutInflater inflate = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //inflate加载xml的布局
        inflate.inflate(R.layout.uc_homeheaderview, this);
    }

    public HomeListHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflate = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //inflate加载xml的布局
        inflate.inflate(R.layout.uc_homeheaderview, this);
    }

}
