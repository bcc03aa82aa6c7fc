/*
 * A car-type filter view. setData stores a JSON array of groups and a listener, and the list
 * adapter draws each group as a title row over a column of car buttons that can be shown or
 * hidden. Tapping a car reports (false, that car object), allBT reports (false, null) and the
 * remove button reports (true, null). The field currentLin remembers the one expanded group so
 * title taps can collapse it. setData must run before any tap, because every handler calls the
 * stored callback.
 */
package com.melvotro.uc;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvotro.R;
import com.melvotro.onekit.CALLBACK;
import com.tsy.sdk.myutil.DeviceUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsListCarTypesView extends LinearLayout implements View.OnClickListener {

    private ListView filterListView;
    private Context context;

    private CALLBACK callback;

    private Button allBT;
    private Button removeBT;
    LinearLayout superView;

    /**
     * Starts empty, so the list has zero rows until setData replaces it.
     */
    private JSONArray allData = new JSONArray();


    /**
     * Container of the group that is currently expanded, or null when none is open. The title
     * handlers of all rows share it.
     */
    private LinearLayout currentLin;


    public GoodsListCarTypesView(Context context) {
        this(context, null);
    }

    public GoodsListCarTypesView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsListCarTypesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.uc_cartypes, this, true);
        allBT = findViewById(R.id.allBT);
        superView = findViewById(R.id.superView);
        allBT.setOnClickListener(this);
        removeBT = findViewById(R.id.remove);
        removeBT.setOnClickListener(this);
        filterListView = findViewById(R.id.filter_listView);
        filterListView.setAdapter(baseAdapter);
    }

    public void setData(JSONArray _data, CALLBACK _callback) {
        this.callback = _callback;
        allData = _data;
        // The array reference is assigned, not copied, so the redraw reads the caller's own array.
        baseAdapter.notifyDataSetChanged();
    }

    BaseAdapter baseAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return allData.length();
        }

        @Override
        public Object getItem(int position) {
            return allData.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.row_goods_filteritem, null);
                viewHolder = new ViewHolder();
                viewHolder.titleTV = view.findViewById(R.id.filter_listView_title);
                viewHolder.containView = view.findViewById(R.id.containView);
                viewHolder.titleLin = view.findViewById(R.id.titlelin);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // Each group needs a typeName for its title and a carList array, because the loop
            // below calls length() on it.
            final JSONObject jsonObject = allData.optJSONObject(position);
            viewHolder.titleTV.setText(jsonObject.optString("typeName"));

            final JSONArray subData = jsonObject.optJSONArray("carList");
            // A recycled row still holds the buttons of its previous group, so they are cleared
            // before this group's buttons are added.
            viewHolder.containView.removeAllViews();
            for (int i = 0; i < subData.length(); i++) {
                final JSONObject subItem = subData.optJSONObject(i);
                Button button = new Button(context);
                // Each car button fills the row width and is 44 passed through DeviceUtils.dip2px
                // tall.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dip2px(context, 44));
                button.setLayoutParams(layoutParams);
                button.setBackground(getResources().getDrawable(R.drawable.boder_top));
                button.setText(subItem.optString("carName"));
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The callback field is read at click time, so the listener from the
                        // latest setData receives the car object.
                        callback.run(false, subItem);
                    }
                });
                viewHolder.containView.addView(button);
            }

            viewHolder.titleLin.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // While a group is open, any title tap only closes that group and clears
                    // currentLin; the tapped group opens on the next tap. While none is open, the
                    // tapped group toggles and is remembered if it ends up visible.
                    if (currentLin != null) {
                        currentLin.setVisibility(GONE);
                        currentLin = null;
                    } else {
                        viewHolder.containView.setVisibility(viewHolder.containView.getVisibility() == VISIBLE ? GONE : VISIBLE);
                        if (viewHolder.containView.getVisibility() == VISIBLE) {
                            currentLin = viewHolder.containView;
                        }
                    }
                }
            });

            return view;
        }
    };


    /**
     * Top padding is 49 when isToTop is true and 90 otherwise, each passed through
     * DeviceUtils.dip2px.
     */
    public void setIsToTop(boolean isToTop) {
        if (isToTop) {
            superView.setPadding(0, DeviceUtils.dip2px(context, 49), 0, 0);
        } else {
            superView.setPadding(0, DeviceUtils.dip2px(context, 90), 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.remove:
                callback.run(true, null);
                break;
            case R.id.allBT:
                callback.run(false, null);
                break;
        }
    }

    public class ViewHolder {
        LinearLayout containView;
        TextView titleTV;
        LinearLayout titleLin;
    }
}
