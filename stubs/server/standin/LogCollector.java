// Stand-in for the remote-log collector (the server ValvaviaLog posts to): keeps each posted JSON
// log line and answers {"ret":0,"para":"ERROR_PUT_SUCCESS"}.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LogCollector implements HttpHandler {
    private final List<Map<String, Object>> lines = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    public void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String answer = "{\"ret\":0,\"para\":\"ERROR_PUT_SUCCESS\"}";
        try {
            if (!"POST".equals(exchange.getRequestMethod()) || !exchange.getRequestURI().getPath().endsWith("/upload")) {
                throw new IllegalArgumentException("only POST .../upload");
            }
            Map<String, Object> line = (Map<String, Object>) AnalyticsCollector.parseJson(body);
            synchronized (this) {
                lines.add(line);
            }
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

    /** The log lines kept, in arrival order. */
    public synchronized List<Map<String, Object>> lines() {
        return new ArrayList<>(lines);
    }
}
