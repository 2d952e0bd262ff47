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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the remote-assistance chat-room app server, written from the app's client
 * Utils/NIM/module/ChatRoomHttpClient; not the maker's server. Listens on loopback; the app reads
 * the address from ChatRoomHttpClient.kPUChatRoomServerKey. Each request is a POST of a JSON
 * object; each answer a JSON object whose "code" is 200 on success, otherwise an error code with
 * "msg".
 * - /createRoom {account, nick}: opens a room owned by the account and answers its new "roomId".
 * - /updateRoomInfo {roomId, account, shareType}: records what the open room shares.
 * - /closeRoom {roomId, account}: closes the open room; only its owner may.
 */
public class ChatRoomServer implements Closeable {

    /** An open room as this server keeps it. */
    public static class Room {
        public final String roomId;
        public final String account;
        public final String nick;
        public volatile String shareType;

        Room(String roomId, String account, String nick) {
            this.roomId = roomId;
            this.account = account;
            this.nick = nick;
        }
    }

    private final HttpServer server;
    private final Map<String, Room> rooms = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private int lastRoomId = 1000;

    /** port 0 takes any free port. */
    public ChatRoomServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The value for the app's setting. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The rooms open now, by room id. */
    public Map<String, Room> getRooms() {
        synchronized (rooms) {
            return new LinkedHashMap<>(rooms);
        }
    }

    /** "path body" of every request. */
    public List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(HttpSupport.readBody(exchange), StandardCharsets.UTF_8);
        requests.add(path + " " + body);
        if (!exchange.getRequestMethod().equals("POST")) {
            answer(exchange, "{\"code\":405,\"msg\":\"POST only\"}");
            return;
        }
        String account = field(body, "account");
        String roomId = field(body, "roomId");
        switch (path) {
            case "/createRoom":
                if (account == null || account.isEmpty()) {
                    answer(exchange, "{\"code\":400,\"msg\":\"No account\"}");
                    return;
                }
                String id;
                synchronized (rooms) {
                    id = String.valueOf(++lastRoomId);
                    rooms.put(id, new Room(id, account, field(body, "nick")));
                }
                answer(exchange, "{\"code\":200,\"roomId\":" + HttpSupport.quote(id) + "}");
                break;
            case "/updateRoomInfo": {
                Room room = ownRoom(exchange, roomId, account);
                if (room != null) {
                    room.shareType = field(body, "shareType");
                    answer(exchange, "{\"code\":200}");
                }
                break;
            }
            case "/closeRoom": {
                Room room = ownRoom(exchange, roomId, account);
                if (room != null) {
                    rooms.remove(roomId);
                    answer(exchange, "{\"code\":200}");
                }
                break;
            }
            default:
                answer(exchange, "{\"code\":404,\"msg\":\"Not found\"}");
        }
    }

    /** The open room of this id owned by this account; otherwise the refusal is sent and null returned. */
    private Room ownRoom(HttpExchange exchange, String roomId, String account) throws IOException {
        Room room = roomId == null ? null : rooms.get(roomId);
        if (room == null) {
            answer(exchange, "{\"code\":404,\"msg\":" + HttpSupport.quote("No open room " + roomId) + "}");
            return null;
        }
        if (!room.account.equals(account)) {
            answer(exchange, "{\"code\":403,\"msg\":" + HttpSupport.quote("Room " + roomId + " is not " + account + "'s") + "}");
            return null;
        }
        return room;
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        HttpSupport.sendJson(exchange, 200, json);
    }

    /** A string member of a flat JSON object, unescaped; null when absent. */
    private static String field(String json, String name) {
        Matcher matcher = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        if (!matcher.find()) {
            return null;
        }
        String text = matcher.group(1);
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != '\\' || i + 1 >= text.length()) {
                value.append(c);
            } else if (text.charAt(i + 1) == 'u' && i + 5 < text.length()) {
                value.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                i += 5;
            } else {
                char escaped = text.charAt(++i);
                value.append(escaped == 'n' ? '\n' : escaped == 't' ? '\t' : escaped == 'r' ? '\r' : escaped);
            }
        }
        return value.toString();
    }
}
