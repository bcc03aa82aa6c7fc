/*
 * Builds a titleless dialog holding a list of delivery options read straight from the given
 * JSONArray. Builder stores the context and an optional CALLBACK. create wires an adapter that
 * reads each row's disName and price by position, and an item click that closes the dialog before
 * passing the chosen JSONObject to the callback. Each create call makes a new dialog over the same
 * array.
 */
package com.melvotro.uc;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvotro.R;
import com.melvotro.onekit.CALLBACK;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Dialog listing the seller's delivery methods {disId, disName, price}. A tap hands the chosen
 * item to the callback (run(false, item)) and closes the dialog.
 */
public class TransportDialog extends Dialog {

    /**
     * Private, so dialogs are made only through Builder.create.
     */
    private TransportDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private CALLBACK callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCallback(CALLBACK callback) {
            this.callback = callback;
            return this;
        }

        /**
         * The click handler reads the builder's callback field when a tap happens, so a later
         * setCallback on the same builder also affects dialogs already created.
         */
        public Dialog create(final JSONArray data) {
            final TransportDialog dialog = new TransportDialog(context);
            // Must come before setContentView, because window features cannot be requested once
            // content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(context).inflate(R.layout.uc_transport_dialog, null);
            ListView listView = (ListView) view.findViewById(R.id.transport_list);
            listView.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    // The adapter holds the array itself, so the row count follows the array's
                    // current length.
                    return data.length();
                }

                @Override
                public Object getItem(int position) {
                    return data.optJSONObject(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Recycled rows are reused, and only new ones are inflated.
                    if (convertView == null) {
                        convertView = LayoutInflater.from(context).inflate(R.layout.row_transport, parent, false);
                    }
                    // optString gives "" for a missing key, so an entry without a price shows just
                    // "￥".
                    JSONObject item = data.optJSONObject(position);
                    ((TextView) convertView.findViewById(R.id.transport_name)).setText(item.optString("disName"));
                    ((TextView) convertView.findViewById(R.id.transport_price)).setText("￥" + item.optString("price"));
                    return convertView;
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The dialog is closed first, then the callback runs with the chosen entry;
                    // without a callback the tap only closes the dialog.
                    dialog.dismiss();
                    if (callback != null) {
                        callback.run(false, data.optJSONObject(position));
                    }
                }
            });
            dialog.setContentView(view);
            return dialog;
        }
    }
}
