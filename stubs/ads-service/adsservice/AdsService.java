// Stand-in for the maker's ads service: a small HTTP server on loopback that serves the promoted
// apps from its data file (apps.tsv), counts downloads and clicks, and serves the icon files.
//   java stubs/ads-service/adsservice/AdsService.java [port] [data file]
package adsservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AdsService {
    private final HttpServer server;
    private final Path iconDir;
    private final List<String[]> apps = new ArrayList<>();
    private final Map<String, Integer> downloads = new ConcurrentHashMap<>();
    private final Map<String, Integer> clicks = new ConcurrentHashMap<>();
    private final AtomicInteger requests = new AtomicInteger();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/ads-service/apps.tsv");
        start(port, data);
        System.out.println("ads service stand-in on http://127.0.0.1:" + port + "/");
    }

    public static AdsService start(int port, Path data) throws IOException {
        return new AdsService(port, data);
    }

    private AdsService(int port, Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                apps.add(line.split("\t")); // package name, app name, icon file
            }
        }
        iconDir = data.toAbsolutePath().getParent().resolve("icons");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int requestCount() {
        return requests.get();
    }

    public int downloadCount(String packageName) {
        return downloads.getOrDefault(packageName, 0);
    }

    public int clickCount(String packageName) {
        return clicks.getOrDefault(packageName, 0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (path.startsWith("/icons/")) {
            Path icon = iconDir.resolve(path.substring("/icons/".length())).normalize();
            if (icon.startsWith(iconDir) && Files.isRegularFile(icon)) {
                reply(exchange, 200, "image/png", Files.readAllBytes(icon));
            } else {
                reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.endsWith("/getad.php")) {
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/icons/";
            StringBuilder json = new StringBuilder("{\"success\":1,\"data\":[");
            for (String[] app : apps) {
                if (app[0].equals(form.get("packagename"))) {
                    continue;
                }
                if (json.charAt(json.length() - 1) == '}') {
                    json.append(',');
                }
                json.append("{\"app_name\":").append(quote(app[1]))
                        .append(",\"package_name\":").append(quote(app[0]))
                        .append(",\"app_icon\":").append(quote(base + app[2])).append('}');
            }
            reply(exchange, 200, "application/json", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.endsWith("/updatedownloadcount.php")) {
            text(exchange, String.valueOf(downloads.merge(form.getOrDefault("packagename", ""), 1, Integer::sum)));
        } else if (path.endsWith("/updatecount.php")) {
            text(exchange, String.valueOf(clicks.merge(form.getOrDefault("clickedpackagename", ""), 1, Integer::sum)));
        } else {
            reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void text(HttpExchange exchange, String body) throws IOException {
        reply(exchange, 200, "text/plain", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
