// Stand-in for the servers that can't be had: the version server and the feedback form. The
// manifest's feedback_submit_url and R.string.version_server_url point at localhost:8765, where
// this answers each request with 200. The version paths get the online version: the system
// property server.version, else the manifest's own versionName. What the feedback form sends is
// kept in requests and appended to target/run/feedback.txt, where a user can read it.
package server;

import android.content.Context;
import android.content.pm.PackageManager;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LocalServer implements AutoCloseable {
    public static final int PORT = 8765;
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public volatile String onlineVersion;
    private final HttpServer server;

    public LocalServer(Context context) throws IOException {
        String own;
        try {
            own = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            own = "0";
        }
        onlineVersion = System.getProperty("server.version", own);
        server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer = ("{\"code\":200,\"data\":{\"version\":\"" + onlineVersion + "\"}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
            String path = exchange.getRequestURI().getPath();
            requests.add(path + " " + body);
            System.out.println("LocalServer: " + path + (path.equals("/formResponse") ? " (feedback kept)" : " answered version " + onlineVersion));
            if (path.equals("/formResponse")) {
                File dir = new File("target/run");
                dir.mkdirs();
                try (Writer out = new FileWriter(new File(dir, "feedback.txt"), StandardCharsets.UTF_8, true)) {
                    out.write(URLDecoder.decode(body, StandardCharsets.UTF_8).replace("&", "\n") + "\n\n");
                }
            }
        });
        server.start();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
