/*
 * Stand-in for the hospital's API server (api.hospital.example:9999): a small HTTP server on the
 * loopback address at a port chosen at start. It keeps what it is told (reply status per order,
 * chat records, device reports) and answers from it in the envelope {"code":200,"msg":"ok","data":..}.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class HospitalBackend {
    public static final String GETVERSION = "/client-biz/version/getVersion";
    public static final String GET_REPLY_STATUS = "/client-biz/askorder/getReplyStatus";
    public static final String UPDATE_REPLY_STATUS = "/client-biz/askorder/updateReplyStatus";
    public static final String SAVE_CHAT_RECORD = "/user-center/saveChatRecord";
    public static final String UPDATE_CHAT_RECORD = "/user-center/updateChatRecord";
    public static final String DEVICEPOST = "/user-center/saveDevice";

    private final HttpServer server;
    private final String docUrl;
    private final String docVersion;
    private final Map<String, String> replyStatus = new ConcurrentHashMap<>();
    private final List<String> replyStatusQueries = new CopyOnWriteArrayList<>();
    private final List<String> savedChatRecords = new CopyOnWriteArrayList<>();
    private final List<String> updatedChatRecords = new CopyOnWriteArrayList<>();
    private final List<String> deviceReports = new CopyOnWriteArrayList<>();

    private HospitalBackend(String docUrl, String docVersion) throws IOException {
        this.docUrl = docUrl;
        this.docVersion = docVersion;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    public static HospitalBackend start(String docUrl, String docVersion) {
        try {
            HospitalBackend backend = new HospitalBackend(docUrl, docVersion);
            backend.server.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Query strings of the getReplyStatus and updateReplyStatus calls, in order. */
    public List<String> replyStatusQueries() {
        return replyStatusQueries;
    }

    public List<String> savedChatRecords() {
        return savedChatRecords;
    }

    public List<String> updatedChatRecords() {
        return updatedChatRecords;
    }

    public List<String> deviceReports() {
        return deviceReports;
    }

    public String replyStatus(String orderId) {
        return replyStatus.getOrDefault(orderId, "0");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonElement data = JsonNull.INSTANCE;
        switch (path) {
            case GETVERSION:
                JsonObject html = new JsonObject();
                html.addProperty("docUrl", docUrl);
                JsonObject android = new JsonObject();
                android.addProperty("docVersion", docVersion);
                JsonObject version = new JsonObject();
                version.add("html", html);
                version.add("android", android);
                data = version;
                break;
            case GET_REPLY_STATUS:
                replyStatusQueries.add(query);
                data = new JsonPrimitive(replyStatus(orderId(query)));
                break;
            case UPDATE_REPLY_STATUS:
                replyStatusQueries.add(query);
                replyStatus.put(orderId(query), "1");
                data = new JsonPrimitive("1");
                break;
            case SAVE_CHAT_RECORD:
                savedChatRecords.add(body);
                break;
            case UPDATE_CHAT_RECORD:
                updatedChatRecords.add(body);
                break;
            case DEVICEPOST:
                deviceReports.add(body);
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("msg", "ok");
        answer.add("data", data);
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String orderId(String query) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("orderId=")) {
                return java.net.URLDecoder.decode(pair.substring(8), StandardCharsets.UTF_8);
            }
        }
        return "";
    }
}
