/*
 * Stand-in for the SDK's server, run in-process on a free loopback port for tests. Its answers are
 * packed JSON with a code, as ServerApi expects. The data-file request is a licence request and is
 * always refused (code 50000). A device registration records appId, mac and model and answers 20000;
 * without a mac it answers 40000.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {
    private final HttpServer server;
    private final List<String> registrations = new ArrayList<>();

    public StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sdk/data_file", exchange -> answer(exchange, "50000"));
        server.createContext("/sdk/register_device", exchange -> {
            Map<String, String> form = readForm(exchange);
            String mac = form.get("mac");
            if (mac == null || mac.isEmpty()) {
                answer(exchange, "40000");
                return;
            }
            synchronized (registrations) {
                registrations.add(form.get("appId") + "," + mac + "," + form.get("modelId"));
            }
            answer(exchange, "20000");
        });
        server.start();
    }

    /**
     * @return the address to put in the system property sdk.server.url
     */
    public String getUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    /**
     * @return each registration as "appId,mac,modelId", in order
     */
    public List<String> getRegistrations() {
        synchronized (registrations) {
            return new ArrayList<>(registrations);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, String code) throws IOException {
        String json = "{\"code\":\"" + code + "\"}";
        byte[] packed = Base64.getEncoder().encode(json.getBytes(StandardCharsets.UTF_8));
        exchange.sendResponseHeaders(200, packed.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(packed);
        }
    }
}
