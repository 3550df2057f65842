// Stand-in for the event's server, which can't be had here: answers every path of
// RestAPIService from a seed data file. Not the real server.
// State (tokens, check-in statuses, leads) lives in memory; lead mails are written
// as text files into an outbox directory instead of being sent.
package eventserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventServer {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String[] CHECKIN_FIELDS = {"code", "_id", "name", "phone", "email", "currentStatus",
            "eventId", "accountId", "createDt", "registrationId", "ticketId", "__v"};
    private static final String[] SCANNER_FIELDS = {"_id", "isEmailOpen", "isOnlyCode", "isOutsideCompany",
            "isAbsence", "isScanOverlap", "eventName", "userName", "type"};
    /** Path -> HTTP method, as RestAPIService declares them. */
    private static final Map<String, String> ROUTES = new HashMap<String, String>();

    static {
        String[] routes = {"GET /account/version", "POST /account/login", "POST /account/logout",
                "GET /checkin/list", "GET /checkin/version", "POST /checkin", "POST /checkin/sync",
                "POST /leadRetrieval/scan", "GET /leadRetrieval/list", "GET /leadRetrieval/count",
                "GET /leadRetrieval/email"};
        for (String route : routes) {
            String[] parts = route.split(" ");
            ROUTES.put(parts[1], parts[0]);
        }
    }

    /** A reply other than 200: its status and message. */
    private static final class HttpError extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One lead: an attendee's code scanned at createDt. */
    private static final class Lead {
        final String code;
        final String createDt;

        Lead(String code, String createDt) {
            this.code = code;
            this.createDt = createDt;
        }
    }

    private final String version;
    private final File outboxDir;
    private final Map<String, JsonObject> scanners = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> attendees = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> tokens = new HashMap<String, JsonObject>();
    /** Scanner login id -> its leads, in scan order. */
    private final Map<String, List<Lead>> leads = new HashMap<String, List<Lead>>();
    private int scanDataVersion = 1;
    private int mailCount = 0;
    private HttpServer server;
    private ExecutorService executor;

    public EventServer(JsonObject data, File outboxDir) {
        this.version = str(data, "version");
        this.outboxDir = outboxDir;
        for (JsonElement e : data.getAsJsonArray("scanners")) {
            JsonObject scanner = e.getAsJsonObject().deepCopy();
            scanners.put(str(scanner, "id"), scanner);
            leads.put(str(scanner, "id"), new ArrayList<Lead>());
        }
        for (JsonElement e : data.getAsJsonArray("attendees")) {
            JsonObject attendee = e.getAsJsonObject().deepCopy();
            attendees.put(str(attendee, "code"), attendee);
        }
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            int status = 200;
            JsonObject body;
            try {
                Map<String, String> params = parseQuery(ex.getRequestURI().getRawQuery());
                // a form body (the login's password) adds its fields
                params.putAll(parseQuery(new BufferedReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).readLine()));
                synchronized (this) {
                    body = dispatch(ex.getRequestMethod(), path, params);
                }
            } catch (HttpError e) {
                status = e.status;
                body = message(e.getMessage());
            } catch (Exception e) {
                status = 500;
                body = message("Server error: " + e);
            }
            byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, bytes.length);
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        } finally {
            ex.close();
        }
    }

    private JsonObject dispatch(String method, String path, Map<String, String> p) throws HttpError, IOException {
        String expected = ROUTES.get(path);
        if (expected == null) {
            throw new HttpError(404, "No such path: " + path);
        }
        if (!expected.equals(method)) {
            throw new HttpError(405, "Method not allowed: " + method + " " + path);
        }
        if (path.equals("/account/version")) {
            return result("version", version);
        }
        if (path.equals("/account/login")) {
            return login(p.get("id"), p.get("password"));
        }
        String token = p.get("token");
        JsonObject scanner = token == null ? null : tokens.get(token);
        if (scanner == null) {
            throw new HttpError(401, "Missing or invalid token");
        }
        List<Lead> mine = leads.get(str(scanner, "id"));
        switch (path) {
            case "/account/logout":
                tokens.remove(token);
                return wrap(new JsonObject());
            case "/checkin/list":
                JsonArray list = new JsonArray();
                for (JsonObject attendee : attendees.values()) {
                    list.add(pick(attendee, CHECKIN_FIELDS));
                }
                return wrap(list);
            case "/checkin/version":
                return result("scanDataVersion", scanDataVersion);
            case "/checkin":
                return checkin(p.get("code"), p.get("status"));
            case "/checkin/sync":
                return sync(p.get("syncData"));
            case "/leadRetrieval/scan":
                return scan(scanner, mine, p.get("code"));
            case "/leadRetrieval/list":
                return leadList(scanner, mine);
            case "/leadRetrieval/count":
                return leadCount(mine);
            default:
                return email(scanner, mine, p.get("email"));
        }
    }

    private JsonObject login(String id, String password) throws HttpError {
        JsonObject scanner = id == null ? null : scanners.get(id);
        if (scanner == null) {
            throw new HttpError(404, "Unknown id: " + id);
        }
        if (!str(scanner, "password").equals(password)) {
            throw new HttpError(401, "Wrong password");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, scanner);
        JsonObject body = new JsonObject();
        body.addProperty("resCode", 200);
        body.addProperty("message", "ok");
        body.addProperty("token", token);
        body.addProperty("tokenLevel", str(scanner, "tokenLevel"));
        body.add("result", pick(scanner, SCANNER_FIELDS));
        return body;
    }

    private JsonObject checkin(String code, String status) throws HttpError {
        JsonObject attendee = code == null ? null : attendees.get(code);
        if (attendee == null) {
            throw new HttpError(405, "Unknown code: " + code);
        }
        if (status == null) {
            throw new HttpError(400, "Missing status");
        }
        if (status.equals(str(attendee, "currentStatus"))) {
            throw new HttpError(409, "Status is already " + status);
        }
        setStatus(attendee, status);
        JsonObject body = pick(attendee, new String[] {"_id", "code", "createDt", "eventId"});
        body.addProperty("isAuth", true);
        return body;
    }

    private JsonObject sync(String syncData) {
        for (String code : syncData == null ? new String[0] : syncData.split(",")) {
            JsonObject attendee = attendees.get(code.trim());
            if (attendee != null && !"checkin".equals(str(attendee, "currentStatus"))) {
                setStatus(attendee, "checkin");
            }
        }
        return result("authCodeVersion", scanDataVersion);
    }

    private void setStatus(JsonObject attendee, String status) {
        attendee.addProperty("currentStatus", status);
        scanDataVersion++;
    }

    private JsonObject scan(JsonObject scanner, List<Lead> mine, String code) throws HttpError {
        if (code == null || !attendees.containsKey(code)) {
            throw new HttpError(404, "Unknown code: " + code);
        }
        if (!bool(scanner, "isScanOverlap")) {
            for (Lead lead : mine) {
                if (lead.code.equals(code)) {
                    throw new HttpError(409, "Already scanned: " + code);
                }
            }
        }
        mine.add(new Lead(code, LocalDateTime.now().format(TIME)));
        return result("code", code);
    }

    private JsonObject leadList(JsonObject scanner, List<Lead> mine) {
        String today = LocalDate.now().toString();
        JsonArray list = new JsonArray();
        int todayCount = 0;
        for (Lead lead : mine) {
            if (lead.createDt.startsWith(today)) {
                todayCount++;
            }
            JsonObject item = new JsonObject();
            item.addProperty("code", lead.code);
            item.addProperty("createDt", lead.createDt);
            item.addProperty("isCompleted", true);
            JsonObject profiles = profilesOf(lead);
            if (profiles != null) {
                item.add("profiles", profiles.deepCopy());
            }
            list.add(item);
        }
        JsonObject result = pick(scanner, new String[] {"isEmailOpen", "isOnlyCode"});
        result.addProperty("totalCount", mine.size());
        result.addProperty("todayCount", todayCount);
        result.add("dataList", list);
        return wrap(result);
    }

    private JsonObject leadCount(List<Lead> mine) {
        Map<String, Integer> perDay = new TreeMap<String, Integer>();
        for (Lead lead : mine) {
            String day = lead.createDt.substring(0, 10);
            Integer n = perDay.get(day);
            perDay.put(day, n == null ? 1 : n + 1);
        }
        return wrap(GSON.toJsonTree(perDay));
    }

    private JsonObject email(JsonObject scanner, List<Lead> mine, String address) throws HttpError, IOException {
        if (address == null || address.indexOf('@') < 0) {
            throw new HttpError(400, "Invalid email address: " + address);
        }
        StringBuilder mail = new StringBuilder();
        mail.append("To: ").append(address).append('\n');
        mail.append("Subject: Leads of ").append(str(scanner, "userName"))
                .append(" at ").append(str(scanner, "eventName")).append('\n');
        for (Lead lead : mine) {
            mail.append(lead.code);
            JsonObject profiles = profilesOf(lead);
            if (profiles != null) {
                for (Map.Entry<String, JsonElement> entry : profiles.entrySet()) {
                    mail.append(", ").append(entry.getValue().getAsString());
                }
            }
            mail.append('\n');
        }
        Files.createDirectories(outboxDir.toPath());
        mailCount++;
        File file = new File(outboxDir, String.format("mail-%03d-%s.txt", mailCount, str(scanner, "id")));
        Files.write(file.toPath(), mail.toString().getBytes(StandardCharsets.UTF_8));
        return result("email", address);
    }

    private JsonObject profilesOf(Lead lead) {
        return attendees.get(lead.code).getAsJsonObject("profiles");
    }

    /** A new object with copies of the given fields of o (absent fields are left out). */
    private static JsonObject pick(JsonObject o, String[] fields) {
        JsonObject copy = new JsonObject();
        for (String field : fields) {
            if (o.has(field)) {
                copy.add(field, o.get(field).deepCopy());
            }
        }
        return copy;
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return params;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    /** {"result": result} */
    private static JsonObject wrap(JsonElement result) {
        JsonObject body = new JsonObject();
        body.add("result", result);
        return body;
    }

    /** {"result": {key: value}} */
    private static JsonObject result(String key, Object value) {
        JsonObject result = new JsonObject();
        result.add(key, GSON.toJsonTree(value));
        return wrap(result);
    }

    /** {"message": message}, the body of every reply other than 200. */
    private static JsonObject message(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        return body;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String dataFile = args.length > 1 ? args[1] : "stubs/eventserver/seed.json";
        try {
            String text = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
            JsonObject data = JsonParser.parseString(text).getAsJsonObject();
            EventServer eventServer = new EventServer(data, new File("target/outbox"));
            int bound = eventServer.start(port);
            System.out.println("Event server on http://127.0.0.1:" + bound + "/");
        } catch (IOException e) {
            System.err.println("Cannot start event server: " + e);
            System.exit(1);
        }
    }
}
