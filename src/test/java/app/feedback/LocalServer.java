package app.feedback;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The local replacement of the feedback form and the version server (the manifest and
 * R.string.version_server_url point at localhost:8765): keeps each request as "path body" and
 * answers 200; the version paths get {@code onlineVersion}.
 */
public final class LocalServer implements AutoCloseable {
    public static final int PORT = 8765;
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public volatile String onlineVersion = "0";
    private final HttpServer server;

    public LocalServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer = ("{\"code\":200,\"data\":{\"version\":\"" + onlineVersion + "\"}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
            requests.add(exchange.getRequestURI().getPath() + " " + body);
        });
        server.start();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
