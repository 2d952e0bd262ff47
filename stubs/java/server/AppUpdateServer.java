package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app-update server, written from Utils/Manager/UpdateApp/UpdateAppManager and
 * HttpDownloadUtil; not the maker's server. Listens on loopback; the app reads the address from
 * UpdateAppManager.kPUAppUpdateServerKey. It holds at most one release (setRelease).
 * - GET /software/installPack?project&os&version&language&timestamp&secret: when the held release is
 *   newer than "version" (numbers compared part by part, a leading "V" and non-numeric parts left
 *   out), {"data":{"version":..,"description":..,"installPackId":n}}, else {"data":null}.
 * - GET /software/download/<installPackId>?timestamp&secret: the release's file with its
 *   Content-Length; a "Range: bytes=<from>-" header gets 206 with the rest, or 416 past the end.
 * Both answer 403 unless secret is md5(timestamp + "YOUR_MD5_KEY") in lowercase hex.
 */
public class AppUpdateServer implements Closeable {

    private static final String MD5_KEY = "YOUR_MD5_KEY";

    private final HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final List<String> ranges = Collections.synchronizedList(new ArrayList<>());
    private volatile String version;
    private volatile String description;
    private volatile File apk;
    private volatile int installPackId;

    /** port 0 takes any free port. */
    public AppUpdateServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for the app's setting. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Holds a new release; it gets the next install-pack id, which is returned. */
    public synchronized int setRelease(String version, String description, File apk) {
        this.version = version;
        this.description = description;
        this.apk = apk;
        return ++installPackId;
    }

    /** The path and query of every request. */
    public List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    /** The Range header of every download request ("" when absent). */
    public List<String> getRanges() {
        return new ArrayList<>(ranges);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestURI().toString());
        Map<String, String> query = HttpSupport.query(exchange);
        String timestamp = query.get("timestamp");
        if (timestamp == null || !md5(timestamp + MD5_KEY).equals(query.get("secret"))) {
            HttpSupport.sendJson(exchange, 403, "{\"code\":403,\"msg\":\"Bad secret\"}");
        } else if (path.equals("/software/installPack")) {
            checkVersion(exchange, query.get("version"));
        } else if (path.startsWith("/software/download/")) {
            download(exchange, path.substring("/software/download/".length()));
        } else {
            HttpSupport.sendJson(exchange, 404, "{\"code\":404,\"msg\":\"Not found\"}");
        }
    }

    private void checkVersion(HttpExchange exchange, String askedVersion) throws IOException {
        if (version == null || askedVersion == null || compareVersions(version, askedVersion) <= 0) {
            HttpSupport.sendJson(exchange, 200, "{\"data\":null}");
            return;
        }
        HttpSupport.sendJson(exchange, 200, "{\"data\":{\"version\":" + HttpSupport.quote(version)
                + ",\"description\":" + HttpSupport.quote(description == null ? "" : description)
                + ",\"installPackId\":" + installPackId + "}}");
    }

    private void download(HttpExchange exchange, String id) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        ranges.add(range == null ? "" : range);
        File file = apk;
        if (file == null || !id.equals(String.valueOf(installPackId)) || !file.isFile()) {
            HttpSupport.sendJson(exchange, 404, "{\"code\":404,\"msg\":\"No such install pack\"}");
            return;
        }
        long length = file.length();
        long from = 0;
        if (range != null && range.matches("bytes=\\d{1,18}-")) {
            from = Long.parseLong(range.substring("bytes=".length(), range.length() - 1));
        }
        if (from >= length && range != null) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
            exchange.sendResponseHeaders(416, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        if (range != null) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
        }
        exchange.sendResponseHeaders(range != null ? 206 : 200, length - from == 0 ? -1 : length - from);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(from);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    /** Compares the numeric parts of two versions such as "1.2.3" and "V1.0.0.0.4c82664a7e". */
    static int compareVersions(String a, String b) {
        List<Long> first = numericParts(a);
        List<Long> second = numericParts(b);
        for (int i = 0; i < Math.max(first.size(), second.size()); i++) {
            long x = i < first.size() ? first.get(i) : 0;
            long y = i < second.size() ? second.get(i) : 0;
            if (x != y) {
                return Long.compare(x, y);
            }
        }
        return 0;
    }

    private static List<Long> numericParts(String version) {
        List<Long> parts = new ArrayList<>();
        for (String part : version.replaceFirst("^[vV]", "").split("\\.")) {
            if (!part.matches("\\d{1,18}")) {
                break;
            }
            parts.add(Long.parseLong(part));
        }
        return parts;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
