/*
 * Stand-in for the crash-reporting server of the crash SDK (CRASH_SIGHT_SERVER_URL). It takes the
 * uploads as UploadTask sends them (gzip; cmd 830 also Base64 + DES keyed by the prodId header),
 * reads the request packet, keeps the crashes it carries, and answers with header status 0 and a
 * gzipped response packet; a strategy request (cmd 840) gets the cloud-control items set here.
 */
package standin;

import com.dravovik.crashsight.crashreport.common.info.SightPkg;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CrashCollector implements HttpHandler {
    private final List<SightPkg.RequestPkg> requests = new ArrayList<>();
    private final List<SightPkg.CrashDetail> crashes = new ArrayList<>();
    private final Map<String, String> strategy = new HashMap<>();
    private volatile int status = 0;

    /** A cloud-control item answered to every strategy request from now on. */
    public synchronized void putStrategy(String key, String value) {
        strategy.put(key, value);
    }

    /** The status header to answer; anything but 0 refuses the uploads (nothing is kept). */
    public void setStatus(int status) {
        this.status = status;
    }

    public synchronized List<SightPkg.RequestPkg> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized List<SightPkg.CrashDetail> crashes() {
        return new ArrayList<>(crashes);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            int answer = status;
            byte[] out = new byte[0];
            if (answer == 0) {
                if ("1".equals(exchange.getRequestHeaders().getFirst("des"))) {
                    body = Base64.getDecoder().decode(des(body, exchange.getRequestHeaders().getFirst("prodId")));
                }
                SightPkg.RequestPkg request = SightPkg.UniPacket.parseFrom(gunzip(body)).getRequest();
                out = gzip(SightPkg.UniPacket.newBuilder().setResponse(keep(request)).build().toByteArray());
            }
            exchange.getResponseHeaders().set("status", String.valueOf(answer));
            exchange.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
            if (out.length > 0) {
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(out);
                }
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(400, -1);
        } finally {
            exchange.close();
        }
    }

    private synchronized SightPkg.ResponsePkg keep(SightPkg.RequestPkg request) throws IOException {
        requests.add(request);
        SightPkg.ResponsePkg.Builder response = SightPkg.ResponsePkg.newBuilder()
                .setResult(0).setServerTime(System.currentTimeMillis()).setCmd(request.getCmd());
        if (request.getCmd() == 830) {
            crashes.addAll(SightPkg.CrashDetailList.parseFrom(request.getSBuffer()).getListList());
        } else if (request.getCmd() == 840) {
            response.setCmd(510).setSBuffer(SightPkg.RqdStrategy.newBuilder().putAllValueMap(strategy).build().toByteString());
        }
        return response.build();
    }

    private static byte[] des(byte[] data, String appId) throws Exception {
        String key = (appId + "00000000").substring(0, 8);
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "DES"));
        return cipher.doFinal(data);
    }

    private static byte[] gunzip(byte[] data) throws IOException {
        return readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
            gz.write(data);
        }
        return bytes.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }
}
