/*
 * Requests are handled on HttpServer's default dispatch thread while tests call events() from
 * their own thread, so the list is guarded by this object's lock and handed out as a copy. A GET
 * of "events" gets a 404. A reply with no body is sent with length -1, which means no body
 * follows.
 */
package stubs;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the SDK's server, written for this project: the real one is not to be had. It
 * answers, on a free localhost port:
 * GET /api/2/apps/APP/configuration and GET /api/2/apps/APP/playlist with the files
 * DATA/APP/configuration.json and DATA/APP/playlist.json, and takes the JSON array of events
 * POSTed to /api/2/apps/APP/events, keeping them for whoever reads {@link #events()}.
 * An app id with no folder, or a missing file, gets 404.
 */
public final class ArtisanServerStub implements AutoCloseable {

    private final File dataFolder;
    private final HttpServer server;
    private final List<Map<String, Object>> events = new ArrayList<>();

    public ArtisanServerStub(File dataFolder) throws IOException {
        this.dataFolder = dataFolder;
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/api/2/apps/", this::handle);
        server.start();
    }

    /** The "host:port" to give the app. */
    public String hostPort() {
        return "localhost:" + server.getAddress().getPort();
    }

    /** The events received so far, oldest first. */
    public synchronized List<Map<String, Object>> events() {
        return new ArrayList<>(events);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");  // "", api, 2, apps, APP, resource
        File appFolder = path.length == 6 ? new File(dataFolder, path[4]) : null;
        int status = 404;
        byte[] body = new byte[0];
        if (appFolder != null && appFolder.isDirectory()) {
            String method = exchange.getRequestMethod();
            String resource = path[5];
            File file = new File(appFolder, resource + ".json");
            if (method.equals("GET") && !resource.equals("events") && file.isFile()) {
                status = 200;
                body = Files.readAllBytes(file.toPath());
            } else if (method.equals("POST") && resource.equals("events")) {
                List<Map<String, Object>> received = new ObjectMapper().readValue(readAll(exchange.getRequestBody()),
                        new TypeReference<List<Map<String, Object>>>() { });
                synchronized (this) {
                    events.addAll(received);
                }
                status = 200;
                body = ("{\"received\": " + received.size() + "}").getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
