// Stand-in for the config server, which can't be had here: an HTTP server on loopback that answers
// GET /v1/getFlags from the feature configs and experiment ids that its starter gives it.
package configserver;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class ConfigServer {
    /** Feature name to its config JSON; the starter may change it while the server runs. */
    private final Map<String, String> configs;
    private final List<String> testIds;
    private HttpServer server;
    private int port;

    public ConfigServer(Map<String, String> configs, List<String> testIds) {
        this.configs = configs;
        this.testIds = testIds;
    }

    /** Starts on a free loopback port, or again on the one it had; returns the getFlags URL. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        port = server.getAddress().getPort();
        server.createContext("/v1/getFlags", exchange -> {
            String name = null;
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("name=")) {
                    name = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
                }
            }
            byte[] body;
            try {
                JSONObject features = new JSONObject();
                String config = name == null ? null : configs.get(name);
                if (config != null) {
                    features.put(name, new JSONObject().put("config", new JSONObject(config)));
                }
                body = new JSONObject().put("code", 0).put("data", new JSONObject().put("features", features)
                        .put("ab_result", new JSONObject().put("test_ids", new JSONArray(testIds))))
                        .toString().getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                throw new IOException(e);
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + port + "/v1/getFlags";
    }

    public void stop() {
        server.stop(0);
    }
}
