// Stand-in for the U8 server (the game platform's own server, not rebuilt), under the context /u8:
// init info, sign-in (plain: accounts kept in memory, ids and tokens made from the request), order
// creation (nothing is paid), notices, version check, agreement and permission texts and
// cloud archives. It answers only from the request and what it keeps; tests add notices, texts and
// versions through its methods and read what it received.
package standin;

import static standin.StandInServers.field;
import static standin.StandInServers.parseForm;
import static standin.StandInServers.quote;
import static standin.StandInServers.read;
import static standin.StandInServers.send;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class U8Server implements HttpHandler {

    private final Map<String, List<Map<String, String>>> received = new LinkedHashMap<>();
    /** accounts by game code, channel code and channel uid */
    private final Map<String, Map<String, String>> accounts = new LinkedHashMap<>();
    private final List<Map<String, String>> notices = new ArrayList<>();
    private final Map<String, Map<String, String>> versions = new LinkedHashMap<>();
    private final Map<String, String> texts = new LinkedHashMap<>();
    private final Map<String, String> archives = new LinkedHashMap<>();
    private final Map<String, String> questions = new LinkedHashMap<>();

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
        String body = read(exchange.getRequestBody());
        Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
        if (body.trim().startsWith("{")) {
            for (String key : new String[]{"game_code", "uid", "content"}) {
                params.put(key, jsonString(body, key));
            }
        } else {
            params.putAll(parseForm(body));
        }
        received.computeIfAbsent(path, k -> new ArrayList<>()).add(params);
        String answer;
        switch (path) {
            case "/init/info": answer = initInfo(params); break;
            case "/login/c/place": answer = login(params); break;
            case "/pay/c/newPlace": answer = order(params); break;
            case "/notice": answer = notice(params); break;
            case "/version/checkVersion": answer = checkVersion(params); break;
            case "/init/agreement": answer = text(params, "agreement_content"); break;
            case "/init/auth_desc": answer = text(params, "auth_desc"); break;
            case "/user/archive": answer = archive(params); break;
            case "/user/archive/save": answer = saveArchive(params); break;
            default: answer = null;
        }
        send(exchange, answer);
    }

    // ---- what tests set and read

    /** Requests received on a path (after /u8), each as its parameters. */
    public synchronized List<Map<String, String>> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, new ArrayList<>()));
    }

    /** A notice shown after init (popScene 2) or after login (popScene 1). */
    public synchronized void addNotice(String gameCode, String title, String htmlContent, int popScene) {
        Map<String, String> n = new LinkedHashMap<>();
        n.put("game_code", gameCode);
        n.put("id", String.valueOf(notices.size() + 1));
        n.put("directory", title);
        n.put("title", title);
        n.put("content", htmlContent);
        n.put("pop_scene", String.valueOf(popScene));
        notices.add(n);
    }

    /** Publishes a version of the game: clients with a lower version code are told to update. */
    public synchronized void publishVersion(String gameCode, int versionCode, String url, boolean force) {
        Map<String, String> v = new LinkedHashMap<>();
        v.put("version", String.valueOf(versionCode));
        v.put("url", url);
        v.put("silent", force ? "1" : "0");
        versions.put(gameCode, v);
    }

    /** A questionnaire of a game: init info offers it, at this address (the uid is appended). */
    public synchronized void setQuestion(String gameCode, String url) {
        questions.put(gameCode, url);
    }

    /** The agreement ("agreement_content") or permission ("auth_desc") text of a game. */
    public synchronized void setText(String gameCode, String kind, String html) {
        texts.put(gameCode + "/" + kind, html);
    }

    // ---- endpoints

    private String initInfo(Map<String, String> p) {
        if (missing(p, "game_code", "channel_code")) {
            return fail(4001, "game_code and channel_code are required");
        }
        String game = p.get("game_code");
        boolean hasNotice = notices.stream().anyMatch(n -> game.equals(n.get("game_code")));
        Map<String, String> version = versions.get(game);
        String question = questions.get(game);
        return ok("{\"login_disable\":0,\"login_disable_des\":\"\",\"question_show\":" + (question == null ? 0 : 1)
                + "," + field("question_url", question) + ","
                + "\"currency\":\"\",\"allow_notice\":" + (hasNotice ? 1 : 0)
                + ",\"online_ver\":" + (version == null ? "0" : version.get("version")) + ",\"loop_query\":0}");
    }

    private String login(Map<String, String> p) {
        String ext = p.getOrDefault("extension", "");
        String channelUid = jsonString(ext, "uid");
        if (missing(p, "game_code", "channel_code", "game_app_key") || channelUid == null || channelUid.isEmpty()) {
            return fail(4001, "game_code, channel_code, game_app_key and a channel uid are required");
        }
        String key = p.get("game_code") + "/" + p.get("channel_code") + "/" + channelUid;
        Map<String, String> account = accounts.get(key);
        boolean first = account == null;
        if (first) {
            account = new LinkedHashMap<>();
            account.put("fuse_uid", String.valueOf(100000 + accounts.size() + 1));
            account.put("channel_uid", channelUid);
            accounts.put(key, account);
        }
        account.put("channel_passport", nullToEmpty(jsonString(ext, "passport")));
        account.put("channel_token", nullToEmpty(jsonString(ext, "token")));
        account.put("fuse_token", UUID.randomUUID().toString().replace("-", ""));
        return ok("{" + field("fuse_uid", account.get("fuse_uid")) + "," + field("channel_uid", channelUid)
                + "," + field("fuse_passport", account.get("channel_passport"))
                + "," + field("channel_passport", account.get("channel_passport"))
                + "," + field("fuse_token", account.get("fuse_token"))
                + "," + field("channel_token", account.get("channel_token"))
                + "," + field("game_code", p.get("game_code")) + "," + field("app_key", p.get("game_app_key"))
                + "," + field("is_first_game", first ? "1" : "0") + "}");
    }

    private String order(Map<String, String> p) {
        if (missing(p, "game_code", "fuse_uid", "product_id", "price")) {
            return fail(4001, "game_code, fuse_uid, product_id and price are required");
        }
        Map<String, String> account = null;
        for (Map.Entry<String, Map<String, String>> e : accounts.entrySet()) {
            if (e.getKey().startsWith(p.get("game_code") + "/") && p.get("fuse_uid").equals(e.getValue().get("fuse_uid"))) {
                account = e.getValue();
            }
        }
        if (account == null) {
            return fail(4003, "not signed in");
        }
        String orderId = p.get("game_code") + System.currentTimeMillis() + received.get("/pay/c/newPlace").size();
        Map<String, String> o = new LinkedHashMap<>();
        o.put("order_id", orderId);
        o.put("extension", p.getOrDefault("extension", ""));
        o.put("oe_pay_type", "1");
        o.put("url", "");
        o.put("extra_yfy_price", p.get("price"));
        o.put("appId", p.getOrDefault("game_app_key", ""));
        o.put("timestamp", p.getOrDefault("c_timestamp", ""));
        o.put("game_order_id", orderId);
        o.put("passport", account.get("channel_passport"));
        o.put("uid", account.get("channel_uid"));
        o.put("game_code", p.get("game_code"));
        o.put("game_name", p.get("game_code"));
        o.put("game_platform", p.getOrDefault("os_type", ""));
        for (String k : new String[]{"server_code", "server_name", "product_id", "product_name", "price",
                "role_id", "role_name", "role_level", "channel_code"}) {
            o.put(k, p.getOrDefault(k, ""));
        }
        o.put("sign", p.getOrDefault("sign", ""));
        StringBuilder data = new StringBuilder("{");
        for (Map.Entry<String, String> e : o.entrySet()) {
            data.append(data.length() > 1 ? "," : "").append(field(e.getKey(), e.getValue()));
        }
        return ok(data.append("}").toString());
    }

    private String notice(Map<String, String> p) {
        StringBuilder data = new StringBuilder("[");
        for (Map<String, String> n : notices) {
            if (!n.get("game_code").equals(p.get("game_code"))) {
                continue;
            }
            data.append(data.length() > 1 ? "," : "").append("{\"id\":").append(n.get("id"))
                    .append(",").append(field("directory", n.get("directory"))).append(",").append(field("title", n.get("title")))
                    .append(",").append(field("content", n.get("content"))).append(",\"pop_scene\":").append(n.get("pop_scene")).append("}");
        }
        return ok(data.append("]").toString());
    }

    private String checkVersion(Map<String, String> p) {
        Map<String, String> v = versions.get(p.get("game_code"));
        int clientVersion = parseInt(p.get("version"));
        if (v == null || clientVersion >= parseInt(v.get("version"))) {
            return ok("null");
        }
        return ok("{\"id\":" + v.get("version") + "," + field("game_code", p.get("game_code"))
                + "," + field("game_name", p.get("game_code")) + "," + field("channel_code", p.get("channel_code"))
                + "," + field("channel_name", p.get("channel_code")) + ",\"version\":" + v.get("version")
                + "," + field("size", "0") + "," + field("desc", "") + "," + field("version_name", v.get("version"))
                + "," + field("url", v.get("url")) + ",\"silent\":" + v.get("silent") + "," + field("type", "0")
                + "," + field("update_date", "") + ",\"status\":1}");
    }

    private String text(Map<String, String> p, String kind) {
        if (missing(p, "game_code")) {
            return fail(4001, "game_code is required");
        }
        return ok("{" + field(kind, texts.getOrDefault(p.get("game_code") + "/" + kind, "")) + "}");
    }

    private String archive(Map<String, String> p) {
        if (missing(p, "game_code", "uid")) {
            return fail(4001, "game_code and uid are required");
        }
        String content = archives.get(p.get("game_code") + "/" + p.get("uid"));
        return ok("{\"content\":" + (content == null ? "null" : quote(content)) + "}");
    }

    private String saveArchive(Map<String, String> p) {
        if (missing(p, "game_code", "uid") || p.get("content") == null) {
            return fail(4001, "game_code, uid and content are required");
        }
        archives.put(p.get("game_code") + "/" + p.get("uid"), p.get("content"));
        return ok("null");
    }

    // ---- helpers

    private static boolean missing(Map<String, String> p, String... keys) {
        for (String k : keys) {
            if (p.get(k) == null || p.get(k).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static String ok(String data) {
        return "{\"code\":200,\"msg\":\"ok\",\"data\":" + data + "}";
    }

    private static String fail(int code, String msg) {
        return "{\"code\":" + code + "," + field("msg", msg) + ",\"data\":null}";
    }

    /** The string value of a key in a flat JSON object, or null. */
    private static String jsonString(String json, String key) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replaceAll("\\\\(.)", "$1") : null;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
