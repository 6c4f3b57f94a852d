/*
 * Shows nearby Wi-Fi networks and the passwords that WilinkRepository reports for them. On
 * creation the list is loaded from the wifi_cache table, and a scan runs only when that table is
 * empty. A pull-to-refresh also rescans. Each scan replaces the list and attaches one repository
 * listener per entry, keyed by its index. onWifiFound then uses that index to mark the entry
 * present and store its password. On destroy the listeners are detached, and the table is
 * rewritten with the current list so that the next start can show it without scanning.
 */
package com.solsaria.com;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.ChildEventListener;
import com.solsaria.com.adapter.WifiListAdapter;
import com.solsaria.com.ads.AdConsentManager;
import com.solsaria.com.data.model.wilink;
import com.solsaria.com.data.objects.wifi_cache;
import com.solsaria.com.database.CupboardDbHelper;
import com.solsaria.com.scan.NetworkUtils;
import com.solsaria.com.ui.login.LoginActivity;
import com.solsaria.com.utils.AppUtils;
import com.solsaria.com.utils.PreferenceHelper;
import com.solsaria.com.wilink.UserAuthManager;
import com.solsaria.com.wilink.WilinkRepository;
import com.thanosfisherman.wifiutils.WifiUtils;

import java.util.ArrayList;

import nl.qbusict.cupboard.CupboardFactory;

public class MoreNetworks extends AppCompatActivity implements WilinkRepository.WilinkListener {
  CupboardDbHelper dbHelper;
  SQLiteDatabase database;
  UserAuthManager session;
  WilinkRepository connector;
  ListView wifiList;
  WifiListAdapter adapter;
  ArrayList<wifi_cache> networks = new ArrayList<>();
  SwipeRefreshLayout swipeContainer;
  /**
   * Holds the listeners returned by listenForNearbyWifi, so that removeListeners can detach them
   * from the repository's database later.
   */
  ArrayList<ChildEventListener> listeners = new ArrayList<>();
  Context context;

  private AdView adView;

  private void addScanResult(final ScanResult result) {
    Log.d("level", String.valueOf(WifiManager.calculateSignalLevel(result.level, 5)));

    // Results with an empty SSID are skipped, so they never get an index or a listener.
    if (!result.SSID.isEmpty()) {
      wifi_cache w = new wifi_cache();

      w.setSsid(result.SSID);
      w.setCapabilities(result.capabilities);
      // calculateSignalLevel with 5 levels maps the raw signal into 0 to 4. For example, a strong
      // signal gives 4 and a very weak one gives 0.
      w.setLevel(WifiManager.calculateSignalLevel(result.level, 5));
      w.setFrecuency(result.frequency);
      w.setPresent(false);

      w.setCapabilities(result.capabilities);

      // On older devices no channel is set, so the entry keeps whatever default wifi_cache has.
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
        w.setChannel(NetworkUtils.frequencyToChannel(result.frequency));
      }

      networks.add(w);
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * The loop index j is the id that onWifiFound later uses to index networks. The list must keep
   * its order and size while these listeners are attached, so the earlier ones are detached first.
   */
  private void rebuildListeners() {
    removeListeners();
    listeners.clear();

    for (int j = 0; j < networks.size(); j++) {
      wifi_cache w = networks.get(j);
      listeners.add(connector.listenForNearbyWifi(w, j));
    }
  }

  private void scanNetworks() {
    swipeContainer.setRefreshing(true);

    runOnUiThread(
            () ->
                    WifiUtils.withContext(MoreNetworks.this)
                            .scanWifi(
                                    scanResults -> {
                                      // The old list is cleared and the adapter notified before
                                      // any results are added, so the list never mixes results
                                      // from two scans.
                                      networks.clear();
                                      adapter.notifyDataSetChanged();

                                      for (ScanResult result : scanResults) {
                                        addScanResult(result);
                                      }

                                      // Listeners are rebuilt only after every result has been
                                      // added, so each index passed in matches the entry's final
                                      // position.
                                      rebuildListeners();

                                      if (networks.size() == 0) {
                                        Toast.makeText(context, R.string.no_data_wifi_more_list, Toast.LENGTH_SHORT)
                                                .show();
                                      }

                                      MoreNetworks.this
                                              .getSupportActionBar()
                                              .setTitle(
                                                      getString(R.string.title_net_dinamic_2)
                                                              + " #"
                                                              + networks.size());

                                      swipeContainer.setRefreshing(false);
                                    })
                            .start());
  }

  @Override
  public void onWilinkLoaded(final wilink result) {
  }

  @Override
  public void onWifiFound(int id, String passNetwork) {
    // id is the index that rebuildListeners gave to this entry; it stays valid only while the list
    // keeps the order and size it had when the listeners were attached.
    networks.get(id).setPresent(true);
    networks.get(id).setPass(passNetwork);
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onDeleted() {
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_more_networks);
    context = this;
    setTitle(R.string.more);

    wifiList = findViewById(R.id.list_wifi_more);
    adapter = new WifiListAdapter(networks, context);
    wifiList.setAdapter(adapter);
    swipeContainer = findViewById(R.id.swipeContainer);

    PreferenceHelper.init(this);
    dbHelper = new CupboardDbHelper(this);
    database = dbHelper.getWritableDatabase();

    connector = new WilinkRepository(this, this);
    session = new UserAuthManager(this);

    swipeContainer.setOnRefreshListener(this::scanNetworks);

    // The query returns a new list, so networks no longer refers to the list the first adapter was
    // built on.
    networks = (ArrayList<wifi_cache>) CupboardFactory.cupboard().withDatabase(database).query(wifi_cache.class).list();

    if (!networks.isEmpty()) {
      // The adapter is rebuilt in both branches so that it wraps the list loaded from the table
      // rather than the earlier empty one.
      adapter = new WifiListAdapter(networks, context);
      wifiList.setAdapter(adapter);

      getSupportActionBar().setTitle(getString(R.string.title_net_dinamic) + " #" + networks.size());
    } else {
      adapter = new WifiListAdapter(networks, context);
      wifiList.setAdapter(adapter);
      scanNetworks();
    }

    wifiList.setOnItemClickListener(
            (parent, view, position, id) -> {
              // An empty password shows a toast. A non-empty one needs a signed-in user: otherwise
              // login opens with startProfile set to false, and otherwise a dialog shows the
              // password with a copy button.
              if (!networks.get(position).getPass().isEmpty()) {
                if (session.getCurrentUser() == null) {
                  Intent intent = new Intent(MoreNetworks.this, LoginActivity.class);
                  intent.putExtra("startProfile", false);
                  startActivity(intent);
                } else {
                  AlertDialog.Builder alertDialog =
                          new AlertDialog.Builder(context, R.style.AlertDialogTheme);
                  alertDialog.setTitle(getResources().getString(R.string.pass));
                  alertDialog.setMessage(networks.get(position).getPass());
                  alertDialog.setCancelable(true);

                  alertDialog.setNegativeButton(
                          getResources().getString(R.string.ok),
                          (dialog, which) -> dialog.cancel());

                  alertDialog.setPositiveButton(
                          getResources().getString(R.string.copiar),
                          (dialog, which) -> {
                            AppUtils.copyToClipboard(context, networks.get(position).getPass());
                          });

                  alertDialog.create().show();
                }
              } else {
                Toast.makeText(context, getString(R.string.empty_list), Toast.LENGTH_SHORT).show();
              }
            });

    adView = findViewById(R.id.adView);
    adView.loadAd(AdConsentManager.getInstance(context).buildAdRequest());
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // The listeners are detached first, so that no callback can reach the list while it is being
    // saved.
    removeListeners();

    // Every cached row is deleted and the current list is written back, so the table always holds
    // only the latest list.
    CupboardFactory.cupboard().withDatabase(database).delete(wifi_cache.class, null, new String[0]);
    CupboardFactory.cupboard().withDatabase(database).put(networks);
    dbHelper.close();
  }

  @Override
  public void onStart() {
    super.onStart();
    getSupportActionBar().setTitle(getString(R.string.title_net_dinamic) + " #" + networks.size());

    // The hint shows once, then the flag is cleared; Home.onDestroy sets it back to true.
    if (PreferenceHelper.getBoolean("ISFIRSTLAUNCHWIFIS", true)) {
      Snackbar snackbar =
              Snackbar.make(findViewById(android.R.id.content), getString(R.string.pull_to_refresh), Snackbar.LENGTH_LONG)
                      .setAction(R.string.ok, v -> {
                      });
      snackbar.show();
      PreferenceHelper.putBoolean("ISFIRSTLAUNCHWIFIS", false);
    }
  }

  /**
   * This method only detaches the listeners; rebuildListeners empties the list itself right after
   * calling it.
   */
  public void removeListeners() {
    if (listeners.size() > 0) {
      for (ChildEventListener listener : listeners) {
        connector.getDatabase().removeEventListener(listener);
        Log.d("Listen", "Eliminando " + listener.toString());
      }
    }
  }
}
