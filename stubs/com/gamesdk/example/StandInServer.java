/*
 * Unlike remote servers, it listens on a port the system picks at each start, so getUrl() must be
 * read after start(); handle is synchronized, so requests run one at a time, and all accounts,
 * tokens and orders vanish on stop().
 */
package com.gamesdk.example;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the game SDK's account, pay and statistics servers, which can't be had here: one
 * small HTTP server on 127.0.0.1 that keeps accounts, tokens and orders in memory and answers in
 * the form the SDK reads: {"ret": "1" | "0", "msg": ..., "content": {...}}. Point the settings at
 * getUrl(): velvonex.api.url and velvonex.pay.url, and datum.server.url at getUrl() + "datum".
 */
public class StandInServer {
    private final HttpServer server;
    /** user name -> MD5 password */
    private final Map<String, String> accounts = new HashMap<>();
    /** third-party open id -> user name */
    private final Map<String, String> openAccounts = new HashMap<>();
    private final Set<String> tokens = new HashSet<>();
    /** order id -> paid */
    private final Map<String, Boolean> orders = new HashMap<>();
    private final List<JSONObject> records = new ArrayList<>();
    private int guests;

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StandInServer start() throws IOException {
        return new StandInServer();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The statistics records posted to /datum. */
    public synchronized List<JSONObject> getRecords() {
        return new ArrayList<>(records);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String body = read(exchange.getRequestBody());
        JSONObject answer;
        try {
            if (path.equals("datum")) {
                records.add(new JSONObject(body));
                answer = ok(new JSONObject());
            } else {
                Map<String, String> form = parseForm(body);
                answer = path.startsWith("api/response/") ? confirmOrder(form) : answer(path, form);
            }
        } catch (JSONException | IllegalArgumentException e) {
            answer = null;
        }
        byte[] bytes = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String path, Map<String, String> form) throws JSONException {
        String name = form.get("user_name");
        String password = form.get("password");
        switch (path) {
            case "oauth/authorize":
                if (!accounts.containsKey(name)) {
                    return refuse("account does not exist");
                }
                if (!accounts.get(name).equals(password)) {
                    return refuse("wrong password");
                }
                return ok(token());
            case "user/userReg":
                if (accounts.containsKey(name)) {
                    return refuse("user name is taken");
                }
                accounts.put(name, password);
                return ok(new JSONObject().put("user_name", name));
            case "user/quickReg":
                String guest = "guest" + (++guests);
                String guestPassword = UUID.randomUUID().toString().substring(0, 8);
                accounts.put(guest, md5(guestPassword));
                return ok(token().put("user_name", guest).put("password", guestPassword));
            case "user/openReg":
                String openId = form.get("open_id");
                if (!openAccounts.containsKey(openId)) {
                    openAccounts.put(openId, "open" + openId);
                    accounts.put("open" + openId, "");
                }
                return ok(token());
            case "user/bindPlatUser":
                String oldName = form.get("open_id");
                if (!accounts.containsKey(oldName)) {
                    return refuse("account does not exist");
                }
                if (!name.equals(oldName) && accounts.containsKey(name)) {
                    return refuse("user name is taken");
                }
                accounts.remove(oldName);
                accounts.put(name, password);
                return ok(token());
            case "user/bindOpenUser":
                if (!accounts.containsKey(name)) {
                    return refuse("account does not exist");
                }
                String boundTo = openAccounts.get(form.get("open_id"));
                if (boundTo != null && !boundTo.equals(name)) {
                    return refuse("this account is bound to another user");
                }
                openAccounts.put(form.get("open_id"), name);
                return ok(token());
            case "api/request":
                JSONObject order = new JSONObject(form.get("order_data"));
                if (!tokens.contains(order.optString("access_token"))) {
                    return refuse("invalid access token");
                }
                String orderId = "order" + (orders.size() + 1);
                orders.put(orderId, false);
                return ok(new JSONObject().put("order_id", orderId));
            default:
                return null;
        }
    }

    /** The order and the purchase come Base64-encoded; the purchase must carry the order's id. */
    private JSONObject confirmOrder(Map<String, String> form) throws JSONException {
        String orderId = new JSONObject(decode(form.get("order_data"))).getString("order_id");
        JSONObject purchase = new JSONObject(decode(form.get("channel_data")));
        if (!orders.containsKey(orderId)) {
            return refuse("order does not exist");
        }
        if (orders.get(orderId)) {
            return refuse("order is already confirmed");
        }
        if (!orderId.equals(decode(purchase.optString("developerPayload")))) {
            return refuse("purchase does not match the order");
        }
        orders.put(orderId, true);
        return ok(new JSONObject());
    }

    private JSONObject token() throws JSONException {
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        return new JSONObject().put("tmp_token", token);
    }

    private static JSONObject ok(JSONObject content) throws JSONException {
        return new JSONObject().put("ret", "1").put("msg", "ok").put("content", content);
    }

    private static JSONObject refuse(String msg) throws JSONException {
        return new JSONObject().put("ret", "0").put("msg", msg);
    }

    private static String decode(String base64) {
        return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int split = pair.indexOf('=');
            if (split > 0) {
                form.put(URLDecoder.decode(pair.substring(0, split), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(split + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
