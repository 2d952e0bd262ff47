package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the case-sharing (SonoShare) server whose address the app takes from a scanned QR
 * code, written from View/Setting/SonoShareActivity and remoteservice/network/sonoshare; not the
 * maker's server. Listens on loopback; a run points the app here by storing
 * getBaseUrl() + "/share?expireTime=<seconds>" under SP QR_RESULT (SonoShareActivity.QR_RESULT).
 * - GET /ping: {"code":200,"msg":"pong <n>"}, n counting the pings.
 * - GET /case-list?timestamp&g_lang[&skipRefresh]: an HTML page listing the cases this server holds
 *   (addCase), titled in the asked language (zh or English); each entry calls the JS bridge
 *   android.download(<case URL>), and the loaded page calls android.isHomePage(true) and
 *   android.loadSuccess(true).
 * - GET /cases/<name>: the case file's bytes.
 */
public class SonoShareServer implements Closeable {

    private final HttpServer server;
    private final Map<String, byte[]> cases = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private int pings;

    /** port 0 takes any free port. */
    public SonoShareServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Holds a case file; the list page offers it for download under /cases/<name>. */
    public void addCase(String name, byte[] content) {
        cases.put(name, content);
    }

    /** The path and query of every request. */
    public List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    public synchronized int getPingCount() {
        return pings;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestURI().toString());
        if (path.equals("/ping")) {
            int count;
            synchronized (this) {
                count = ++pings;
            }
            HttpSupport.sendJson(exchange, 200, "{\"code\":200,\"msg\":\"pong " + count + "\"}");
        } else if (path.equals("/case-list")) {
            caseList(exchange);
        } else if (path.startsWith("/cases/") && cases.containsKey(path.substring("/cases/".length()))) {
            HttpSupport.send(exchange, 200, "application/octet-stream", cases.get(path.substring("/cases/".length())));
        } else {
            HttpSupport.send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void caseList(HttpExchange exchange) throws IOException {
        Map<String, String> query = HttpSupport.query(exchange);
        boolean chinese = query.getOrDefault("g_lang", "").startsWith("zh");
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        StringBuilder page = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>")
                .append(chinese ? "病例列表" : "Case list").append("</title></head>\n<body><h1>")
                .append(chinese ? "病例列表" : "Case list").append("</h1>\n<ul>\n");
        synchronized (cases) {
            for (Map.Entry<String, byte[]> entry : cases.entrySet()) {
                String url = base + "/cases/" + URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8).replace("+", "%20");
                page.append("<li><a href=\"#\" onclick=\"android.download('").append(url).append("');return false;\">")
                        .append(escapeHtml(entry.getKey())).append("</a> (").append(entry.getValue().length).append(" bytes)</li>\n");
            }
        }
        page.append("</ul>\n<script>if (window.android) { android.isHomePage(true); android.loadSuccess(true); }</script>\n</body></html>\n");
        HttpSupport.send(exchange, 200, "text/html; charset=utf-8", page.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String escapeHtml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
