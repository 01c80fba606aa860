package com.jd.ad.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the ad SDK's servers, on 127.0.0.1: the ads (/ad), their pages (/landing), the app
 * config (/config), the event upload (/events) and the tracking links (/track). It keeps what it
 * is sent, for whoever started it to read. Point AdConstants.SERVER_URL at {@link #getUrl()}.
 */
public class AdServer {

    public final HttpServer server;
    /**
     * The template ids the config answers for each placement id.
     */
    public final Map<String, List<Integer>> templateIds = new ConcurrentHashMap<>();
    public final List<String> events = new CopyOnWriteArrayList<>();
    public final List<String> tracked = new CopyOnWriteArrayList<>();

    public AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    String path = exchange.getRequestURI().getPath();
                    if (path.equals("/ad")) {
                        answer(exchange, 200, ad(new JSONObject(read(exchange.getRequestBody()))));
                    } else if (path.equals("/landing")) {
                        answer(exchange, 200, "<html><body>" + exchange.getRequestURI().getQuery() + "</body></html>");
                    } else if (path.equals("/config")) {
                        answer(exchange, 200, config());
                    } else if (path.equals("/events")) {
                        answer(exchange, 200, takeEvents(new JSONArray(read(exchange.getRequestBody()))));
                    } else if (path.equals("/track")) {
                        tracked.add(exchange.getRequestURI().toString());
                        answer(exchange, 200, "");
                    } else {
                        answer(exchange, 404, "");
                    }
                } catch (JSONException e) {
                    answer(exchange, 400, "");
                }
            }
        });
    }

    /**
     * One ad for the placement, format and size asked for; larger ads cost more.
     */
    public String ad(JSONObject request) throws JSONException, IOException {
        String placementId = request.getString("placementId");
        int width = request.getInt("width");
        int height = request.getInt("height");
        String adId = UUID.randomUUID().toString();
        String query = "?pid=" + URLEncoder.encode(placementId, "UTF-8") + "&ad=" + adId;
        JSONObject info = new JSONObject()
                .put("adId", adId)
                .put("price", width * height / 10000.0)
                .put("showUrls", new JSONArray().put(getUrl() + "/track" + query + "&event=show"))
                .put("clickUrls", new JSONArray().put(getUrl() + "/track" + query + "&event=click&touch=__SDKAC__"))
                .put("clickUrl", getUrl() + "/landing" + query)
                .put("items", new JSONArray().put(new JSONObject().put("title",
                        request.getString("format") + " ad for " + placementId + " (" + width + "x" + height + ")")));
        JSONObject content = new JSONObject().put("adInfos", new JSONArray().put(info));
        return new JSONObject().put("adGroups", new JSONArray().put(new JSONObject().put("content", content))).toString();
    }

    public String config() throws JSONException {
        JSONObject positions = new JSONObject();
        for (Map.Entry<String, List<Integer>> entry : templateIds.entrySet()) {
            positions.put(entry.getKey(), new JSONObject().put("templateIds", new JSONArray(entry.getValue())));
        }
        return new JSONObject().put("positions", positions).toString();
    }

    /**
     * Keeps the well-formed reports of the batch and answers with their ids; the rest stay with
     * the sender.
     */
    public String takeEvents(JSONArray batch) throws JSONException {
        JSONArray taken = new JSONArray();
        for (int i = 0; i < batch.length(); i++) {
            JSONObject item = batch.getJSONObject(i);
            String event = item.optString("event");
            if (event.startsWith("{") && new JSONObject(event).has("fields")) {
                events.add(event);
                taken.put(item.getInt("id"));
            }
        }
        return new JSONObject().put("ids", taken).toString();
    }

    public static AdServer start() throws IOException {
        AdServer adServer = new AdServer();
        adServer.server.start();
        return adServer;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    public static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
