/*
 * Stand-in for the game's server (its login and order endpoints), which is not part of this
 * project. It listens where the manifest's PLATFORM_HOST points and answers JSON computed from what
 * it is sent:
 * - /login: a WeChat code gets a new third_openid and third_access_token; an openid that this
 *   server issued must come with its token, else errcode 10003; any other openid is a channel
 *   account, whose token only the channel's own server could check; with neither, a guest by
 *   deviceid, which must not be empty (errcode 10001). Success is errcode 0 with the account
 *   and its uid.
 * - PUT /pay/order: errcode 0, a new orderid and the fields it was sent; no fields is a 400.
 * Start it by hand with `mvn -B compile exec:java` (it then serves until stopped).
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {
    private final HttpServer server;
    private final Map<String, String> issuedTokens = new ConcurrentHashMap<>();
    private final Map<String, Integer> accounts = new ConcurrentHashMap<>();
    private final AtomicInteger orders = new AtomicInteger();

    private GameServer(String platformHost) throws IOException {
        URI uri = URI.create(platformHost);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(uri.getHost()), uri.getPort()), 0);
        server.createContext("/login", exchange -> answer(exchange, 200, login(parse(exchange.getRequestURI().getRawQuery()))));
        server.createContext("/pay/order", this::order);
        server.start();
    }

    public static GameServer start(String platformHost) throws IOException {
        return new GameServer(platformHost);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(args[0]);
        System.out.println("game server listening on " + args[0]);
    }

    private JSONObject login(Map<String, String> query) {
        String code = query.getOrDefault("code", "");
        String openId = query.getOrDefault("openid", "");
        String token = query.getOrDefault("token", "");
        String deviceId = query.getOrDefault("deviceid", "");
        JSONObject answer = new JSONObject();
        String account;
        try {
            if (!code.isEmpty()) {
                openId = "wx_" + code;
                token = UUID.randomUUID().toString();
                issuedTokens.put(openId, token);
                answer.put("third_openid", openId);
                answer.put("third_access_token", token);
                account = openId;
            } else if (!openId.isEmpty()) {
                String issued = issuedTokens.get(openId);
                if (issued != null && !issued.equals(token)) {
                    return answer.put("errcode", 10003);
                }
                account = openId;
            } else if (!deviceId.isEmpty()) {
                account = "guest:" + deviceId;
            } else {
                return answer.put("errcode", 10001);
            }
            answer.put("errcode", 0);
            answer.put("uid", accounts.computeIfAbsent(account, key -> accounts.size() + 1));
            answer.put("account", account);
            for (String key : new String[] {"acc_type", "channel", "game", "is_open"}) {
                answer.put(key, query.get(key));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return answer;
    }

    private void order(HttpExchange exchange) throws IOException {
        if (!"PUT".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, new JSONObject());
            return;
        }
        Map<String, String> fields = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JSONObject answer = new JSONObject(fields);
        try {
            if (fields.isEmpty()) {
                answer(exchange, 400, answer.put("errcode", 10001));
                return;
            }
            answer.put("errcode", 0);
            answer.put("orderid", Integer.toString(orders.incrementAndGet()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        answer(exchange, 200, answer);
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return fields;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static void answer(HttpExchange exchange, int status, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
