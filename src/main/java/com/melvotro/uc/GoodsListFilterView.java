/*
 * A two-tab filter view. setData stores a JSON array whose entries 0 and 1 back the left and right
 * tabs, and the list shows the selected tab's childList as groups, each a title over a column of
 * option buttons. The tab buttons swap the list shown and recolor themselves, and isLeft keeps the
 * selection across later setData calls. Tapping an option reports (false, that option object),
 * allBT reports (false, null) and the remove button reports (true, null). currentLin tracks the
 * expanded group, so opening another group closes the previous one.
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

public class GoodsListFilterView extends LinearLayout  implements View.OnClickListener {

    private ListView filterListView;
    private Context context;

    private CALLBACK callback;

    private LinearLayout superView;

    private Button allBT;
    private Button removeBT;
    private Button leftBT;
    private Button rightBT;


    /**
     * Rows of the selected tab. It stays empty until setData or a tab switch loads one.
     */
    private JSONArray allData = new JSONArray();

    /**
     * Full tab data as last passed to setData. It is kept so a tab switch can reload rows without
     * another setData call.
     */
    private JSONArray allMenuData = new JSONArray();


    /**
     * Container of the group opened last; null until the first group opens.
     */
    private LinearLayout currentLin;

    /**
     * Starts on the left tab; setData loads the entry of the highlighted tab.
     */
    private boolean isLeft = true;

    public GoodsListFilterView(Context context) {
        this(context, null);
    }

    public GoodsListFilterView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsListFilterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.uc_goodslistfilter, this, true);
        superView = findViewById(R.id.superView);
        leftBT = findViewById(R.id.leftBT);
        leftBT.setOnClickListener(this);
        rightBT = findViewById(R.id.rightBT);
        rightBT.setOnClickListener(this);
        allBT = findViewById(R.id.allBT);
        allBT.setOnClickListener(this);
        removeBT = findViewById(R.id.remove);
        removeBT.setOnClickListener(this);
        filterListView = findViewById(R.id.filter_listView);
        filterListView.setAdapter(baseAdapter);
    }

    /**
     * Null or empty data leaves the previous rows on screen. Otherwise this loads the entry of the
     * highlighted tab (0 left, 1 right).
     */
    public void setData(JSONArray _data, CALLBACK _callback) {
        this.callback = _callback;
        allMenuData = _data;
        if (allMenuData!=null&& allMenuData.length()>0){
            // The entry must hold a "childList" array, since the adapter calls length() on allData.
            allData = allMenuData.optJSONObject(isLeft ? 0 : 1).optJSONArray("childList");
            baseAdapter.notifyDataSetChanged();
        }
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

            final JSONObject jsonObject = allData.optJSONObject(position);
            viewHolder.titleTV.setText(jsonObject.optString("typeName"));

            // Each group needs a typeName for its title and its own childList array of options,
            // each shown by its typeName. The loop calls length() on that array.
            final JSONArray subData = jsonObject.optJSONArray("childList");
            // A recycled row keeps the previous group's buttons, so they are removed before this
            // group's buttons are added.
            viewHolder.containView.removeAllViews();
            for (int i = 0; i < subData.length(); i++) {
                final JSONObject subItem = subData.optJSONObject(i);
                Button button = new Button(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dip2px(context, 44));
                button.setLayoutParams(layoutParams);
                button.setBackgroundResource(R.drawable.boder_top);
                button.setText(subItem.optString("typeName"));
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The callback field is read when tapped, so the listener from the latest
                        // setData gets the option object.
                        callback.run(false, subItem);
                    }
                });
                viewHolder.containView.addView(button);
            }

            viewHolder.titleLin.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Hides the previously opened container first, so tapping another title
                    // switches the open group in one tap; the open group's own title closes it.
                    if (currentLin != null && currentLin != viewHolder.containView) {
                        currentLin.setVisibility(GONE);
                    }
                        // Example: with group A open, tapping B's title hides A, shows B and
                        // points currentLin at B. Tapping B again hides B but leaves currentLin on
                        // it, and the next check skips it because it is the same container.
                        viewHolder.containView.setVisibility(viewHolder.containView.getVisibility() == VISIBLE ? GONE : VISIBLE);
                        if (viewHolder.containView.getVisibility() == VISIBLE) {
                            currentLin = viewHolder.containView;
                        }
                }
            });

            return view;
        }
    };


    public void setIsToTop(boolean isToTop)
    {
        if (isToTop) {
            // Top padding is 49 when isToTop is true and 90 otherwise, each passed through
            // DeviceUtils.dip2px.
            superView.setPadding(0, DeviceUtils.dip2px(context, 49), 0, 0);
        } else {
            superView.setPadding(0, DeviceUtils.dip2px(context, 90), 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.remove:
                callback.run(true, null);
                break;
            case R.id.allBT:
                callback.run(false, null);
                break;
            case R.id.leftBT:
                // Work happens only when the tab changes: the selected tab turns orange and the
                // other black, and allData reloads from entry 0 when menu data exists. Tapping the
                // tab already selected does nothing.
                if (!isLeft) {
                    isLeft = true;
                    leftBT.setTextColor(getResources().getColor(R.color.color_orange));
                    rightBT.setTextColor(getResources().getColor(R.color.color_black));
                    if (allMenuData!=null&& allMenuData.length()>0){
                        allData = allMenuData.optJSONObject(0).optJSONArray("childList");
                        baseAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.rightBT:
                // Mirrors the left case but loads entry 1. With no menu data only the flag and
                // colors change, so the next setData loads entry 1.
                if (isLeft) {
                    isLeft = false;
                    leftBT.setTextColor(getResources().getColor(R.color.color_black));
                    rightBT.setTextColor(getResources().getColor(R.color.color_orange));
                    if (allMenuData!=null&& allMenuData.length()>0){
                        allData = allMenuData.optJSONObject(1).optJSONArray("childList");
                        baseAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    public class ViewHolder{
        LinearLayout containView;
        TextView titleTV;
        LinearLayout titleLin;
    }
}
