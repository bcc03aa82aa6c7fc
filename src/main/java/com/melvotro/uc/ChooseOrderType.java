/*
 * A sort-order picker view: the constructor inflates its layout and sends taps on all five buttons
 * to one onClick, setCallback picks a two- or three-option mode and stores the listener, and each
 * tap is reported through that listener as a flag plus a number. setCallback must run before any
 * tap, since onClick calls the stored callback directly. setIsToTop only moves the content down by
 * changing the top padding.
 */
package com.melvotro.uc;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvotro.R;
import com.melvotro.onekit.CALLBACK;
import com.tsy.sdk.myutil.DeviceUtils;

public class ChooseOrderType extends LinearLayout implements View.OnClickListener {


    private Context context;

    private Button firstBT;
    private Button secondBT;
    private Button lastBT;
    private Button removeBT;
    private Button removeBT2;

    private LinearLayout contentLin;

    private LinearLayout superView;

    private CALLBACK callback;

    public ChooseOrderType(Context context) {
        this(context, null);
    }

    public ChooseOrderType(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChooseOrderType(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Passing this as root with attach set to true makes the inflated views children of this
        // view, so the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.uc_chooseordertype, this, true);
        superView = findViewById(R.id.superView);
        contentLin = findViewById(R.id.contentLin);
        firstBT = findViewById(R.id.firstBT);
        secondBT = findViewById(R.id.secondBT);
        lastBT = findViewById(R.id.lastBT);
        removeBT = findViewById(R.id.removeBT);
        removeBT2 = findViewById(R.id.removeBT2);


        firstBT.setOnClickListener(this);
        secondBT.setOnClickListener(this);
        lastBT.setOnClickListener(this);
        removeBT.setOnClickListener(this);
        removeBT2.setOnClickListener(this);

    }

    /**
     * Type 1 shows only the first two options and hides the last button. Any other type shows all
     * three and gives contentLin a weight of 1 while keeping its current width and height. The
     * callback is stored in both cases.
     */
    public void setCallback(int type, CALLBACK _callback) {
        this.callback = _callback;
        if (type == 1) {
            lastBT.setVisibility(View.GONE);
            firstBT.setText("智能排序");
            secondBT.setText("价格排序");
        } else {
            firstBT.setText("智能排序");
            secondBT.setText("距离排序");
            lastBT.setText("星级排序");
            lastBT.setVisibility(VISIBLE);
            ViewGroup.LayoutParams pm = contentLin.getLayoutParams();
            contentLin.setLayoutParams(new LayoutParams(pm.width, pm.height, 1));
        }
    }


    /**
     * Top padding is 49 when isToTop is true and 134 otherwise, each passed through
     * DeviceUtils.dip2px.
     */
    public void setIsToTop(boolean isToTop) {
        if (isToTop) {
            superView.setPadding(0, DeviceUtils.dip2px(context, 49), 0, 0);
        } else {
            superView.setPadding(0, DeviceUtils.dip2px(context, 134), 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Both remove buttons report (false, 0). The first, second and last buttons report true
        // with 1, 2 and 3. In type 1 the last button is GONE, so only 1 and 2 can arrive.
        switch (v.getId()) {
            case R.id.removeBT:
            case R.id.removeBT2:
                callback.run(false, 0);
                break;
            case R.id.firstBT:
                callback.run(true, 1);
                break;
            case R.id.secondBT:
                callback.run(true, 2);
                break;
            case R.id.lastBT:
                callback.run(true, 3);
                break;
        }
    }

    public class ViewHolder {
        LinearLayout containView;
        TextView titleTV;
        LinearLayout titleLin;
    }
}
