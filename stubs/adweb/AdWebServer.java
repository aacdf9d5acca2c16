// Stand-in for the ad networks' web side (not their real servers), on 127.0.0.1: ad pictures from
// a folder, TuiA's video page, and TuiA's reward check.
package adweb;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * GET /pic/NAME serves the file NAME of the picture folder, or 404. GET /tuia/video?...&device_id=X
 * serves the video page and records X as a visitor. GET /pushTrackCheck?userId=X answers
 * {"ret":1} when X has visited the page, else {"ret":0}.
 */
public class AdWebServer {

    private final HttpServer mServer;
    private final Set<String> mVisitors = ConcurrentHashMap.newKeySet();

    public AdWebServer(final File pictureDir) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/pic/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(pictureDir, exchange.getRequestURI().getPath().substring(5));
                if (file.isFile()) {
                    send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        mServer.createContext("/tuia/video", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String deviceId = param(exchange, "device_id");
                if (deviceId != null) {
                    mVisitors.add(deviceId);
                }
                send(exchange, 200, "text/html", "<html><body>TuiA video</body></html>".getBytes(StandardCharsets.UTF_8));
            }
        });
        mServer.createContext("/pushTrackCheck", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                int ret = mVisitors.contains(String.valueOf(param(exchange, "userId"))) ? 1 : 0;
                send(exchange, 200, "application/json", ("{\"ret\":" + ret + "}").getBytes(StandardCharsets.UTF_8));
            }
        });
        mServer.start();
    }

    /** This server's address for path, such as "/pic/ad.png". */
    public String url(String path) {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + path;
    }

    public void stop() {
        mServer.stop(0);
    }

    private static String param(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }
}
