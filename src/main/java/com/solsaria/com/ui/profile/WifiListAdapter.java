/*
 * Fills the profile list with one row per network in the shared ArrayList handed to the
 * constructor. getView inflates item_wilink_owner and keeps the row's views in a ViewHolder tag,
 * so reused rows skip findViewById. Each bind sets the name, the createdat text, a lock or unlock
 * image from the private flag, and a satellite icon picked at random. Because the icon is picked
 * again whenever a row is rebound, it can change as the list scrolls or refreshes.
 */
package com.solsaria.com.ui.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsaria.com.R;
import com.solsaria.com.data.model.wilink;
import com.solsaria.com.utils.AppUtils;

import java.util.ArrayList;

public class WifiListAdapter extends ArrayAdapter<wilink> implements View.OnClickListener {

    /**
     * The four satellite drawables from which getView picks a random index.
     */
    ArrayList<Integer> icons;

    public WifiListAdapter(ArrayList<wilink> data, Context context) {
        // The data list is used directly, so the activity's add and clear calls followed by
        // notifyDataSetChanged update the rows.
        super(context, R.layout.item_main, data);

        icons = new ArrayList<>();
        icons.add(R.drawable.ic_satellite1);
        icons.add(R.drawable.ic_satellite2);
        icons.add(R.drawable.ic_satellite3);
        icons.add(R.drawable.ic_satellite4);
    }

    @Override
    public void onClick(View v) {
        // Expects the view's tag to hold an Integer position; getView never sets such a tag on
        // rows.
        int position = (Integer) v.getTag();
        Object object = getItem(position);
        wilink wilink = (wilink) object;
    }

    // View lookup cache
    private static class ViewHolder {
        TextView nameView;
        TextView createdAtView;
        ImageView iconView;
        ImageView lockView;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        wilink wilink = getItem(position);
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Rows come from this layout, so the layout id given to the superclass is not used for
            // row views.
            convertView = inflater.inflate(R.layout.item_wilink_owner, parent, false);

            viewHolder.nameView = convertView.findViewById(R.id.wifi_name);
            viewHolder.createdAtView = convertView.findViewById(R.id.wifi_is_private);
            viewHolder.iconView = convertView.findViewById(R.id.imageView);
            viewHolder.lockView = convertView.findViewById(R.id.privat);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.nameView.setText(wilink.getName());
        // The index comes from AppUtils.randomInt(0, 3) and is used directly in the four-entry
        // list.
        viewHolder.iconView.setImageResource(icons.get(AppUtils.randomInt(0, 3)));
        viewHolder.createdAtView.setText(wilink.getCreatedat());
        if (wilink.getPrivate())
            viewHolder.lockView.setImageResource(R.drawable.ic_lock_2);
        else
            viewHolder.lockView.setImageResource(R.drawable.ic_unlock);

        return convertView;
    }
}
