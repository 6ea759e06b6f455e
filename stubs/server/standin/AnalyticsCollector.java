// Stand-in for the analytics collector (the server ValvaviaDataAPI uploads to through RequestClient).
// It reads the upload envelope {"type":"object","para":[{"mq":table,"data":...}]}, where data is a
// list of records or, on an encrypted table, the Base64 AES text of that list; keeps every record
// by table with its URL-encoded fields decoded; and answers {"ret":0,"para":"ERROR_PUT_SUCCESS"}.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AnalyticsCollector implements HttpHandler {
    /** The table key the SDK encrypts with (Base64 of the AES key). */
    public static final String TABLE_KEY = "VmFsdmF2aWFUYWJsZTAxNg==";
    private static final List<String> ENCODED = Arrays.asList("event_properties", "carrier", "country", "province",
            "city", "crashed_reason", "extend_fields");

    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
    private final Set<String> encrypted = new HashSet<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getQuery();
        int status = 200;
        String answer;
        try {
            if (!"POST".equals(exchange.getRequestMethod()) || query == null || !query.contains("opt=put")) {
                throw new IllegalArgumentException("only POST ?opt=put");
            }
            keep(body);
            answer = "{\"ret\":0,\"para\":\"ERROR_PUT_SUCCESS\"}";
        } catch (Exception e) {
            status = 400;
            answer = "{\"ret\":1,\"para\":\"" + String.valueOf(e.getMessage()).replace("\"", "'") + "\"}";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    @SuppressWarnings("unchecked")
    private void keep(String body) throws Exception {
        Map<String, Object> envelope = (Map<String, Object>) parseJson(body);
        List<Map<String, Object>> kept = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (Object o : (List<Object>) envelope.get("para")) {
            Map<String, Object> item = (Map<String, Object>) o;
            String table = (String) item.get("mq");
            Object data = item.get("data");
            boolean isEncrypted = data instanceof String;
            List<Object> records = (List<Object>) (isEncrypted ? parseJson(decrypt((String) data)) : data);
            for (Object r : records) {
                Map<String, Object> record = (Map<String, Object>) r;
                for (String field : ENCODED) {
                    if (record.get(field) instanceof String) {
                        record.put(field, URLDecoder.decode((String) record.get(field), "UTF-8"));
                    }
                }
                kept.add(record);
                names.add(table);
            }
            if (isEncrypted) {
                synchronized (this) {
                    encrypted.add(table);
                }
            }
        }
        synchronized (this) {
            for (int i = 0; i < kept.size(); i++) {
                tables.computeIfAbsent(names.get(i), k -> new ArrayList<>()).add(kept.get(i));
            }
        }
    }

    private static String decrypt(String text) throws Exception {
        byte[] key = Base64.getDecoder().decode(TABLE_KEY);
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(key, 16)));
        byte[] plain = cipher.doFinal(Base64.getDecoder().decode(text));
        int end = plain.length;
        while (end > 0 && plain[end - 1] == 0) {
            end--;
        }
        return new String(plain, 0, end, StandardCharsets.UTF_8);
    }

    /** The records kept for a table, in arrival order. */
    public synchronized List<Map<String, Object>> records(String table) {
        return new ArrayList<>(tables.getOrDefault(table, new ArrayList<>()));
    }

    public synchronized Set<String> tables() {
        return new HashSet<>(tables.keySet());
    }

    /** Whether records of the table arrived encrypted. */
    public synchronized boolean isEncrypted(String table) {
        return encrypted.contains(table);
    }

    /**
     * A small JSON reader: objects become maps, arrays lists, numbers Long or Double.
     */
    public static Object parseJson(String s) {
        int[] p = {0};
        Object v = value(s, p);
        skip(s, p);
        if (p[0] != s.length()) {
            throw new IllegalArgumentException("JSON ends at " + p[0]);
        }
        return v;
    }

    private static void skip(String s, int[] p) {
        while (p[0] < s.length() && Character.isWhitespace(s.charAt(p[0]))) {
            p[0]++;
        }
    }

    private static Object value(String s, int[] p) {
        skip(s, p);
        char c = s.charAt(p[0]);
        if (c == '{' || c == '[') {
            boolean object = c == '{';
            Map<String, Object> map = new LinkedHashMap<>();
            List<Object> list = new ArrayList<>();
            p[0]++;
            skip(s, p);
            if (s.charAt(p[0]) == (object ? '}' : ']')) {
                p[0]++;
            } else {
                for (char d = ','; d == ','; d = s.charAt(p[0]++)) {
                    if (object) {
                        String key = (String) value(s, p);
                        skip(s, p);
                        if (s.charAt(p[0]++) != ':') {
                            throw new IllegalArgumentException("':' expected at " + (p[0] - 1));
                        }
                        map.put(key, value(s, p));
                    } else {
                        list.add(value(s, p));
                    }
                    skip(s, p);
                }
                if (s.charAt(p[0] - 1) != (object ? '}' : ']')) {
                    throw new IllegalArgumentException("bad JSON at " + (p[0] - 1));
                }
            }
            return object ? map : list;
        }
        if (c == '"') {
            StringBuilder sb = new StringBuilder();
            for (p[0]++; (c = s.charAt(p[0]++)) != '"'; ) {
                if (c == '\\') {
                    c = s.charAt(p[0]++);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(s.substring(p[0], p[0] + 4), 16);
                        p[0] += 4;
                    } else {
                        c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c;
                    }
                }
                sb.append(c);
            }
            return sb.toString();
        }
        for (String word : new String[]{"true", "false", "null"}) {
            if (s.startsWith(word, p[0])) {
                p[0] += word.length();
                return word.equals("null") ? null : Boolean.valueOf(word);
            }
        }
        int start = p[0];
        while (p[0] < s.length() && "+-0123456789.eE".indexOf(s.charAt(p[0])) >= 0) {
            p[0]++;
        }
        String number = s.substring(start, p[0]);
        if (number.isEmpty()) {
            throw new IllegalArgumentException("bad JSON at " + start);
        }
        return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
    }
}
