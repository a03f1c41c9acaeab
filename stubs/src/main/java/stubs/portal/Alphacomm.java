/*
 * Stand-in for the Alphacomm online top-up API (JSON-RPC on app.acprepaid.com/api/jsonrpc, served
 * by PortalServer): payment methods, required form fields, accounts (register, login), guest
 * sessions and orders; the checkout page of an order pays it and credits the number's balance.
 * Each call must carry an X-Timestamp header (epoch seconds) within five minutes of the server's
 * clock; otherwise the answer is error -32001 with the server's timestamp as data, which the app
 * sends back. The system property stubs.portal.alphacomm.clockOffset (seconds) moves that clock.
 */
package stubs.portal;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Alphacomm {
    static final int EXPIRED = -32001;
    private static final int INVALID_PARAMS = -32602;
    private static final int UNKNOWN_METHOD = -32601;
    private static final int LOGIN_FAILED = 401;
    private static final int NO_SESSION = 403;
    private static final long TOLERANCE_SECONDS = 300;
    private static final Pattern PRODUCT = Pattern.compile("vf-de-direct-(\\d+)");

    private final Portal portal;
    /** username → {password, details}. */
    private final Map<String, JsonObject> accounts = new HashMap<>();
    /** session → username. */
    private final Map<String, String> sessions = new HashMap<>();
    /** order id → {msisdn, amount (euros), payment, paid}. */
    private final Map<String, JsonObject> orders = new HashMap<>();

    Alphacomm(Portal portal) {
        this.portal = portal;
        for (JsonElement account : portal.alphacommSeed().getAsJsonArray("accounts")) {
            accounts.put(account.getAsJsonObject().get("username").getAsString(), account.getAsJsonObject().deepCopy());
        }
    }

    synchronized JsonObject call(String body, String timestamp) {
        JsonObject request = new Gson().fromJson(body, JsonObject.class);
        JsonElement id = request.get("id");
        long now = System.currentTimeMillis() / 1000 + Long.getLong("stubs.portal.alphacomm.clockOffset", 0);
        long sent;
        try {
            sent = Long.parseLong(timestamp.trim());
        } catch (RuntimeException e) {
            sent = Long.MIN_VALUE;
        }
        if (sent == Long.MIN_VALUE || Math.abs(now - sent) > TOLERANCE_SECONDS) {
            return error(id, EXPIRED, "Request expired", String.valueOf(now));
        }
        JsonObject params = request.has("params") ? request.getAsJsonObject("params") : new JsonObject();
        String method = text(request, "method");
        JsonObject result = new JsonObject();
        switch (method == null ? "" : method) {
            case "get.paymentmethods":
                result.add("methods", portal.alphacommSeed().getAsJsonArray("methods"));
                break;
            case "get.requiredfields":
                JsonElement fields = portal.alphacommSeed().getAsJsonObject("requiredFields").get(String.valueOf(text(params, "payment")));
                if (fields == null) {
                    return error(id, INVALID_PARAMS, "Unknown payment method", null);
                }
                result.add("fields", fields);
                break;
            case "auth.login":
                String username = text(params, "username");
                String password = text(params, "password");
                if (username == null || !username.contains("@")) {
                    return error(id, INVALID_PARAMS, "Invalid username", null);
                }
                if (password != null) {
                    JsonObject account = accounts.get(username);
                    if (account == null || !password.equals(text(account, "password"))) {
                        return error(id, LOGIN_FAILED, "Invalid credentials", null);
                    }
                }
                String session = UUID.randomUUID().toString();
                sessions.put(session, username);
                result.addProperty("session", session);
                break;
            case "order.create":
                return createOrder(id, params);
            case "auth.register":
                String newUser = text(params, "username");
                String newPassword = text(params, "password");
                if (newUser == null || !newUser.contains("@") || newPassword == null || newPassword.isEmpty()) {
                    return error(id, INVALID_PARAMS, "Username and password are required", null);
                }
                if (accounts.containsKey(newUser)) {
                    result.addProperty("type", "registered-duplicate");
                    break;
                }
                JsonObject account = new JsonObject();
                account.addProperty("username", newUser);
                account.addProperty("password", newPassword);
                account.add("details", params.get("details"));
                accounts.put(newUser, account);
                result.addProperty("type", "registered-unconfirmed");
                break;
            default:
                return error(id, UNKNOWN_METHOD, "Method not found", null);
        }
        return answer(id, result);
    }

    /** An order needs a session, a known payment and a product "vf-de-direct-<euros>" for a number. */
    private JsonObject createOrder(JsonElement id, JsonObject params) {
        if (!sessions.containsKey(String.valueOf(text(params, "session")))) {
            return error(id, NO_SESSION, "Invalid session", null);
        }
        String payment = text(params, "payment");
        if (!portal.alphacommSeed().getAsJsonObject("requiredFields").has(String.valueOf(payment))) {
            return error(id, INVALID_PARAMS, "Unknown payment method", null);
        }
        JsonArray products = params.has("products") ? params.getAsJsonArray("products") : new JsonArray();
        if (products.size() != 1) {
            return error(id, INVALID_PARAMS, "Exactly one product is required", null);
        }
        JsonObject product = products.get(0).getAsJsonObject();
        Matcher amount = PRODUCT.matcher(String.valueOf(text(product, "product")));
        String msisdn = text(product, "msisdn") != null ? text(product, "msisdn") : text(params, "msisdn");
        if (!amount.matches() || msisdn == null || msisdn.isEmpty()) {
            return error(id, INVALID_PARAMS, "Invalid product or number", null);
        }
        JsonObject order = new JsonObject();
        order.addProperty("msisdn", msisdn);
        order.addProperty("amount", Integer.parseInt(amount.group(1)));
        order.addProperty("payment", payment);
        order.addProperty("paid", false);
        String orderId = UUID.randomUUID().toString().replace("-", "");
        orders.put(orderId, order);
        JsonObject result = new JsonObject();
        result.addProperty("order", orderId);
        result.addProperty("url", "https://app.acprepaid.com/checkout/" + orderId);
        return answer(id, result);
    }

    /** The checkout page: pays an open order once and credits its number. */
    synchronized String checkout(String orderId) {
        JsonObject order = orders.get(orderId);
        if (order == null) {
            return "<html><body><h1>Bestellung unbekannt</h1></body></html>";
        }
        if (!order.get("paid").getAsBoolean()) {
            order.addProperty("paid", true);
            portal.credit(order.get("msisdn").getAsString(), order.get("amount").getAsInt() * 100L);
        }
        return "<html><body><h1>Zahlung abgeschlossen</h1><p>" + order.get("amount").getAsInt()
                + ",00 € für " + order.get("msisdn").getAsString() + "</p></body></html>";
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject answer(JsonElement id, JsonObject result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("jsonrpc", "2.0");
        answer.add("id", id);
        answer.add("result", result);
        return answer;
    }

    private static JsonObject error(JsonElement id, int code, String message, String data) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        if (data != null) {
            error.addProperty("data", data);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("jsonrpc", "2.0");
        answer.add("id", id);
        answer.add("error", error);
        return answer;
    }
}
