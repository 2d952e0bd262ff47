package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the remote-service work-order server, written from the app's calls
 * (View/Setting/remoteservice/network/WorkOrderApiService and its response classes); not the maker's
 * server. Listens on loopback; the app reads the address from
 * WorkOrderReportManager.kPUWorkOrderServerKey.
 * - POST /upload: multipart parts "files"; each file is kept and gets the next id; answers
 *   {"data":[{"id":n,"type":"IMAGE"|"TEXT","name":..,"size":..}]}, the type from the part's content
 *   type (image/* or text/*).
 * - POST /createWorkOrder: a JSON work order; kept and given the next id when its "type" is REPAIR
 *   or FEEDBACK and every id in "images" / "logFiles" was uploaded here; answers
 *   {"message":..,"data":{"id":n,"workOrder":<the order as received>}}, otherwise
 *   {"code":400,"message":..}.
 * - GET /listAreas, GET /getTags: the areas and labels this server holds.
 */
public class WorkOrderServer implements Closeable {

    private static final String AREAS = "["
            + "{\"areaId\":1,\"zhCN\":\"中国\",\"enUS\":\"China\",\"level\":1,\"province\":["
            + "{\"areaId\":101,\"zhCN\":\"北京\",\"enUS\":\"Beijing\",\"level\":2},"
            + "{\"areaId\":102,\"zhCN\":\"广东\",\"enUS\":\"Guangdong\",\"level\":2}]},"
            + "{\"areaId\":2,\"zhCN\":\"德国\",\"enUS\":\"Germany\",\"level\":1,\"province\":["
            + "{\"areaId\":201,\"zhCN\":\"巴伐利亚\",\"enUS\":\"Bavaria\",\"level\":2}]}]";
    private static final String TAGS = "["
            + "{\"zhCN\":\"无图像\",\"enUS\":\"No image\"},"
            + "{\"zhCN\":\"探头发热\",\"enUS\":\"Probe gets hot\"},"
            + "{\"zhCN\":\"无法连接\",\"enUS\":\"Cannot connect\"}]";
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern PART_NAME = Pattern.compile(" name=\"([^\"]*)\"");
    private static final Pattern CONTENT_TYPE = Pattern.compile("(?i)content-type:\\s*(\\S+)");

    /** One uploaded file as received. */
    public static class UploadedFile {
        public final int id;
        public final String name;
        public final String contentType;
        public final String type;
        public final byte[] content;

        UploadedFile(int id, String name, String contentType, byte[] content) {
            this.id = id;
            this.name = name;
            this.contentType = contentType;
            this.type = contentType.startsWith("image/") ? "IMAGE" : contentType.startsWith("text/") ? "TEXT" : "FILE";
            this.content = content;
        }
    }

    private final HttpServer server;
    private final List<UploadedFile> uploads = Collections.synchronizedList(new ArrayList<>());
    private final List<String> workOrders = Collections.synchronizedList(new ArrayList<>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    /** port 0 takes any free port. */
    public WorkOrderServer(int port) throws IOException {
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

    public List<UploadedFile> getUploads() {
        return new ArrayList<>(uploads);
    }

    /** The work orders accepted, as the JSON received. */
    public List<String> getWorkOrders() {
        return new ArrayList<>(workOrders);
    }

    /** "METHOD path" of every request. */
    public List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String request = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        requests.add(request);
        switch (request) {
            case "POST /upload":
                upload(exchange);
                break;
            case "POST /createWorkOrder":
                createWorkOrder(exchange);
                break;
            case "GET /listAreas":
                HttpSupport.sendJson(exchange, 200, "{\"timestamp\":" + System.currentTimeMillis() + ",\"data\":" + AREAS + "}");
                break;
            case "GET /getTags":
                HttpSupport.sendJson(exchange, 200, "{\"timestamp\":" + System.currentTimeMillis() + ",\"data\":" + TAGS + "}");
                break;
            default:
                HttpSupport.sendJson(exchange, 404, "{\"code\":404,\"message\":\"Not found\"}");
        }
    }

    private void upload(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = BOUNDARY.matcher(contentType == null ? "" : contentType);
        if (!boundary.find()) {
            HttpSupport.sendJson(exchange, 400, "{\"code\":400,\"message\":\"Not a multipart request\"}");
            return;
        }
        // ISO-8859-1 maps every byte to one char, so the file bytes come back unchanged.
        String body = new String(HttpSupport.readBody(exchange), StandardCharsets.ISO_8859_1);
        StringBuilder data = new StringBuilder();
        for (String part : body.split(Pattern.quote("--" + boundary.group(1)))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headersEnd);
            Matcher partName = PART_NAME.matcher(headers);
            Matcher fileName = FILE_NAME.matcher(headers);
            if (!partName.find() || !partName.group(1).equals("files") || !fileName.find()) {
                continue;
            }
            Matcher partType = CONTENT_TYPE.matcher(headers);
            String name = new String(fileName.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            // The part ends with the CRLF that comes before the next boundary.
            byte[] content = part.substring(headersEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            UploadedFile file;
            synchronized (uploads) {
                file = new UploadedFile(uploads.size() + 1, name, partType.find() ? partType.group(1) : "application/octet-stream", content);
                uploads.add(file);
            }
            data.append(data.length() == 0 ? "" : ",")
                    .append("{\"id\":").append(file.id)
                    .append(",\"type\":").append(HttpSupport.quote(file.type))
                    .append(",\"name\":").append(HttpSupport.quote(file.name))
                    .append(",\"size\":").append(content.length).append('}');
        }
        HttpSupport.sendJson(exchange, 200, "{\"data\":[" + data + "]}");
    }

    private void createWorkOrder(HttpExchange exchange) throws IOException {
        String workOrder = new String(HttpSupport.readBody(exchange), StandardCharsets.UTF_8).trim();
        String error = checkWorkOrder(workOrder);
        if (error != null) {
            HttpSupport.sendJson(exchange, 200, "{\"code\":400,\"message\":" + HttpSupport.quote(error) + "}");
            return;
        }
        int id;
        synchronized (workOrders) {
            workOrders.add(workOrder);
            id = workOrders.size();
        }
        HttpSupport.sendJson(exchange, 200, "{\"message\":" + HttpSupport.quote("Work order " + id + " created")
                + ",\"data\":{\"id\":" + id + ",\"workOrder\":" + workOrder + "}}");
    }

    /** The reason the work order is refused, or null. */
    private String checkWorkOrder(String workOrder) {
        if (!workOrder.startsWith("{") || !workOrder.endsWith("}")) {
            return "The work order is not a JSON object";
        }
        String type = stringField(workOrder, "type");
        if (!"REPAIR".equals(type) && !"FEEDBACK".equals(type)) {
            return "Unknown work-order type: " + type;
        }
        for (String field : new String[]{"images", "logFiles"}) {
            String ids = stringField(workOrder, field);
            if (ids == null || ids.isEmpty()) {
                continue;
            }
            for (String id : ids.split(",")) {
                if (!id.matches("[1-9]\\d{0,8}") || Integer.parseInt(id) > uploads.size()) {
                    return "Unknown file id in " + field + ": " + id;
                }
            }
        }
        return null;
    }

    private static String stringField(String json, String name) {
        Matcher matcher = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return matcher.find() ? matcher.group(1) : null;
    }
}
