/*
 * One order line. The constructor inflates the order-detail item layout and wires the comment
 * button. BindData fills in the image, name, price and quantity from a JSON goods object and
 * stores the object and the listener, and a tap on the comment button hands that stored object to
 * the listener. BindData must run before a tap, since the click handler calls the stored callback.
 */
package com.melvotro.uc;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvotro.R;
import com.melvotro.onekit.CALLBACK;
import com.melvotro.onekit.GlideImgManager;

import org.json.JSONObject;

public class OrderRowItemView extends LinearLayout {

    private Context context;
    private ImageView imageView;
    private TextView goodsTitle;
    private TextView count;
    private TextView price;
    private Button commentBT;

    private JSONObject data;

    private CALLBACK callback;

    public OrderRowItemView(Context _context) {
        super(_context);
        LayoutInflater inflate = (LayoutInflater) _context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate.inflate(R.layout.uc_orderdetail_item, this);
        context = _context;
        imageView = findViewById(R.id.orderdetail_item_image);
        goodsTitle = findViewById(R.id.orderdetail_item_goodsname);
        count = findViewById(R.id.orderdetail_item_count);
        price = findViewById(R.id.orderdetail_item_price);
        commentBT = findViewById(R.id.orderdetail_item_button);
        commentBT.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read at click time, so a row bound again with new data reports
                // the latest object.
                callback.run(false, data);
            }
        });
    }

    public OrderRowItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void BindData(int order_status, final JSONObject _data, final CALLBACK _callback) {
        callback = _callback;
        data = _data;

        GlideImgManager.loadImage(context, _data.optString("fmImg"), imageView);
        goodsTitle.setText(_data.optString("goodsName"));
        // Prefixes the price with ￥ and the count with x. For example, prePrice 12.5 and num 2
        // show ￥12.5 and x2.
        price.setText("￥" + _data.optString("prePrice"));
        count.setText("x" + _data.optString("num"));

        // The comment button shows only for order status 4 on goods whose isComment is 0.
        // Otherwise it is INVISIBLE and keeps its space.
        if (order_status == 4 && _data.optInt("isComment") == 0) {
            commentBT.setVisibility(View.VISIBLE);
        } else {
            commentBT.setVisibility(View.INVISIBLE);
        }

    }
}
