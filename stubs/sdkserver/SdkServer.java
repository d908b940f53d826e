// Stand-in for the SDK's server (a game's server, not rebuilt): a small HTTP server on this machine.
// POST /login signs in: an account is taken with the password it was first used with, and another
// password is refused. GET /pay is the pay page, which always ends unpaid: no billing is done here.
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class SdkServer {
    private final HttpServer server;
    private final Map<String, String> passwords = new ConcurrentHashMap<>();

    /** Starts on the host and port of an address such as http://127.0.0.1:18090. */
    public static SdkServer start(String address) throws IOException {
        return new SdkServer(URI.create(address));
    }

    private SdkServer(URI uri) throws IOException {
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/login", this::login);
        server.createContext("/pay", this::pay);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void login(HttpExchange exchange) throws IOException {
        Map<String, String> form;
        try (InputStream in = exchange.getRequestBody()) {
            form = parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        String account = form.getOrDefault("account", "");
        String password = form.getOrDefault("password", "");
        JSONObject answer = new JSONObject();
        try {
            if (account.isEmpty() || password.isEmpty()) {
                answer.put("code", 2).put("msg", "account and password are required");
            } else if (!password.equals(passwords.computeIfAbsent(account, a -> password))) {
                answer.put("code", 1).put("msg", "wrong password");
            } else {
                answer.put("code", 0).put("msg", "ok").put("token", UUID.randomUUID().toString());
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        send(exchange, answer.toString());
    }

    private void pay(HttpExchange exchange) throws IOException {
        send(exchange, "{\"code\":-1,\"msg\":\"unpaid\"}");
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> values = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
