// The stand-in servers, started together: one JDK HTTP server on 127.0.0.1 (port 18080, or the
// system property standin.port) with the U8 server, the ShengTian API and the crash, analytics and
// log collectors under /u8, /st, /crash, /analytics and /log, as the SDK settings name them; and
// the form reading and JSON writing that the U8 and ShengTian stand-ins share.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StandInServers {
    public final U8Server u8 = new U8Server();
    public final ShengTianServer st = new ShengTianServer();
    public final CrashCollector crash = new CrashCollector();
    public final AnalyticsCollector analytics = new AnalyticsCollector();
    public final LogCollector log = new LogCollector();
    private final HttpServer server;

    private StandInServers(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/st", st);
        server.createContext("/crash", crash);
        server.createContext("/analytics", analytics);
        server.createContext("/log", log);
        u8Up();
        server.start();
    }

    public static StandInServers start() throws IOException {
        return new StandInServers(Integer.getInteger("standin.port", 18080));
    }

    /** The U8 server stops answering: its requests get 404, as from a server that is down. */
    public void u8Down() {
        server.removeContext("/u8");
    }

    public void u8Up() {
        server.createContext("/u8", u8);
    }

    public void stop() {
        server.stop(0);
    }

    static Map<String, String> parseForm(String form) {
        Map<String, String> map = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Sends a JSON answer, or 404 when there is none. */
    static void send(HttpExchange exchange, String answer) throws IOException {
        byte[] out = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    static String field(String key, String value) {
        return quote(key) + ":" + quote(value);
    }

    /** A JSON string; null is written as "". */
    static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : (s == null ? "" : s).toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.append('"').toString();
    }
}
