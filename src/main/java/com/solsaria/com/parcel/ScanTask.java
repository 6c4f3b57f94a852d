/*
 * Runs a LAN host scan as an AsyncTask: doInBackground takes the /24 prefix from the Wi-Fi IPv4
 * address, hands one probe per address to a 32-thread pool and waits up to a minute. Each probe
 * that gets a reply builds a WifiInfoParcel and publishes it, so onHostFound runs on the main
 * thread once per host, in reply order rather than address order. onScanFinished follows once the
 * wait ends; a cancelled task only clears running.
 */
package com.solsaria.com.parcel;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.text.format.Formatter;
import android.util.Log;

import com.solsaria.com.data.objects.macaddress;
import com.solsaria.com.database.MacDbHelper;

import nl.qbusict.cupboard.CupboardFactory;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Probes the 254 addresses of this device's /24 Wi-Fi subnet and reports every host that answers.
 * ssid carries the IP, bssid the MAC from the neighbour table and type the vendor of its OUI, or
 * the host name when the vendor is unknown.
 */
public class ScanTask extends AsyncTask<Void, WifiInfoParcel, Void> {
    /**
     * With 32 threads and 254 silent addresses the scan takes about eight rounds of this wait.
     */
    private static final int TIMEOUT_MS = 300;

    public interface ScanListener {
        void onHostFound(WifiInfoParcel host);

        void onScanFinished();
    }

    /**
     * Public and unsynchronised; only the main-thread callbacks below write it.
     */
    public boolean running = false;
    private final Context context;
    private final ScanListener listener;

    public ScanTask(Context context, ScanListener listener) {
        // Keeping the application context means the task does not hold on to the calling Activity.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        running = true;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String ip = Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());
        String prefix = ip.substring(0, ip.lastIndexOf('.') + 1);
        // One readable database shared by every probe thread.
        SQLiteDatabase macDb = new MacDbHelper(context).getReadableDatabase();

        ExecutorService pool = Executors.newFixedThreadPool(32);
        // isCancelled is checked only while queuing, so probes already queued still run.
        for (int i = 1; i < 255 && !isCancelled(); i++) {
            String address = prefix + i;
            pool.execute(() -> probe(address, macDb));
        }
        pool.shutdown();
        try {
            // Returns after one minute even if probes are still running.
            pool.awaitTermination(1, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            // Interrupts running probes and drops the ones still queued.
            pool.shutdownNow();
        }
        return null;
    }

    private void probe(String address, SQLiteDatabase macDb) {
        try {
            // A dotted numeric string is parsed directly, with no DNS lookup.
            InetAddress inetAddress = InetAddress.getByName(address);
            // isReachable may use ICMP or fall back to a TCP attempt on port 7, so a host that
            // blocks both counts as absent.
            if (!inetAddress.isReachable(TIMEOUT_MS)) {
                return;
            }
            WifiInfoParcel host = new WifiInfoParcel();
            host.ssid = address;
            // The neighbour table is read fresh for every reachable host, so an entry created by
            // this probe's reply can be seen.
            String mac = readNeighbours().get(address);
            if (mac != null) {
                host.bssid = mac;
            }
            // The OUI is the first six hex digits of the MAC, colons removed and upper-cased:
            // "aa:bb:cc:12:34:56" gives "AABBCC". If host.bssid is null, any exception here is
            // logged and the host is not published.
            macaddress vendor = CupboardFactory.cupboard().withDatabase(macDb).query(macaddress.class)
                    .withSelection("oui = ?", host.bssid.replace(":", "").substring(0, 6).toUpperCase())
                    .get();
            // getHostName may do a reverse lookup; without a name it returns the IP text.
            host.type = vendor != null ? vendor.getCompanyName() : inetAddress.getHostName();
            publishProgress(host);
        } catch (Exception e) {
            Log.d("ScanTask", address + ": " + e);
        }
    }

    /**
     * IP to MAC from the kernel's ARP table; empty where the system has none.
     */
    private static HashMap<String, String> readNeighbours() {
        HashMap<String, String> neighbours = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/net/arp"))) {
            // Reads and drops the header line before the loop.
            String line = reader.readLine();
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
                // Column 4 holds the MAC; all-zero MACs are incomplete entries and are left out.
                if (parts.length >= 4 && !parts[3].equals("00:00:00:00:00:00")) {
                    neighbours.put(parts[0], parts[3]);
                }
            }
        } catch (Exception e) {
            Log.d("ScanTask", "no neighbour table: " + e);
        }
        return neighbours;
    }

    @Override
    protected void onProgressUpdate(WifiInfoParcel... hosts) {
        // Each publishProgress call passes one host, so only the first element is used.
        listener.onHostFound(hosts[0]);
    }

    @Override
    protected void onPostExecute(Void result) {
        running = false;
        // Reached once the pool ended or the one-minute wait ran out.
        listener.onScanFinished();
    }

    @Override
    protected void onCancelled() {
        // onScanFinished is not called on cancel; running is the only sign.
        running = false;
    }
}
