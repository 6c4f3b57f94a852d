/*
 * Binds each wifi_cache in the supplied list to a row inflated from item_more. getView reuses
 * recycled rows through a ViewHolder stored in each row's tag, so the findViewById lookups run
 * only when a row is first inflated. Every call then rewrites the row's texts, the visibility of
 * the password view and the signal icon from the item at that position. The adapter reads from the
 * same list object it passes to ArrayAdapter, so both see the same contents.
 */
package com.solsaria.com.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsaria.com.R;
import com.solsaria.com.data.objects.wifi_cache;

import java.util.ArrayList;

public class WifiListAdapter extends ArrayAdapter<wifi_cache> {

    /**
     * This is the list passed to super; getView indexes it directly, so position must lie within
     * its size.
     */
    private ArrayList<wifi_cache> wifiList;

    Context context;


    /**
     * context is kept only for string lookups in getView, while inflation uses getContext(), which
     * returns the context given to super.
     */
    public WifiListAdapter(ArrayList<wifi_cache> data, Context context) {
        super(context, R.layout.item_more, data);
        this.wifiList = data;
        this.context=context;

    }



    // View lookup cache
    public static class ViewHolder {
        public TextView nameView;
        public TextView frequencyView;
        public TextView capabilitiesView;
        public TextView passwordView;
        public ImageView signalView;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        wifi_cache wifiCatch = wifiList.get(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        // A null convertView means no recycled row is available, so a new row is inflated and its
        // child views are cached once in a ViewHolder.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Passing parent with attachToRoot false lets the layout parameters of item_more apply
            // without adding the row to parent here.
            convertView = inflater.inflate(R.layout.item_more, parent, false);
            viewHolder.nameView = convertView.findViewById(R.id.wifi_name);
            viewHolder.frequencyView = convertView.findViewById(R.id.wifi_frecuency);
            viewHolder.signalView = convertView.findViewById(R.id.intensity);
            viewHolder.capabilitiesView=convertView.findViewById(R.id.wifi_capabilities);
            viewHolder.passwordView=convertView.findViewById(R.id.wifi_posible_pass);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.nameView.setText(wifiCatch.getSsid());
        viewHolder.frequencyView.setText(context.getString(R.string.frecuency)+ " : "+ wifiCatch.getFrecuency() +" MHz");
        viewHolder.capabilitiesView.setText(context.getString(R.string.capabilities)+ " : "+ wifiCatch.getCapabilities());

        // On API 23 and up the channel is appended to the frequency text set above, so a frequency
        // of 2412 and a channel of 1 give a line ending in "2412 MHz   Channel : 1".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            viewHolder.frequencyView.setText(viewHolder.frequencyView.getText()+"   Channel : "+ wifiCatch.getChannel() );
        }


        // Visibility is set on both branches because a recycled row may still carry the state of
        // an earlier item.
        if(wifiCatch.getPresent()){
            viewHolder.passwordView.setVisibility(View.VISIBLE);
        }
        else{
            viewHolder.passwordView.setVisibility(View.GONE);

        }


        // Only levels 0 through 4 select an icon, each picking the drawable with the matching
        // number of bars.
        if (wifiCatch.getLevel()==0){
            viewHolder.signalView.setImageResource(R.drawable.ic_baseline_signal_wifi_0_bar_24px);
        }
        else if(wifiCatch.getLevel()==1){
            viewHolder.signalView.setImageResource(R.drawable.ic_baseline_signal_wifi_1_bar_24px);
        }
        else if(wifiCatch.getLevel()==2){
            viewHolder.signalView.setImageResource(R.drawable.ic_baseline_signal_wifi_2_bar_24px);
        }
        else if(wifiCatch.getLevel()==3){
            viewHolder.signalView.setImageResource(R.drawable.ic_baseline_signal_wifi_3_bar_24px);
        }
        else if(wifiCatch.getLevel()==4){
            viewHolder.signalView.setImageResource(R.drawable.ic_baseline_signal_wifi_4_bar_24px);
        }



        return convertView;
    }




}
