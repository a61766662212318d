package host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Replacement for the SDK's server (the real one can't be had here): HTTPS on 127.0.0.1, port
 * 8088 (formal) and 8086 (test), each with its own users and orders in memory. Apps, keys,
 * configs and products come from stubs/server-data.json; googleKey is the Play billing stand-in's
 * public key. Every request must be signed with its app's key.
 */
public final class SdkServer {

    public static SdkServer FORMAL;
    public static SdkServer TEST;

    /** Every path this server was asked for, in order. */
    public final List<String> paths = new ArrayList<>();
    private final int port;
    private final JSONObject apps;
    /** Accounts by id, tourist and Facebook ones by "type:external id". */
    public final Map<String, JSONObject> users = new HashMap<>();
    public final Map<String, JSONObject> orders = new LinkedHashMap<>();

    private SdkServer(int port, JSONObject apps) {
        this.port = port;
        this.apps = apps;
    }

    public static synchronized void start() throws Exception {
        if (FORMAL != null) {
            return;
        }
        String data = new String(Files.readAllBytes(Paths.get("stubs/server-data.json")), StandardCharsets.UTF_8);
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        JSONObject apps = JSON.parseObject(data).getJSONObject("apps");
        FORMAL = new SdkServer(8088, apps);
        TEST = new SdkServer(8086, apps);
        FORMAL.listen(ssl);
        TEST.listen(ssl);
    }

    private void listen(SSLContext ssl) throws IOException {
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        paths.add(path);
        if (path.equals("mycard/pay")) {
            reply(exchange, "text/html", "<html><body><p>MyCard order " + exchange.getRequestURI().getQuery()
                    + "</p><button onclick=\"myCard.success()\">Pay</button>"
                    + "<button onclick=\"myCard.failed('declined')\">Decline</button></body></html>");
            return;
        }
        JSONObject answer = new JSONObject();
        try {
            JSONObject request = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject app = apps.getJSONObject(String.valueOf(request.get("appId")));
            if (app == null) {
                throw new Refusal(401, "unknown app");
            }
            if (!sign(request, app.getString("key")).equals(request.getString("sign"))) {
                throw new Refusal(403, "bad sign");
            }
            answer.put("data", answer(path, request, app));
            answer.put("code", "200");
            answer.put("msg", "ok");
        } catch (Refusal refusal) {
            answer.put("code", String.valueOf(refusal.code));
            answer.put("msg", refusal.getMessage());
        }
        reply(exchange, "application/json", answer.toJSONString());
    }

    private static void reply(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String sign(JSONObject request, String key) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> entry : new TreeMap<>(request).entrySet()) {
            if (!entry.getKey().equals("sign") && entry.getValue() != null) {
                text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest((text + "key=" + key).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject answer(String path, JSONObject request, JSONObject app) throws Refusal {
        JSONObject data = new JSONObject();
        switch (path) {
            case "init/configs":
                JSONObject configs = (JSONObject) app.getJSONObject("configs").clone();
                configs.put("googleKey", PlayBillingService.publicKey());
                data.put("configs", configs);
                data.put("products", app.getJSONObject("products"));
                return data;
            case "user/register":
                if (findAccount(request.getString("userName")) != null) {
                    throw new Refusal(1001, "user name taken");
                }
                return loggedIn(newUser(0, null, request.getString("userName"), request.getString("password")));
            case "user/login":
                int type = request.getIntValue("userType");
                JSONObject user;
                if (type == 0) {
                    user = findAccount(request.getString("userName"));
                    if (user == null || !user.getString("password").equals(request.getString("password"))) {
                        throw new Refusal(1002, "wrong user name or password");
                    }
                } else {
                    user = users.get(type + ":" + request.getString("userName"));
                    if (user == null) {
                        user = newUser(type, request.getString("userName"), null, null);
                    }
                }
                return loggedIn(user);
            case "user/bind":
                user = findUser(request.getString("userId"));
                JSONObject owner = findAccount(request.getString("userName"));
                if (owner != null && owner != user) {
                    throw new Refusal(1001, "user name taken");
                }
                user.put("name", request.getString("userName"));
                user.put("password", request.getString("password"));
                data.put("name", user.getString("name"));
                data.put("id", user.getString("id"));
                return data;
            case "user/changePwd":
                user = findUser(request.getString("userId"));
                if (!request.getString("oldPassword").equals(user.getString("password"))) {
                    throw new Refusal(1004, "wrong old password");
                }
                user.put("password", request.getString("password"));
                return data;
            case "order/create":
                findUser(request.getString("userId"));
                JSONObject products = app.getJSONObject("products").getJSONObject(request.getString("payChannel"));
                if (products == null || !products.containsKey(request.getString("productId"))) {
                    throw new Refusal(1005, "unknown product");
                }
                JSONObject order = new JSONObject(request);
                order.put("id", UUID.randomUUID().toString());
                order.put("status", "created");
                orders.put(order.getString("id"), order);
                data.put("id", order.getString("id"));
                data.put("extra", request.getIntValue("payChannel") == 3
                        ? "https://www.sdk-server.example:" + port + "/mycard/pay?orderId=" + order.getString("id") : "");
                return data;
            case "order/verify":
                order = orders.get(request.getString("orderId"));
                if (order == null) {
                    throw new Refusal(1006, "unknown order");
                }
                if (!order.getString("id").equals(JSON.parseObject(request.getString("receipt")).getString("developerPayload"))) {
                    throw new Refusal(1007, "the receipt is not of this order");
                }
                order.put("status", "paid");
                order.put("receipt", request.getString("receipt"));
                data.put("id", order.getString("id"));
                return data;
            default:
                throw new Refusal(404, "unknown path " + path);
        }
    }

    private JSONObject newUser(int type, String externalId, String name, String password) {
        JSONObject user = new JSONObject();
        user.put("id", String.valueOf(10000 + users.size()));
        user.put("type", type);
        user.put("name", name);
        user.put("password", password);
        users.put(externalId == null ? user.getString("id") : type + ":" + externalId, user);
        return user;
    }

    private JSONObject loggedIn(JSONObject user) {
        JSONObject data = new JSONObject();
        data.put("id", user.getString("id"));
        data.put("token", UUID.randomUUID().toString());
        data.put("canBind", user.getIntValue("type") != 0 && user.getString("name") == null);
        return data;
    }

    private JSONObject findAccount(String name) {
        for (JSONObject user : users.values()) {
            if (name != null && name.equals(user.getString("name"))) {
                return user;
            }
        }
        return null;
    }

    private JSONObject findUser(String id) throws Refusal {
        for (JSONObject user : users.values()) {
            if (user.getString("id").equals(id)) {
                return user;
            }
        }
        throw new Refusal(1003, "unknown user");
    }

    private static final class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
