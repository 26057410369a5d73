// Stand-in for the app's content and ad server: serves the ad config, the shop catalogue, the item
// files and the house ads from made-up files under stubs/server-data, on this machine only.
package app.standin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Listens on localhost at the port of the setting {@code standin.port} (0, the default, takes a free
 * one) and serves the folder of the setting {@code standin.data} (default {@code stubs/server-data}).
 * In JSON files {@code ${base}} is replaced by the server's own address. On start it sets
 * {@code server.url}, the setting the app reads its server address from.
 */
public class StandInServer {
    public static String baseUrl;

    public static synchronized String start() throws IOException {
        if (baseUrl != null) return baseUrl;
        File root = new File(System.getProperty("standin.data", "stubs/server-data"));
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger("standin.port", 0)), 0);
        String base = "http://localhost:" + server.getAddress().getPort() + "/";
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            byte[] body = null;
            if (!exchange.getRequestURI().getPath().contains("..") && file.isFile()) {
                body = Files.readAllBytes(file.toPath());
                if (file.getName().endsWith(".json")) {
                    body = new String(body, StandardCharsets.UTF_8).replace("${base}", base)
                            .getBytes(StandardCharsets.UTF_8);
                    exchange.getResponseHeaders().set("Content-Type", "application/json");
                }
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        System.setProperty("server.url", base);
        baseUrl = base;
        return base;
    }
}
