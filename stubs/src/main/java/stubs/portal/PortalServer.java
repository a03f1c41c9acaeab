/*
 * Stand-in for the servers the app talks to, which can't be had here: the operator's prepaid portal
 * (beta.prepaid-portal.example, /cycc-json/json/*.do and the shop finder /geoloc/locator), the
 * config host (/meincallya_v4_config.json.txt and the images it names) and the Alphacomm payment
 * API (app.acprepaid.com, /api/jsonrpc and the checkout pages). One HTTPS server on port 443 of
 * the address the hosts file gives the portal's name (127.0.0.1 in stubs/portal/hosts); the JVM
 * reaches it under the app's own host names through -Djdk.net.hosts.file and trusts its
 * certificate through stubs/portal/portal-trust.p12 (see README.md). Its state is seeded from
 * stubs/portal/seed.json and changed by the requests (Portal, Alphacomm).
 */
package stubs.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class PortalServer {
    /** Folder of the seed data, key store and hosts file; relative to the project root by default. */
    static final String DIR = System.getProperty("stubs.portal.dir", "stubs/portal");
    private static final char[] STORE_PASSWORD = "portalpass".toCharArray();
    /** Set once the server runs, so a second start in the same JVM (another Robolectric sandbox) does nothing. */
    private static final String RUNNING = "stubs.portal.port";

    private final Portal portal;
    private final Alphacomm alphacomm;

    private PortalServer() throws IOException {
        portal = new Portal(DIR + "/seed.json");
        alphacomm = new Alphacomm(portal);
    }

    /** Starts the server on port 443 unless it already runs in this JVM. */
    public static void start() {
        start(443);
    }

    static void start(int port) {
        synchronized (System.getProperties()) {
            if (System.getProperty(RUNNING) != null) {
                return;
            }
            try {
                new PortalServer().listen(port);
            } catch (Exception e) {
                throw new IllegalStateException("portal stand-in did not start on port " + port, e);
            }
            System.setProperty(RUNNING, String.valueOf(port));
        }
    }

    /** Runs the server alone; the optional argument is the port (default 443). */
    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 443);
        System.out.println("portal stand-in listening on https://"
                + InetAddress.getByName(Portal.HOST).getHostAddress() + ":" + System.getProperty(RUNNING));
    }

    private void listen(int port) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DIR + "/portal-server.p12")) {
            keyStore.load(in, STORE_PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, STORE_PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        // Listens where the hosts file sends the portal's name, so runs with different hosts files
        // (e.g. two builds on one machine) don't compete for the same address.
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("beta.prepaid-portal.example"), port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "portal-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            if (path.startsWith("/cycc-json/json/") && path.endsWith(".do")) {
                parseForm(body, params);
                String action = path.substring("/cycc-json/json/".length(), path.length() - ".do".length());
                portalCall(exchange, action, params);
            } else if (path.equals("/meincallya_v4_config.json.txt")) {
                config(exchange);
            } else if (path.startsWith("/images/") && path.endsWith(".png")) {
                send(exchange, 200, "image/png", png(path));
            } else if (path.equals("/geoloc/locator")) {
                parseForm(body, params);
                send(exchange, 200, "application/json", shops(params).toString());
            } else if (path.startsWith("/komfort/")) {
                page(exchange, portal.komfortPage(path.substring("/komfort/".length()), params.get("ref")));
            } else if (path.equals("/api/jsonrpc")) {
                String stamp = exchange.getRequestHeaders().getFirst("X-Timestamp");
                send(exchange, 200, "application/json", alphacomm.call(body, stamp).toString());
            } else if (path.startsWith("/checkout/")) {
                page(exchange, alphacomm.checkout(path.substring("/checkout/".length())));
            } else {
                send(exchange, 404, "text/plain", "Not found: " + path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /**
     * Finds the session (cookie, credentials or the mobile-network login), applies the action and
     * sends the answer with the statusCode/statusMessage the app reads. While the system property
     * stubs.portal.unavailable is true, the portal is down and answers 503.
     */
    private void portalCall(HttpExchange exchange, String action, Map<String, String> params) throws IOException {
        if (Boolean.getBoolean("stubs.portal.unavailable")) {
            send(exchange, 503, "text/plain", "Service unavailable");
            return;
        }
        String cookie = null;
        String cookieHeader = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookieHeader != null) {
            for (String part : cookieHeader.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(Portal.SESSION_COOKIE)) {
                    cookie = pair[1];
                }
            }
        }
        Portal.Answer answer = portal.call(action, cookie, params);
        if (answer.body == null) {
            send(exchange, 404, "text/plain", "Unknown portal action: " + action);
            return;
        }
        if (answer.setCookie != null) {
            exchange.getResponseHeaders().add("Set-Cookie", answer.setCookie);
        }
        send(exchange, 200, "application/json", answer.body.toString());
    }

    /**
     * The published config: seed.json's, or the file that -Dstubs.portal.configFile names, read on
     * each request (404 while it does not exist), as when the operator publishes another config.
     */
    private void config(HttpExchange exchange) throws IOException {
        String file = System.getProperty("stubs.portal.configFile");
        if (file == null) {
            send(exchange, 200, "application/json", portal.config().toString());
        } else if (!Files.exists(Paths.get(file))) {
            send(exchange, 404, "text/plain", "Not found: config");
        } else {
            send(exchange, 200, "application/json", new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        }
    }

    /** Shop finder: shops within radius r of lat/lon, nearest first, or those matching street s, city c and postal code p
     * (at least one given). */
    private JsonObject shops(Map<String, String> params) {
        JsonObject result = new JsonObject();
        JsonArray found = new JsonArray();
        String failure = null;
        int code = 0;
        if (params.get("hash") == null || params.get("hash").isEmpty()) {
            code = 1;
            failure = "Zugriff verweigert.";
        } else if (params.containsKey("lat") && params.containsKey("lon")) {
            double lat = Double.parseDouble(params.get("lat"));
            double lon = Double.parseDouble(params.get("lon"));
            double radius = params.containsKey("r") ? Double.parseDouble(params.get("r")) : 10000;
            List<JsonObject> near = new ArrayList<>();
            for (JsonElement element : portal.shops()) {
                JsonObject shop = element.getAsJsonObject().deepCopy();
                JsonObject geo = shop.getAsJsonObject("geoLocation");
                int distance = (int) Math.round(distance(lat, lon,
                        geo.get("latitudeDeg").getAsDouble(), geo.get("longitudeDeg").getAsDouble()));
                if (distance <= radius) {
                    shop.addProperty("distanceMeters", distance);
                    near.add(shop);
                }
            }
            near.sort(Comparator.comparingInt(shop -> shop.get("distanceMeters").getAsInt()));
            near.forEach(found::add);
        } else if (!(params.getOrDefault("s", "") + params.getOrDefault("c", "") + params.getOrDefault("p", "")).trim().isEmpty()) {
            for (JsonElement element : portal.shops()) {
                JsonObject shop = element.getAsJsonObject();
                if (matches(shop, "street", params.get("s")) && matches(shop, "city", params.get("c"))
                        && matches(shop, "postalCode", params.get("p"))) {
                    found.add(shop);
                }
            }
        } else {
            code = 2;
            failure = "Ungültige Anfrage.";
        }
        if (failure == null && found.size() == 0) {
            code = 3;
            failure = "Es wurde kein Shop gefunden.";
        }
        result.addProperty("error", failure != null);
        result.addProperty("errorCode", code);
        result.addProperty("message", failure);
        result.add("addresses", found);
        return result;
    }

    private static boolean matches(JsonObject shop, String field, String wanted) {
        return wanted == null || wanted.trim().isEmpty()
                || shop.get(field).getAsString().toLowerCase(Locale.GERMANY).contains(wanted.trim().toLowerCase(Locale.GERMANY));
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(a));
    }

    /** A placeholder image for any name the config points at: one solid colour, chosen by the name. */
    private static byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
        Color colour = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, colour.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Sends an HTML page, or follows a redirect when the page is "redirect:<path>". */
    private static void page(HttpExchange exchange, String page) throws IOException {
        if (page.startsWith("redirect:")) {
            exchange.getResponseHeaders().set("Location", page.substring("redirect:".length()));
            exchange.sendResponseHeaders(302, -1);
        } else {
            send(exchange, 200, "text/html", page);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    /** Adds the pairs of a query string or form body; the app escapes only spaces in URL values. */
    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            String[] parts = pair.split("=", 2);
            into.put(decode(parts[0]), parts.length > 1 ? decode(parts[1]) : "");
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }
}
