/*
 * Sends log lines through ValvaviaLog to a local HTTP server whose LogCollector handler keeps each
 * uploaded line as a map of fields. The test calls init with the upload url, then setLogConfig and
 * login, and then logs one text line and one Throwable. It checks that the lines arrive in order,
 * carrying the config's app, device and channel values and the account id.
 */
package com.valvavia.xq.log.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.Map;

import standin.LogCollector;

@RunWith(RobolectricTestRunner.class)
public class ValvaviaLogTest {

    @Test
    public void logLineArrivesWithTheConfigAndAccount() throws Exception {
        LogCollector collector = new LogCollector();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/log", collector);
        server.start();
        try {
            ValvaviaLog log = ValvaviaLog.getInstance();
            // The server binds port 0, so the url is built from the port the system chose.
            log.init(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + server.getAddress().getPort() + "/log");
            log.setLogConfig(new LogConfig().appId("GAME1").devId("dev-1").sdkVc("4110").pid("p-1").channelCode("ST"));
            log.login("acc-1");
            log.log("数据部注册上报--->toutiao");
            log.log(new IllegalStateException("boom"));
            // Polls every 50 ms, at most 200 times or about ten seconds, until two lines have
            // arrived; the assert then requires exactly two.
            for (int i = 0; i < 200 && collector.lines().size() < 2; i++) {
                Thread.sleep(50);
            }
            assertEquals(2, collector.lines().size());
            Map<String, Object> line = collector.lines().get(0);
            assertEquals("数据部注册上报--->toutiao", line.get("content"));
            assertEquals("GAME1", line.get("app_id"));
            assertEquals("dev-1", line.get("dev_id"));
            assertEquals("ST", line.get("channel_code"));
            assertEquals("acc-1", line.get("account_id"));
            Map<String, Object> error = collector.lines().get(1);
            // The Throwable is sent with level error and content that includes its message.
            assertEquals("error", error.get("level"));
            assertTrue(((String) error.get("content")).contains("boom"));
        } finally {
            // The server is stopped in finally, so its port is freed even when an assert fails.
            server.stop(0);
        }
    }
}
