/*
 * Fetches two documents from the speed-test host on its own daemon thread and pulls their data out
 * with regular expressions, not an XML parser. run reads lat and lon from the first client
 * element, then every server element with a numeric id and coordinates plus url and host, into two
 * maps keyed by id. Callers start the thread, poll isFinished, then use the getters; the volatile
 * write to finished after the maps are filled makes their contents visible to the polling thread.
 */
package com.solsaria.com;

import com.solsaria.com.utils.PreferenceHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the client's position and the speed-test server list. Maps are filled before finished is
 * set; on any failure both stay empty and the thread still finishes.
 */
public class ServerFetcher extends Thread {

    /**
     * Applies to connecting and to each single read, not to the whole download.
     */
    private static final int TIMEOUT_MS = 5000;
    /**
     * [^>]* stops at the first '>', so the tag text handed to attributes never runs into the next
     * element.
     */
    private static final Pattern CLIENT = Pattern.compile("<client\\s[^>]*>");
    private static final Pattern SERVER = Pattern.compile("<server\\s[^>]*>");
    /**
     * Captures name and double-quoted value pairs; single-quoted or unquoted values are not picked
     * up. Example: lat="52.1" maps lat to "52.1".
     */
    private static final Pattern ATTR = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    private final String baseUrl;
    private final HashMap<Integer, String> servers = new HashMap<>();
    private final HashMap<Integer, List<String>> serverInfo = new HashMap<>();
    private double latitude;
    private double longitude;
    private volatile boolean finished = false;

    public ServerFetcher() {
        String base = AppConstants.speedTestHost;
        try {
            // The stored host is read once, here, and holds for this instance only.
            base = PreferenceHelper.getString(AppConstants.speedTestHostKey, base);
        } catch (NullPointerException e) {
            // PreferenceHelper not initialised: keep the default
        }
        baseUrl = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
        // Daemon, so a fetch still waiting on the network does not keep the process alive.
        setDaemon(true);
    }

    @Override
    public void run() {
        try {
            Matcher client = CLIENT.matcher(fetch(baseUrl + AppConstants.clientConfigPath));
            if (!client.find()) {
                throw new IOException("no client element");
            }
            HashMap<String, String> c = attributes(client.group());
            // A missing lat or lon makes parseDouble throw, which lands in the outer catch, so the
            // server list is then never requested.
            latitude = Double.parseDouble(c.get("lat"));
            longitude = Double.parseDouble(c.get("lon"));

            Matcher server = SERVER.matcher(fetch(baseUrl + AppConstants.serverListPath));
            while (server.find()) {
                HashMap<String, String> s = attributes(server.group());
                try {
                    int id = Integer.parseInt(s.get("id"));
                    // Parsed only to check that the values are numbers; a failure throws into the
                    // inner catch and the entry is skipped, while the map keeps the original text.
                    Double.parseDouble(s.get("lat"));
                    Double.parseDouble(s.get("lon"));
                    if (s.get("url") == null || s.get("host") == null) {
                        continue;
                    }
                    // [lat, lon, name, country, cc, sponsor, host]
                    servers.put(id, s.get("url"));
                    // name, country, cc and sponsor may be null in this list, since only url and
                    // host are checked. A repeated id overwrites the earlier entry in both maps.
                    serverInfo.put(id, new ArrayList<>(Arrays.asList(s.get("lat"), s.get("lon"),
                            s.get("name"), s.get("country"), s.get("cc"), s.get("sponsor"), s.get("host"))));
                } catch (RuntimeException e) {
                    // incomplete entry: skip it
                }
            }
        } catch (Exception e) {
            // latitude and longitude are not reset here, so after a failure on the server list
            // they can still hold the client position.
            servers.clear();
            serverInfo.clear();
        } finally {
            finished = true;
        }
    }

    private static String fetch(String address) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        // getInputStream throws an IOException for an HTTP error status, which the caller's catch
        // handles.
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // The body is decoded in one piece, so a multi-byte UTF-8 character split across two
            // reads stays intact.
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private static HashMap<String, String> attributes(String element) {
        HashMap<String, String> map = new HashMap<>();
        Matcher m = ATTR.matcher(element);
        while (m.find()) {
            // &amp; is decoded last, so "&amp;lt;" becomes "&lt;" rather than "<". A repeated
            // attribute name keeps its last value.
            map.put(m.group(1), m.group(2).replace("&quot;", "\"").replace("&apos;", "'")
                    .replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
        }
        return map;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Returns the live map itself, which is only settled once isFinished returns true.
     */
    public HashMap<Integer, String> getServers() {
        return servers;
    }

    public HashMap<Integer, List<String>> getServerInfo() {
        return serverInfo;
    }

    /**
     * 0 until the client element has been parsed.
     */
    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
