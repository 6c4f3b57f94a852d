/*
 * Shows the devices found on the current Wi-Fi network and lets the user mark each one known or
 * unknown, or give it a name. The host list comes from the hostbean table at start, and a ScanTask
 * runs when the table is empty or on pull-to-refresh. Each onHostFound turns a WifiInfoParcel into
 * a hostbean, checks device_known by MAC, and appends it. Every change to known state or name
 * rewrites the whole hostbean table from the in-memory list, as do onScanFinished with a non-empty
 * list and onDestroy.
 */
package com.solsaria.com.ui.users;

import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import co.blankkeys.animatedlinegraphview.AnimatedLineGraphView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.solsaria.com.AlertRateFragment;
import com.solsaria.com.R;
import com.solsaria.com.ads.AdConsentManager;
import com.solsaria.com.ads.InterstitialAds;
import com.solsaria.com.data.model.device_known;
import com.solsaria.com.data.objects.hostbean;
import com.solsaria.com.database.CupboardDbHelper;
import com.solsaria.com.parcel.ScanTask;
import com.solsaria.com.parcel.WifiInfoParcel;
import com.solsaria.com.scan.NetworkUtils;
import com.solsaria.com.utils.PreferenceHelper;

import java.util.ArrayList;

import nl.qbusict.cupboard.CupboardFactory;
import nl.qbusict.cupboard.DatabaseCompartment;

public class UsersFragment extends Fragment implements ScanTask.ScanListener {

    HostListAdapter adapter;
    /**
     * This is the list the adapter reads and the snapshot written back to the hostbean table.
     * onCreateView replaces it with the stored rows.
     */
    private ArrayList<hostbean> hosts;

    ListView listView;
    View rootView;
    SwipeRefreshLayout swipeRefresh;
    ScanTask scanTask;
    private AdView adView;
    SQLiteDatabase database;
    CupboardDbHelper dbHelper;
    AnimatedLineGraphView graphView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        UsersViewModel homeViewModel;
        homeViewModel = ViewModelProviders.of(this).get(UsersViewModel.class);

        View root = inflater.inflate(R.layout.fragment_users_dashboard, container, false);
        rootView = root;

        listView=root.findViewById(R.id.listusers);
        swipeRefresh = root.findViewById(R.id.swipeContainer);

        graphView = root.findViewById(R.id.graph);
        graphView.setVisibility(View.GONE);

        dbHelper = new CupboardDbHelper(getActivity());
        database = dbHelper.getWritableDatabase();

        PreferenceHelper.init(getContext());
        // An empty list and adapter are attached first, then replaced below once the table has
        // been read.
        hosts = new ArrayList<>();
        adapter = new HostListAdapter(hosts, getActivity().getApplicationContext());
        listView.setAdapter(adapter);
        // With no Wi-Fi, a toast shows and the spinner stops. While a scan is running, the handler
        // returns and the spinner stays up. Otherwise the list is cleared and a new scan starts,
        // and onScanFinished later stops the spinner.
        swipeRefresh.setOnRefreshListener(() -> {
            if (!NetworkUtils.isWifiConnected(getContext())) {

                Toast.makeText(getActivity(), R.string.no_internet_wifi, Toast.LENGTH_SHORT).show();
                swipeRefresh.setRefreshing(false);

                return;
            }

            // a scan that is still running is not restarted
            if (scanTask != null && scanTask.running){

                return;

            }

            hosts.clear();

            scanTask = new ScanTask(getActivity(), this);
            scanTask.execute();

        });



        // Loads the hosts saved by the last rewrite. When there are any, they are shown and no
        // scan starts.
        hosts = (ArrayList) CupboardFactory.cupboard().withDatabase(database).query(hostbean.class).list();
        if (!hosts.isEmpty()) {

            adapter = new HostListAdapter(hosts, getActivity().getApplicationContext());
            listView.setAdapter(adapter);

        } else {


            // With an empty table and no Wi-Fi, the empty list shows. With Wi-Fi, a scan starts
            // and the spinner is turned on by hand, since no swipe started it.
            if (!NetworkUtils.isWifiConnected(getContext())) {

                Toast.makeText(getActivity(), R.string.no_internet_wifi, Toast.LENGTH_SHORT).show();
                adapter = new HostListAdapter(hosts, getActivity().getApplicationContext());
                listView.setAdapter(adapter);

            } else if (scanTask == null || !scanTask.running) {

                hosts.clear();
                adapter = new HostListAdapter(hosts, getActivity().getApplicationContext());
                listView.setAdapter(adapter);

                scanTask = new ScanTask(getActivity(), this);
                scanTask.execute();
                swipeRefresh.setRefreshing(true);
            }
        }


        listView.setOnItemLongClickListener((adapterView, view, i, l) -> {

            showHostMenu(i);

            return true;
        });



        adView = root.findViewById(R.id.adView_2);
        adView.loadAd(AdConsentManager.getInstance(getContext()).buildAdRequest());

        AlertRateFragment.showRateDialog(getActivity(), getParentFragmentManager());



        return root;
    }
FragmentTransaction transaction;
    public void showSetNameDialog(String macAddress, int pos){

        // Removing an earlier "setname" dialog in the same transaction keeps at most one on
        // screen.
        transaction = getParentFragmentManager().beginTransaction();
        Fragment prev = getParentFragmentManager().findFragmentByTag("setname");
        if (prev != null) {
            transaction.remove(prev);
        }
        transaction.addToBackStack(null);


        AlertSetName alertSetName;

        // The listener updates the host at the index captured when the menu opened. It then
        // replaces every hostbean row with the current list.
        alertSetName = new AlertSetName(getContext(), pos, macAddress, (mac, position, name) -> {

            hosts.get(position).setKnown(true);
            hosts.get(position).setCustomName(name);
            adapter.notifyDataSetChanged();
            CupboardFactory.cupboard().withDatabase(database).delete(hostbean.class, null, new String[0]);
            CupboardFactory.cupboard().withDatabase(database).put(hosts);
        });
        alertSetName.show(transaction, "setname");

    }

   /**
    * Maps the parcel fields as ssid to IP, bssid to MAC and type to name. A host is known when a
    * device_known row has its MAC, and that row's name (or "") becomes the custom name. The
    * adapter is notified only while the fragment is attached.
    */
   public void addHost(WifiInfoParcel hostbeanParceble){

       hostbean host = new hostbean();
       host.setIp(hostbeanParceble.ssid);
       host.setMac(hostbeanParceble.bssid);
       host.setName(hostbeanParceble.type);

       DatabaseCompartment.QueryBuilder cupboardQuery = CupboardFactory.cupboard().withDatabase(database).query(device_known.class);
       cupboardQuery.withSelection("mac = ?", hostbeanParceble.bssid);
       device_known knoew = (device_known) cupboardQuery.get();
       if (knoew != null){
           host.setKnown(true);
           if (knoew.getName() != null){

               host.setCustomName(knoew.getName());

           } else{

               host.setCustomName("");

           }


       } else {
           host.setKnown(false);
           host.setCustomName("");
       }
       hosts.add(host);
       if (getActivity() != null && adapter != null) {

           adapter.notifyDataSetChanged();
       }

    }


public void showHostMenu(int position){

    hostbean knownHost = hosts.get(position);
    // No menu opens while a scan is running or for the own-device and router rows flagged by the
    // adapter.
    if ((scanTask != null) && scanTask.running)
        return;

    if((adapter != null) && adapter.isknownDefault(position)) return;


    View dialogView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.menu_list_users, null);
    AlertDialog.Builder alertaNormal = new AlertDialog.Builder(getActivity());

    AlertDialog alert = alertaNormal.create();
    Button knownMark = dialogView.findViewById(R.id.bt_mark_known);

    Button unknawnMark = dialogView.findViewById(R.id.bt_mark_unknown);
    Button setName = dialogView.findViewById(R.id.bt_set_name);


    // If a row for the MAC already exists, nothing changes. Otherwise a nameless device_known is
    // inserted, the host is marked known, and the table is saved.
    knownMark.setOnClickListener(view -> {


        alert.dismiss();
        DatabaseCompartment.QueryBuilder cupboardQuery = CupboardFactory.cupboard().withDatabase(database).query(device_known.class);
        cupboardQuery.withSelection("mac = ?", knownHost.getMac());

        device_known knoew = (device_known) cupboardQuery.get();
        if (knoew != null)
            return;

        device_known knownToInsert = new device_known(knownHost.getMac());
        long id = CupboardFactory.cupboard().withDatabase(database).put(knownToInsert);
        if (id > -1) {
            hosts.get(position).setKnown(true);
            adapter.notifyDataSetChanged();
            CupboardFactory.cupboard().withDatabase(database).delete(hostbean.class, null, new String[0]);
            CupboardFactory.cupboard().withDatabase(database).put(hosts);
        }
     });

    // Deletes the device_known row by MAC, which also drops any stored name, then clears the
    // host's known state and name and saves the table.
    unknawnMark.setOnClickListener(view -> {

        alert.dismiss();
        long id = CupboardFactory.cupboard().withDatabase(database).delete(device_known.class, "mac = ?", knownHost.getMac());
        if (id > -1) {
            hosts.get(position).setKnown(false);
            hosts.get(position).setCustomName("");
            adapter.notifyDataSetChanged();
            CupboardFactory.cupboard().withDatabase(database).delete(hostbean.class, null, new String[0]);
            CupboardFactory.cupboard().withDatabase(database).put(hosts);
        }

    });

    setName.setOnClickListener(view -> {

        alert.dismiss();
        showSetNameDialog(knownHost.getMac(), position);


    });





    alert.setView(dialogView);


    alert.show();



}

    @Override
    public void onStart() {
        super.onStart();

        // The adapter is set in onCreateView, which runs before onStart, so the count in the title
        // is available here.
        if (getActivity() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.title_users_dinamic) + " #" + adapter.getCount());

            // The hint shows only on the first start, and the flag is then stored as false.
            // Duration 0 is Snackbar.LENGTH_LONG.
            if(PreferenceHelper.getBoolean("ISFIRSTLAUNCHUSERS",true)) {
                Snackbar snackbar = Snackbar.make(getView(), getString(R.string.pull_to_refresh), 0);
                snackbar.setAction(R.string.ok, view -> {
                });
                snackbar.show();

                PreferenceHelper.putBoolean("ISFIRSTLAUNCHUSERS",false);
            }
        }



    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Saving here lets the next onCreateView load the list instead of scanning.
        CupboardFactory.cupboard().withDatabase(database).delete(hostbean.class, null, new String[0]);
        CupboardFactory.cupboard().withDatabase(database).put(hosts);

    }



    @Override
    public void onScanFinished() {

        // A NullPointerException anywhere in the block, such as a missing action bar, is printed
        // and the remaining steps are skipped.
        try {

            swipeRefresh.setRefreshing(false);
            // An empty result leaves the stored table as it was, even though the in-memory list
            // was cleared.
            if (!hosts.isEmpty()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    adapter.notifyDataSetChanged();

                CupboardFactory.cupboard().withDatabase(database).delete(hostbean.class, null, new String[0]);
                CupboardFactory.cupboard().withDatabase(database).put(hosts);
            }


            if (getActivity() != null) {

                // Shown only when an interstitial has already loaded.
                if (InterstitialAds.getInstance().isLoaded())
                    InterstitialAds.getInstance().show();

                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.title_users_dinamic_2) + " #" + adapter.getCount());
            }

        } catch (NullPointerException e){

            e.printStackTrace();

        }

    }

    @Override
    public void onHostFound(WifiInfoParcel host) {

        // Called once for each host the scan finds.
        addHost(host);
    }
}
