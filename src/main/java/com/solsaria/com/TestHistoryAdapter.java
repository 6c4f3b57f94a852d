/*
 * Binds stored speed tests to the history list: ArrayAdapter holds the list, and getView fills one
 * row's text views from one item_test at the same position.
 */
package com.solsaria.com;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solsaria.com.data.model.item_test;
import com.solsaria.com.utils.AppUtils;

import java.util.List;

/**
 * One row per stored test, in the order of the given list.
 */
public class TestHistoryAdapter extends ArrayAdapter<item_test> {

    public TestHistoryAdapter(List<item_test> data, Context context) {
        super(context, R.layout.item_history, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false because the list view adds the row itself.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_history, parent, false);
        }
        // A recycled row keeps its old texts until the lines below overwrite every field, so none
        // of the previous item's text survives.
        item_test test = getItem(position);
        ((TextView) convertView.findViewById(R.id.history_date)).setText(AppUtils.formatTimestamp(test.getTimestamp()));
        ((TextView) convertView.findViewById(R.id.history_network)).setText(test.getNetwork());
        ((TextView) convertView.findViewById(R.id.history_server)).setText(test.getServer());
        ((TextView) convertView.findViewById(R.id.history_ping)).setText(test.getPin());
        ((TextView) convertView.findViewById(R.id.history_download)).setText(test.getDownload());
        ((TextView) convertView.findViewById(R.id.history_upload)).setText(test.getUpload());
        return convertView;
    }
}
