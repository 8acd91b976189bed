/*
 * Replacement of the app's own backend (the *.example hosts of the code), which can't be had:
 * a small HTTP server on 127.0.0.1 with its state in memory. Each area of the app registers its
 * endpoints in a class of its own (Accounts, ...); the app reaches it through the setting
 * "backend.url" (see com.xc.app.two_two_two.http.HostRedirect).
 * Run: mvn -B -ntp compile exec:java@backend [-Dbackend.port=N]
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Backend {

    /** One endpoint: the request's parameters in, the JSON body out. */
    public interface Endpoint {
        Object handle(Map<String, String> params) throws Exception;
    }

    /** A download that names its file (Content-Disposition). */
    public static final class NamedFile {
        final String name;
        final byte[] bytes;

        public NamedFile(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }

    private final Map<String, Endpoint> endpoints = new HashMap<>();
    /** Session tokens handed out at login, with the id of their user. */
    public final Map<String, Integer> tokens = new HashMap<>();
    /** The path of the request being served (the server's one thread serves a request at a time). */
    public String path;
    private HttpServer server;

    /** Registers an endpoint under a path that ends the request's path, e.g. "customer/login". */
    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** The user of a token, or null when the token is unknown (the app's "token invalid"). */
    public Integer userOf(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** Starts on the given port (0 for a free one) and returns the address for "backend.url". */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Starts a backend with every area's endpoints and points the app at it. */
    public static Backend startForApp(int port) throws IOException {
        Backend backend = new Backend();
        Accounts.register(backend);
        RedPacket.register(backend);
        Chat.register(backend);
        Worship.register(backend);
        Zutong.register(backend);
        News news = News.register(backend);
        ClanMap.register(backend);
        Me.register(backend);
        Shares.register(backend, Accounts.of(backend).shareRecords, news);
        Pages.register(backend, news);
        System.setProperty("backend.url", backend.start(port));
        return backend;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        this.path = path;
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8), params);
        } else if (type.startsWith("application/json") && body.length > 0) {
            for (Map.Entry<String, Object> e : JSON.parseObject(new String(body, StandardCharsets.UTF_8)).entrySet()) {
                params.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        Endpoint endpoint = null;
        int matched = 0;
        for (Map.Entry<String, Endpoint> e : endpoints.entrySet()) {
            if (path.endsWith("/" + e.getKey()) && e.getKey().length() > matched) {
                endpoint = e.getValue();
                matched = e.getKey().length();
            }
        }
        int status = 200;
        String out;
        if (endpoint == null) {
            status = 404;
            out = "{\"message\":\"no such endpoint: " + path + "\"}";
        } else {
            try {
                Object result = endpoint.handle(params);
                if (result instanceof NamedFile) {
                    exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + ((NamedFile) result).name + "\"");
                    result = ((NamedFile) result).bytes;
                }
                if (result instanceof byte[]) {
                    // a file (download): sent as it is
                    exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                    exchange.sendResponseHeaders(200, ((byte[]) result).length);
                    try (OutputStream os = exchange.getResponseBody()) {
                        os.write((byte[]) result);
                    }
                    return;
                }
                out = result instanceof String ? (String) result : JSON.toJSONString(result);
            } catch (Exception e) {
                status = 500;
                out = "{\"message\":\"" + e + "\"}";
            }
        }
        System.out.println("backend: " + path + " " + params + " -> " + status);
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        // a page (a String that starts with "<") is HTML, any other answer JSON
        exchange.getResponseHeaders().set("Content-Type", (out.startsWith("<") ? "text/html" : "application/json") + ";charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(key, value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8780;
        startForApp(port);
        System.out.println("backend on " + System.getProperty("backend.url"));
    }
}
