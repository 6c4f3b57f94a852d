// Stand-in for the public speed-test servers: a small HTTP/1.1 server on 127.0.0.1 serving the
// client position, a server list whose entries point at itself, a latency file, download payloads
// of random bytes and an upload endpoint that discards the body. A test or launcher starts it and
// points the app at it with
//     PreferenceHelper.putString(AppConstants.speedTestHostKey, server.getBaseUrl());
package com.solsaria.speedtestserver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves only on the loopback address, with one daemon thread per connection. stop() closes the
 * listening socket and every open connection.
 */
public class SpeedTestServer {

    // The stand-in's own data: the client position it reports and its two list entries
    private static final String CLIENT_LAT = "40.4168";
    private static final String CLIENT_LON = "-3.7038";
    private static final String[][] ENTRIES = {
            // id, lat, lon, name, country, cc
            {"1", "40.4530", "-3.6883", "Stand-in Madrid", "Spain", "ES"},
            {"2", "41.3874", "2.1686", "Stand-in Barcelona", "Spain", "ES"},
    };
    private static final Pattern RANDOM_FILE = Pattern.compile("/speedtest/random(\\d+)x(\\d+)\\.jpg");
    private static final int MAX_SIDE = 4000;
    private static final int IDLE_TIMEOUT_MS = 15000;

    private final ServerSocket serverSocket;
    private final List<Socket> connections = new ArrayList<>();
    private final byte[] payload = new byte[64 * 1024];

    private SpeedTestServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        new Random().nextBytes(payload);
        Thread acceptor = new Thread(this::acceptLoop, "SpeedTestServer-" + getPort());
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public static SpeedTestServer start() throws IOException {
        return start(0);
    }

    public static SpeedTestServer start(int port) throws IOException {
        return new SpeedTestServer(port);
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    // Base address without a trailing slash, e.g. http://127.0.0.1:40123
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException e) {
            // already closed
        }
        synchronized (connections) {
            for (Socket s : connections) {
                try {
                    s.close();
                } catch (IOException e) {
                    // already closed
                }
            }
            connections.clear();
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                synchronized (connections) {
                    connections.add(socket);
                }
                Thread worker = new Thread(() -> serve(socket), "SpeedTestServer-conn");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    // One connection: requests one after another (keep-alive) until the client closes
    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(IDLE_TIMEOUT_MS);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            String requestLine;
            while ((requestLine = readLine(in)) != null) {
                if (requestLine.isEmpty()) {
                    continue;
                }
                String[] parts = requestLine.split(" ");
                if (parts.length < 2) {
                    return;
                }
                Map<String, String> headers = new HashMap<>();
                String line;
                while ((line = readLine(in)) != null && !line.isEmpty()) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                    }
                }
                long received = discardBody(in, headers);
                String path = parts[1].split("\\?")[0];
                boolean close = "close".equalsIgnoreCase(headers.get("connection"));
                respond(out, parts[0], path, received, close);
                out.flush();
                if (close) {
                    return;
                }
            }
        } catch (IOException e) {
            // client gone or idle
        } finally {
            synchronized (connections) {
                connections.remove(socket);
            }
        }
    }

    private void respond(OutputStream out, String method, String path, long received, boolean close) throws IOException {
        if (path.equals("/speedtest-config.php")) {
            send(out, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<settings>\n<client ip=\"127.0.0.1\" lat=\""
                    + CLIENT_LAT + "\" lon=\"" + CLIENT_LON + "\" isp=\"Stand-in\" country=\"ES\"/>\n</settings>\n", close);
        } else if (path.equals("/speedtest-servers-static.php")) {
            String host = "127.0.0.1:" + getPort();
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<settings>\n<servers>\n");
            for (String[] e : ENTRIES) {
                xml.append("<server url=\"http://").append(host).append("/speedtest/upload.php\" lat=\"").append(e[1])
                        .append("\" lon=\"").append(e[2]).append("\" name=\"").append(e[3])
                        .append("\" country=\"").append(e[4]).append("\" cc=\"").append(e[5])
                        .append("\" sponsor=\"Stand-in speed test\" id=\"").append(e[0])
                        .append("\" host=\"").append(host).append("\"/>\n");
            }
            send(out, 200, "text/xml", xml.append("</servers>\n</settings>\n").toString(), close);
        } else if (path.equals("/speedtest/latency.txt")) {
            send(out, 200, "text/plain", "test=test\n", close);
        } else if (path.equals("/speedtest/upload.php") && method.equals("POST")) {
            send(out, 200, "text/plain", "size=" + received, close);
        } else {
            Matcher m = RANDOM_FILE.matcher(path);
            if (m.matches() && method.equals("GET")) {
                // Unlike a real speed-test server, whose random files are actual JPEG images, the
                // body here is side squared bytes of random data, with the side capped at 4000 and
                // the second number ignored. For example, random350x350.jpg gives 350 * 350 =
                // 122500 bytes, written as 65536 and then 56964 from the 64 KiB buffer.
                long side = Math.min(Long.parseLong(m.group(1)), MAX_SIDE);
                long length = side * side;
                writeHead(out, 200, "image/jpeg", length, close);
                for (long left = length; left > 0; left -= payload.length) {
                    out.write(payload, 0, (int) Math.min(left, payload.length));
                }
            } else {
                send(out, 404, "text/plain", "not found", close);
            }
        }
    }

    private static void send(OutputStream out, int code, String type, String body, boolean close) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        writeHead(out, code, type, bytes.length, close);
        out.write(bytes);
    }

    private static void writeHead(OutputStream out, int code, String type, long length, boolean close) throws IOException {
        String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found") + "\r\n"
                + "Content-Type: " + type + "\r\n"
                + "Content-Length: " + length + "\r\n"
                + "Cache-Control: no-cache\r\n"
                + "Connection: " + (close ? "close" : "keep-alive") + "\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
    }

    // Reads and drops the request body (Content-Length or chunked); returns its size
    private static long discardBody(InputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            long total = 0;
            while (true) {
                String sizeLine = readLine(in);
                if (sizeLine == null) {
                    throw new IOException("truncated body");
                }
                long size = Long.parseLong(sizeLine.split(";")[0].trim(), 16);
                if (size == 0) {
                    String trailer;
                    while ((trailer = readLine(in)) != null && !trailer.isEmpty()) {
                        // skip trailers
                    }
                    return total;
                }
                skip(in, size);
                readLine(in);
                total += size;
            }
        }
        String length = headers.get("content-length");
        long size = length == null ? 0 : Long.parseLong(length);
        skip(in, size);
        return size;
    }

    private static void skip(InputStream in, long count) throws IOException {
        byte[] buf = new byte[16384];
        while (count > 0) {
            int n = in.read(buf, 0, (int) Math.min(buf.length, count));
            if (n < 0) {
                throw new IOException("truncated body");
            }
            count -= n;
        }
    }

    // One header line without CRLF, or null at end of stream
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        if (b == -1 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }
}
