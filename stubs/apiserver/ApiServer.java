/*
 * Stand-in for the SDK's HTTP API server, which can't be had here: a small working replacement that
 * serves every path of com.brinoro.sdk.network.api.ApiService on 127.0.0.1, keeping players, their
 * logins, tokens and orders in memory, and its games in stubs/games.json. Every reply is wrapped as
 * {ret, code, message, data}: ret 1 is success, ret 0 a refusal with this server's own code.
 *
 * Alone: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=apiserver.ApiServer [-Dapiserver.port=PORT]
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {
    private static final String[] TYPE_NAMES = {"guest", "brinoro", "google", "facebook"};
    private static final String[] TYPE_CNAMES = {"遊客", "一般帳號", "Google", "Facebook"};

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final JsonObject games;
    private final Map<String, Player> players = new HashMap<>();
    /** Logins by "type:account"; one login belongs to one player. */
    private final Map<String, Mapping> mappings = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();

    static class Player {
        final String id;
        String token;
        final List<Mapping> mappings = new ArrayList<>();
        final List<String> serverIds = new ArrayList<>();

        Player(String id) {
            this.id = id;
        }
    }

    static class Mapping {
        final int type;
        final String account;
        final String passwordHash;
        final Player player;

        Mapping(int type, String account, String passwordHash, Player player) {
            this.type = type;
            this.account = account;
            this.passwordHash = passwordHash;
            this.player = player;
        }
    }

    static class Order {
        final String id;
        final Player player;
        final String skuId;
        String purchaseToken;

        Order(String id, Player player, String skuId) {
            this.id = id;
            this.player = player;
            this.skuId = skuId;
        }
    }

    /** A refusal: the reply carries ret 0 with this code and message. */
    static class Refusal extends Exception {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private ApiServer(int port) throws IOException {
        games = gson.fromJson(new String(Files.readAllBytes(Paths.get("stubs", "games.json")), StandardCharsets.UTF_8), JsonObject.class);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/sdk/", this::handle);
        server.start();
    }

    /** Starts on the given port, or on a free one when it is 0. */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    /** The base URL the SDK takes in the system property brinoro.sdk.base_url. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized int orderCount() {
        return orders.size();
    }

    public synchronized List<String> serverIds(String playerId) {
        return players.get(playerId).serverIds;
    }

    public static void main(String[] args) throws IOException {
        ApiServer apiServer = start(Integer.getInteger("apiserver.port", 0));
        System.out.println("API server on " + apiServer.url() + " (Ctrl-C stops it)");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/sdk/".length());
        JsonObject body;
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            body = gson.fromJson(reader, JsonObject.class);
        }
        if (body == null) {
            body = new JsonObject();
        }
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        Player player = token == null ? null : findByToken(token.replaceFirst("^Bearer ", ""));
        JsonObject reply = new JsonObject();
        try {
            JsonObject data;
            switch (path) {
                case "member/reg":
                    data = register(body);
                    break;
                case "member/login":
                    data = login(body);
                    break;
                case "member/reg/guest":
                    data = answerLogin(newPlayer(0, null, null));
                    break;
                case "member/autologin":
                    data = answerLogin(authorized(player, string(body, "uuid")));
                    break;
                case "member/bind":
                    data = bind(authorized(player, string(body, "uuid")), body);
                    break;
                case "member/bindlist":
                    data = bindList(authorized(player, string(body, "uuid")));
                    break;
                case "member/game_login_log":
                    if (player == null) {
                        send(exchange, 401, new byte[0]);
                        return;
                    }
                    player.serverIds.add(string(body, "server_id"));
                    send(exchange, 200, new byte[0]);
                    return;
                case "payment/request":
                    data = paymentRequest(authorized(player, string(body, "account")), body);
                    break;
                case "payment/verify":
                    data = paymentVerify(body);
                    break;
                case "games/gamever":
                    data = gameVersion(body);
                    break;
                case "games/status":
                    data = gameStatus(body);
                    break;
                default:
                    send(exchange, 404, new byte[0]);
                    return;
            }
            reply.addProperty("ret", 1);
            reply.addProperty("code", "0000");
            reply.addProperty("message", "成功");
            reply.add("data", data);
        } catch (Refusal refusal) {
            reply.addProperty("ret", 0);
            reply.addProperty("code", refusal.code);
            reply.addProperty("message", refusal.getMessage());
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, 200, gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String string(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static int integer(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? -1 : value.getAsInt();
    }

    private JsonObject register(JsonObject body) throws Refusal {
        String account = string(body, "account");
        String password = string(body, "password");
        checkPassword(account, password, string(body, "password_confirmation"));
        if (mappings.containsKey(1 + ":" + account)) {
            throw new Refusal("2003", "帳號已存在");
        }
        return answerLogin(newPlayer(1, account, password));
    }

    private static void checkPassword(String account, String password, String confirmation) throws Refusal {
        if (account.isEmpty() || password.isEmpty()) {
            throw new Refusal("2001", "請輸入帳號及密碼");
        }
        if (!password.equals(confirmation)) {
            throw new Refusal("2002", "兩次輸入的密碼不一致");
        }
    }

    /** Type 1 checks the password; Google (2) and Facebook (3) find or create the player of that provider id. */
    private JsonObject login(JsonObject body) throws Refusal {
        int type = integer(body, "type");
        String account = string(body, "account");
        Mapping mapping = mappings.get(type + ":" + account);
        if (type == 1) {
            if (mapping == null || !mapping.passwordHash.equals(sha256(string(body, "password")))) {
                throw new Refusal("2004", "帳號或密碼錯誤");
            }
            return answerLogin(mapping.player);
        }
        if ((type != 2 && type != 3) || account.isEmpty()) {
            throw new Refusal("2001", "請輸入帳號及密碼");
        }
        return answerLogin(mapping != null ? mapping.player : newPlayer(type, account, null));
    }

    private Player newPlayer(int type, String account, String password) {
        Player player = new Player(String.valueOf(100001 + players.size()));
        players.put(player.id, player);
        addMapping(player, type, type == 0 ? player.id : account, password);
        return player;
    }

    private void addMapping(Player player, int type, String account, String password) {
        Mapping mapping = new Mapping(type, account, password == null ? "" : sha256(password), player);
        mappings.put(type + ":" + account, mapping);
        player.mappings.add(mapping);
    }

    /** Issues the player a new token; the one before stops working. */
    private JsonObject answerLogin(Player player) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        player.token = hex(bytes);
        return answerPlayer(player);
    }

    private static JsonObject answerPlayer(Player player) {
        JsonObject data = new JsonObject();
        data.addProperty("account", player.id);
        data.addProperty("access_token", player.token);
        data.addProperty("login_verify", sha256(player.id + ":" + player.token));
        return data;
    }

    private Player findByToken(String token) {
        for (Player player : players.values()) {
            if (token.equals(player.token)) {
                return player;
            }
        }
        return null;
    }

    /** The bearer token must be the one the player was last given, and the body must name that player. */
    private static Player authorized(Player player, String playerId) throws Refusal {
        if (player == null || !player.id.equals(playerId)) {
            throw new Refusal("2005", "登入已失效，請重新登入");
        }
        return player;
    }

    private JsonObject bind(Player player, JsonObject body) throws Refusal {
        int type = integer(body, "type");
        String account = string(body, "account");
        if (type < 1 || type > 3 || account.isEmpty()) {
            throw new Refusal("2001", "請輸入帳號及密碼");
        }
        if (type == 1) {
            checkPassword(account, string(body, "password"), string(body, "password_confirmation"));
        }
        if (mappings.containsKey(type + ":" + account)) {
            throw new Refusal("2006", "此帳號已被綁定");
        }
        addMapping(player, type, account, type == 1 ? string(body, "password") : null);
        return answerPlayer(player);
    }

    private JsonObject bindList(Player player) {
        JsonArray list = new JsonArray();
        for (Mapping mapping : player.mappings) {
            JsonObject item = new JsonObject();
            item.addProperty("type", mapping.type);
            item.addProperty("type_name", TYPE_NAMES[mapping.type]);
            item.addProperty("type_cname", TYPE_CNAMES[mapping.type]);
            item.addProperty("account", mapping.account);
            item.addProperty("block", 0);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("mapping_list", list);
        return data;
    }

    private JsonObject paymentRequest(Player player, JsonObject body) throws Refusal {
        game(body);
        String skuId = string(body, "sku_id");
        if (skuId.isEmpty()) {
            throw new Refusal("3001", "請輸入商品編號");
        }
        Order order = new Order("BR" + (1000001 + orders.size()), player, skuId);
        orders.put(order.id, order);
        JsonObject data = new JsonObject();
        data.addProperty("order_id", order.id);
        data.addProperty("item_id", skuId);
        return data;
    }

    /** parsed_json is a Play purchase's JSON in URL-safe base64; its obfuscatedProfileId holds the order id, encoded the same way. */
    private JsonObject paymentVerify(JsonObject body) throws Refusal {
        JsonObject purchase;
        Order order;
        try {
            purchase = gson.fromJson(new String(Base64.getUrlDecoder().decode(string(body, "parsed_json")), StandardCharsets.UTF_8), JsonObject.class);
            order = orders.get(new String(Base64.getUrlDecoder().decode(string(purchase, "obfuscatedProfileId")), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            throw new Refusal("3002", "訂單資料錯誤");
        }
        if (order == null || !order.skuId.equals(string(purchase, "productId")) || string(purchase, "purchaseToken").isEmpty()) {
            throw new Refusal("3002", "訂單資料錯誤");
        }
        if (order.purchaseToken != null) {
            throw new Refusal("3003", "訂單已完成");
        }
        order.purchaseToken = string(purchase, "purchaseToken");
        JsonObject data = new JsonObject();
        data.addProperty("purchase_token", order.purchaseToken);
        data.addProperty("order_id", order.id);
        data.addProperty("purchase_type", "inapp");
        return data;
    }

    private JsonObject game(JsonObject body) throws Refusal {
        JsonElement game = games.get(string(body, "game_id"));
        if (game == null) {
            throw new Refusal("6001", "遊戲不存在");
        }
        return game.getAsJsonObject();
    }

    /** force_update applies only to a version older than the latest one. */
    private JsonObject gameVersion(JsonObject body) throws Refusal {
        JsonObject game = game(body);
        String latest = string(game, "ver_last");
        JsonObject data = new JsonObject();
        data.addProperty("ver_last", latest);
        data.addProperty("force_update", isOlder(string(body, "game_ver"), latest) ? integer(game, "force_update") : 0);
        data.addProperty("url", string(game, "url"));
        return data;
    }

    private static boolean isOlder(String version, String latest) {
        String[] a = version.split("\\."), b = latest.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length && a[i].matches("\\d+") ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length && b[i].matches("\\d+") ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    private JsonObject gameStatus(JsonObject body) throws Refusal {
        JsonObject game = game(body);
        JsonObject data = new JsonObject();
        data.addProperty("online_status", integer(game, "online_status"));
        data.addProperty("end_time", string(game, "end_time"));
        return data;
    }

    private static String sha256(String text) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }
}
