// The stand-in servers, started together: one JDK HTTP server on 127.0.0.1 (port 18080, or the
// system property standin.port) with the U8 server, the ShengTian API and the crash, analytics and
// log collectors under /u8, /st, /crash, /analytics and /log, as the SDK settings name them.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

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
}
