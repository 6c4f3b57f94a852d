/*
 * Turns a list of hostbean scan results into rows of item_user_list and gives special treatment to
 * the phone's own address and the gateway. getView compares each host's IP with the local and
 * gateway IPs, sets texts and icons, and writes a knownDefault flag back onto the host.
 * UsersFragment reads that flag through isknownDefault to skip its menu for those rows. The list
 * passed in is shared with the caller, which adds, clears and notifies.
 */
package com.solsaria.com.ui.users;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsaria.com.R;
import com.solsaria.com.data.objects.hostbean;
import com.solsaria.com.scan.NetworkUtils;

import java.util.ArrayList;

public class HostListAdapter extends ArrayAdapter<hostbean> {
    /**
     * The same list object goes to super, so getItem(position) and hosts.get(position) are the
     * same element.
     */
    private ArrayList<hostbean> hosts;
    Context context;

    // View lookup cache
    private static class ViewHolder {
        TextView ipText;
        TextView macText;
        TextView deviceText;
        TextView nameText;
        ImageView knownView;
        ImageView avatarView;
    }

    public HostListAdapter(ArrayList<hostbean> data, Context context) {
        super(context, R.layout.item_user_list, data);
        this.hosts = data;
        this.context = context;
    }



    /**
     * The flag is written in getView, so it reflects the last time that row was drawn.
     */
    public Boolean isknownDefault(int position){
        return  hosts.get(position).getKnownDefault();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        hostbean user = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        // Both addresses are looked up for every row, so a network change shows on the next
        // redraw.
        String userIP = NetworkUtils.getLocalIpAddress();
        String routerIP = NetworkUtils.getGatewayIpAddress(context);

        // New rows look up their views once and keep them in a ViewHolder tag. Recycled rows take
        // the holder from the tag instead.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.item_user_list, parent, false);
            viewHolder.ipText = convertView.findViewById(R.id.ip_user);
            viewHolder.macText = convertView.findViewById(R.id.mac_user);
            viewHolder.deviceText = convertView.findViewById(R.id.device_user);
            viewHolder.avatarView = convertView.findViewById(R.id.avatar);
            viewHolder.knownView = convertView.findViewById(R.id.image_known);
            viewHolder.nameText = convertView.findViewById(R.id.name_user);

            convertView.setTag(viewHolder);

        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();


        }

        // These defaults are set every time, because a recycled row may still show the own-device
        // or router texts of another host.
        viewHolder.ipText.setText(user.getIp());
        viewHolder.macText.setText(user.getMac());
        viewHolder.deviceText.setText(user.getName());
        viewHolder.avatarView.setImageResource(R.drawable.ic_department);


        if (userIP.equals(user.getIp())){
            viewHolder.macText.setText(R.string.your_device);
            viewHolder.deviceText.setText(Build.MODEL);
            viewHolder.avatarView.setImageResource(R.drawable.ic_user);



        }
        // If one IP matches both the device and the router, this block runs last, so the router
        // label and icon win.
        if (routerIP.equals(user.getIp())){
            viewHolder.macText.setText(R.string.your_router);
            viewHolder.avatarView.setImageResource(R.drawable.ic_modem);



        }

        // Drawing a row changes the backing list, and the flag is read later by isknownDefault.
        if (userIP.equals(user.getIp()) || routerIP.equals(user.getIp()))
       hosts.get(position).setKnownDefault(true);
        else hosts.get(position).setKnownDefault(false);



        // The icon is red only when the host is not known and is neither the own device nor the
        // router. A null known counts as not known. Examples: null with another IP gives red,
        // false on the router gives green, and true gives green.
        if (user.getKnown()!= null){

            if (!user.getKnown() && !userIP.equals(user.getIp()) && !routerIP.equals(user.getIp())){
                viewHolder.knownView.setImageResource(R.drawable.ic_mistery_red);



            } else {
                viewHolder.knownView.setImageResource(R.drawable.ic_mistery_green);
            }

        } else if (!userIP.equals(user.getIp()) && !routerIP.equals(user.getIp())){
            viewHolder.knownView.setImageResource(R.drawable.ic_mistery_red);



        } else {
            viewHolder.knownView.setImageResource(R.drawable.ic_mistery_green);
        }

        // Only null hides the name view. An empty name, as set by addHost for unknown hosts,
        // leaves it visible with no text.
        if (user.getCustomName() != null){

            viewHolder.nameText.setVisibility(View.VISIBLE);
            viewHolder.nameText.setText(user.getCustomName());

        } else{

            viewHolder.nameText.setText("");
            viewHolder.nameText.setVisibility(View.GONE);
        }

        // Return the completed view to render on screen
        return convertView;
    }
}
