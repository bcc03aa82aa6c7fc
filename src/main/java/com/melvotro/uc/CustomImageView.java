/*
 * Keeps a fixed height-to-width ratio. When exactly one side gets an exact size, onMeasure derives
 * the other side from the ratio, which comes from XML or from setRatio. A ratio of 0 turns this
 * off.
 */
package com.melvotro.uc;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.melvotro.R;

public class CustomImageView extends AppCompatImageView {

    private float ratio;

    public CustomImageView(Context context) {
        this(context, null);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomImageView);
        ratio = ta.getFloat(R.styleable.CustomImageView_ratio, 0);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        // Width fixed, height free: height = width × ratio, rounded. A width of 300 with ratio 0.5
        // gives (int)(150 + 0.5) = 150.
        if (widthSpecMode==MeasureSpec.EXACTLY&&heightSpecMode!=MeasureSpec.EXACTLY&&ratio!=0){
            heightMeasureSpec=MeasureSpec.makeMeasureSpec((int) (sizeWidth*ratio+0.5f),MeasureSpec.EXACTLY);
        }else if (widthSpecMode!=MeasureSpec.EXACTLY&&heightSpecMode==MeasureSpec.EXACTLY&(ratio!=0)){
            // Height fixed, width free: width = height ÷ ratio, rounded. A height of 200 with
            // ratio 0.5 gives 400. The ratio != 0 test keeps this from dividing by zero.
            widthMeasureSpec=MeasureSpec.makeMeasureSpec((int)((sizeHeight/ratio)+0.5f),MeasureSpec.EXACTLY);
        }

        // Otherwise the image measures itself as usual.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The new ratio is used on the next measure pass; no layout is requested here.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
