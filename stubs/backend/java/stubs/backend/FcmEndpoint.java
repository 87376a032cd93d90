/*
 * Stand-in for the push service's legacy HTTP send endpoint (POST https://fcm.googleapis.com/fcm/send):
 * checks the "key=..." Authorization header and that the JSON body has "to" and "data", keeps each
 * accepted body where a test can read it, and answers as the service does.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public final class FcmEndpoint implements HttpHandler {

    @SuppressWarnings("unchecked")
    private static List<String> bodies() {
        return (List<String>) Store.state().computeIfAbsent("fcm", k -> new ArrayList<String>());
    }

    /** The JSON bodies accepted so far, oldest first. */
    public static List<String> received() {
        synchronized (Store.state()) {
            return new ArrayList<>(bodies());
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // Any non-empty text after "key=" is accepted here, whereas the real endpoint answers 401
        // to a server key it does not recognize.
        if (auth == null || !auth.startsWith("key=") || auth.length() == "key=".length()) {
            BackendServer.send(exchange, 401, "text/html; charset=UTF-8",
                    "<HTML><HEAD><TITLE>Unauthorized</TITLE></HEAD><BODY><H1>Unauthorized</H1></BODY></HTML>");
            return;
        }
        JsonObject message;
        try {
            JsonElement e = JsonParser.parseString(body);
            message = e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            message = null;
        }
        // Requires "to" and "data", whereas the real endpoint also accepts "registration_ids" or
        // "condition" instead of "to", and "notification" without "data".
        if (message == null || !message.has("to") || !message.has("data")) {
            BackendServer.send(exchange, 400, "text/plain; charset=UTF-8", "JSON_PARSE_ERROR: \"to\" and \"data\" are required");
            return;
        }
        synchronized (Store.state()) {
            bodies().add(body);
        }
        long id = ThreadLocalRandom.current().nextLong(1L, Long.MAX_VALUE);
        JsonObject reply = new JsonObject();
        if (message.get("to").getAsString().startsWith("/topics/")) {
            reply.addProperty("message_id", id);
        } else {
            JsonObject result = new JsonObject();
            result.addProperty("message_id", "0:" + id);
            JsonArray results = new JsonArray();
            results.add(result);
            reply.addProperty("multicast_id", id);
            reply.addProperty("success", 1);
            reply.addProperty("failure", 0);
            reply.addProperty("canonical_ids", 0);
            reply.add("results", results);
        }
        BackendServer.send(exchange, 200, "application/json; charset=UTF-8", reply.toString());
    }
}
