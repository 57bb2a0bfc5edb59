// Stand-in for the news server, which can't be had here: serves the two endpoints the screens call,
// mobile/search/ and mobile/single_post/, on loopback at a free port, from the posts in a data file
// (stubs/posts.json).
package newsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsServer {

    private static final String[] LIST_FIELDS = {"post_id", "date", "title", "category", "attachment"};

    private final JSONArray posts;
    private final HttpServer server;

    public NewsServer(String dataFile) throws IOException, JSONException {
        posts = new JSONArray(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/mobile/search/", this::handle);
        server.createContext("/mobile/single_post/", this::handle);
        server.start();
    }

    /** The base URL the app's endpoint URLs are built on, ending with a slash. */
    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/mobile/";
    }

    public void stop() {
        server.stop(0);
    }

    private JSONObject search(String text) throws JSONException {
        JSONArray found = new JSONArray();
        String wanted = text == null ? "" : text.toLowerCase(Locale.ROOT);
        for (int i = 0; i < posts.length(); i++) {
            JSONObject post = posts.getJSONObject(i);
            if (post.getString("title").toLowerCase(Locale.ROOT).contains(wanted)) {
                found.put(new JSONObject(post, LIST_FIELDS));
            }
        }
        return new JSONObject().put("success", true).put("posts", found);
    }

    private JSONObject singlePost(String postId) throws JSONException {
        for (int i = 0; i < posts.length(); i++) {
            JSONObject post = posts.getJSONObject(i);
            if (String.valueOf(post.getInt("post_id")).equals(postId)) {
                return new JSONObject().put("success", true).put("posts", post);
            }
        }
        return new JSONObject().put("success", false);
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                fields.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8), URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> fields = form(exchange);
        byte[] body;
        try {
            body = (exchange.getHttpContext().getPath().endsWith("/search/")
                    ? search(fields.get("search_text"))
                    : singlePost(fields.get("post_id"))).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
