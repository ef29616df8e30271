package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Backend stand-in: a small HTTP server on 127.0.0.1 that serves the paths the app builds under
 * /index.php from the seed data in stubs/backend/seed and what the app posts to it. Media paths
 * answer a placeholder image; uploaded files are served back under /storage.
 * Start: mvn -q compile exec:java -Dexec.args=PORT
 */
public class BackendServer {
    private final HttpServer http;
    private final Store store;
    private final Map<String, Api.Handler> routes = new HashMap<>();

    /** A server on the given loopback port (0: any free one), loaded with the seed data. */
    public BackendServer(int port) throws Exception {
        store = new Store(new File(System.getProperty("backend.seed", "stubs/backend/seed")));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::answer);
        AccountApi.register(this);
        DirectoryApi.register(this);
        NewsApi.register(this);
        VideoApi.register(this);
        NotificationApi.register(this);
        ComplaintApi.register(this);
        ServiceApi.register(this);
        OfferApi.register(this);
    }

    public BackendServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public Store store() {
        return store;
    }

    public void route(String path, Api.Handler handler) {
        routes.put(path, handler);
    }

    private void answer(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/index.php")) {
                Api.Handler handler = routes.get(path);
                JSONObject body;
                try {
                    body = handler == null ? Api.fail("Unknown endpoint") : handler.handle(new Req(exchange, store));
                } catch (Exception e) {
                    e.printStackTrace();
                    body = Api.fail(e.toString());
                }
                send(exchange, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/storage/")) {
                byte[] data = store.readFile(path.substring("/storage".length()));
                send(exchange, data == null ? 404 : 200, "application/octet-stream", data == null ? new byte[0] : data);
            } else {
                send(exchange, 200, "image/png", placeholder());
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A 64x64 light grey square as a PNG. */
    private static byte[] placeholder() throws IOException {
        int size = 64;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < size; y++) {
                deflate.write(0);
                for (int x = 0; x < size; x++) {
                    deflate.write(new byte[]{(byte) 0xCC, (byte) 0xCC, (byte) 0xCC});
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        png.write(ByteBuffer.allocate(4).putInt(data.length).array());
        png.write(name);
        png.write(data);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("Backend stand-in listening on " + server.baseUrl());
    }
}
