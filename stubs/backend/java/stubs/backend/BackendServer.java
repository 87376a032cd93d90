/*
 * Stand-in for the club's web backend (the .php URLs on the *.example hosts, the member photos, the
 * event images, the file uploads) and for the push service's send endpoint. One server per JVM:
 * HTTPS on 127.0.0.1:443 answering by path whatever host was asked (the JVM's hosts file,
 * stubs/hosts, maps the app's host names here), POST /fcm/send included, with the key store named
 * by javax.net.ssl.trustStore. It speaks no cleartext HTTP. Every reply is computed from the
 * request and the Store, shaped as the app's caller parses it.
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadLocalRandom;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer implements HttpHandler {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String NO_RECORD = "Record is not available";
    /** The UpdateRequest fields updateprofile.php copies onto the member. */
    private static final String[] EDITABLE = {"F_name", "L_name", "M_address1", "M_address2", "M_address3",
            "City", "Email", "Dob", "Name_Spouse", "Wedding"};

    private final Store store = new Store();

    /** Starts the servers once per JVM (also across Robolectric sandboxes); later calls return at once. */
    public static void ensureStarted() {
        Map<String, Object> state = Store.state();
        synchronized (state) {
            if (state.containsKey("https")) {
                return;
            }
            try {
                ExecutorService pool = Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stub-backend");
                    t.setDaemon(true);
                    return t;
                });
                // where the JVM's hosts file puts the app's host names (127.0.0.1 in stubs/hosts)
                InetAddress loopback = InetAddress.getByName("www.backend.example");
                String keyStore = System.getProperty("javax.net.ssl.trustStore");
                char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
                KeyStore ks = KeyStore.getInstance(System.getProperty("javax.net.ssl.trustStoreType", KeyStore.getDefaultType()));
                try (InputStream in = new FileInputStream(keyStore)) {
                    ks.load(in, password);
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, password);
                SSLContext tls = SSLContext.getInstance("TLS");
                tls.init(kmf.getKeyManagers(), null, null);
                HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(tls));
                https.createContext("/", new BackendServer());
                https.createContext("/fcm/send", new FcmEndpoint());
                https.setExecutor(pool);
                https.start();
                state.put("https", https);
            } catch (IOException | GeneralSecurityException e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
        }
    }

    /** The data store the server answers from; tests add their records through it. */
    public static Store store() {
        return new Store();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            route(exchange);
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain; charset=UTF-8", String.valueOf(e));
        }
    }

    private void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        switch (path) {
            case "/app/getdatabycontact.php":
                one(ex, store.login(q.get("contact"), q.get("password")));
                break;
            case "/LionsClub/lodgeallmembers.php":
            case "/club/lodgeallmembers.php":
            case "/LionsClub/getbirthday.php":
                json(ex, success(store.members()));
                break;
            case "/club/getdatabyemail.php":
                one(ex, store.memberByEmail(q.get("email")));
                break;
            case "/photos/imagefetch.php":
                image(ex, store.photo(withoutExtension(q.get("name"))));
                break;
            case "/LionsClub/checkboardmembers.php":
                if (store.isBoardMember(q.get("mobile"))) {
                    json(ex, success(Collections.singletonList(Collections.singletonMap("contact", q.get("mobile")))));
                } else {
                    text(ex, NO_RECORD);
                }
                break;
            case "/LionsClub/getboardmembers.php":
                json(ex, success(store.boardMembers()));
                break;
            case "/LionsClub/getevents.php":
                json(ex, success(store.events()));
                break;
            case "/events/getevents.php":
                json(ex, success(store.eventEntries()));
                break;
            case "/LionsClub/getprofile.php":
                profile(ex);
                break;
            case "/LionsClub/updateprofile.php":
                updateProfile(ex);
                break;
            case "/app/sendotp.php":
                if (store.member(q.get("contact")) != null) {
                    String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
                    store.putCode(q.get("contact"), code);
                    Sms.send(q.get("contact"), code);
                    text(ex, "success");
                } else {
                    text(ex, "fail");
                }
                break;
            case "/app/verifyotp.php":
                String code = store.code(q.get("contact"));
                text(ex, code != null && code.equals(q.get("otp").trim()) ? "success" : "fail");
                break;
            case "/app/changepassword.php":
                text(ex, store.update(q.get("contact"), Collections.singletonMap("Password", q.get("password"))) ? "success" : "fail");
                break;
            case "/club/uploadfiles.php":
                upload(ex);
                break;
            default:
                if (path.startsWith("/LionsClub/Uploads/")) {
                    image(ex, store.photo(withoutExtension(path.substring("/LionsClub/Uploads/".length()))));
                } else if (path.startsWith("/club/uploads/")) {
                    String name = path.substring("/club/uploads/".length());
                    byte[] file = store.upload(name);
                    String type = URLConnection.guessContentTypeFromName(name);
                    if (file == null) {
                        send(ex, 404, "text/plain; charset=UTF-8", "404 Not Found");
                    } else {
                        send(ex, 200, type != null ? type : "application/octet-stream", file);
                    }
                } else {
                    image(ex, store.eventImage(path.substring(1)));
                }
        }
    }

    /** POST {"contact"}: the member's row under each column name and under its index "0".."33". */
    private void profile(HttpExchange ex) throws IOException {
        JsonObject request = body(ex);
        Map<String, String> m = store.member(request.has("contact") ? request.get("contact").getAsString() : "");
        Map<String, Object> reply = new LinkedHashMap<>();
        if (m == null) {
            reply.put("status", "0");
            reply.put("msg", NO_RECORD);
        } else {
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < Store.COLUMNS.size(); i++) {
                row.put(String.valueOf(i), m.get(Store.COLUMNS.get(i)));
                row.put(Store.COLUMNS.get(i), m.get(Store.COLUMNS.get(i)));
            }
            reply.put("status", "1");
            reply.put("msg", "Profile found");
            reply.put("UserProfileData", Collections.singletonList(row));
        }
        json(ex, reply);
    }

    /** POST UpdateRequest: stores the sent fields, and profileimage (Base64 JPEG) when not empty as the photo. */
    private void updateProfile(HttpExchange ex) throws IOException {
        JsonObject request = body(ex);
        String contact = request.has("contact") ? request.get("contact").getAsString() : "";
        Map<String, String> fields = new HashMap<>();
        for (String name : EDITABLE) {
            JsonElement v = request.get(name);
            if (v != null && !v.isJsonNull()) {
                fields.put(name, v.getAsString());
            }
        }
        fields.put("UpdatedStatus", "1");
        Map<String, Object> reply = new LinkedHashMap<>();
        if (store.update(contact, fields)) {
            JsonElement image = request.get("profileimage");
            if (image != null && !image.isJsonNull() && !image.getAsString().trim().isEmpty()) {
                store.setPhoto(contact.trim(), Base64.getMimeDecoder().decode(image.getAsString()));
            }
            reply.put("status", "1");
            reply.put("msg", "Profile Updated Successfully");
        } else {
            reply.put("status", "0");
            reply.put("msg", NO_RECORD);
        }
        json(ex, reply);
    }

    /** multipart/form-data with the parts "type" and "uploaded_file": stores the file under its file name. */
    private void upload(HttpExchange ex) throws IOException {
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = ex.getRequestBody().readAllBytes();
        String boundary = null;
        if (contentType != null && contentType.contains("boundary=")) {
            boundary = contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()).split(";")[0].replace("\"", "").trim();
        }
        boolean stored = false;
        if (boundary != null) {
            byte[] dashBoundary = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, dashBoundary, 0);
            while (at >= 0) {
                int after = at + dashBoundary.length;
                if (after + 1 >= body.length || (body[after] == '-' && body[after + 1] == '-')) {
                    break;
                }
                int headersStart = after + 2;
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
                int end = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd + 4);
                if (end < 0) {
                    break;
                }
                String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
                String name = disposition(headers, "name");
                String filename = disposition(headers, "filename");
                if ("uploaded_file".equals(name) && filename != null && !filename.isEmpty()) {
                    byte[] data = new byte[end - (headersEnd + 4)];
                    System.arraycopy(body, headersEnd + 4, data, 0, data.length);
                    store.putUpload(filename.substring(filename.lastIndexOf('/') + 1), data);
                    stored = true;
                }
                at = end + 2;
            }
        }
        text(ex, stored ? "success" : "fail");
    }

    private static String disposition(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (line.toLowerCase().startsWith("content-disposition:")) {
                for (String param : line.split(";")) {
                    String p = param.trim();
                    if (p.startsWith(key + "=")) {
                        return p.substring(key.length() + 1).replace("\"", "");
                    }
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonElement e = text.trim().isEmpty() ? null : JsonParser.parseString(text);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** Query parameters, decoded; a missing one reads as "". */
    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<String, String>() {
            @Override
            public String get(Object key) {
                String v = super.get(key);
                return v != null ? v : "";
            }
        };
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String withoutExtension(String name) {
        return name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
    }

    private static Map<String, Object> success(List<?> rows) {
        return Collections.singletonMap("success", new ArrayList<>(rows));
    }

    /** One member under "success", or the plain-text "Record is not available". */
    private static void one(HttpExchange ex, Map<String, String> member) throws IOException {
        if (member == null) {
            text(ex, NO_RECORD);
        } else {
            json(ex, success(Collections.singletonList(member)));
        }
    }

    private static void image(HttpExchange ex, byte[] data) throws IOException {
        if (data == null) {
            send(ex, 404, "text/plain; charset=UTF-8", "404 Not Found");
        } else if (data.length > 1 && (data[0] & 0xFF) == 0x89 && data[1] == 'P') {
            send(ex, 200, "image/png", data);
        } else {
            send(ex, 200, "image/jpeg", data);
        }
    }

    private static void json(HttpExchange ex, Object reply) throws IOException {
        send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(reply));
    }

    private static void text(HttpExchange ex, String reply) throws IOException {
        send(ex, 200, "text/plain; charset=UTF-8", reply);
    }

    static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
