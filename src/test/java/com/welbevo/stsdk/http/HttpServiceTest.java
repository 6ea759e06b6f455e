/*
 * Runs one HttpService call through ConvertSchedulers and HttpSubscriber into a listener that
 * writes either "ok" or the error's code type, code and message into result. await subscribes,
 * then keeps idling the main looper until result is set or ten seconds pass. The single test stops
 * the servers before the call, so the request fails on the network and has to come back as the N
 * -1009 error.
 */
package com.welbevo.stsdk.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welbevo.stsdk.http.compose.ConvertSchedulers;
import com.welbevo.stsdk.http.listener.SimpleNetResponseListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import io.reactivex.Observable;
import retrofit2.Response;
import standin.StandInServers;

/**
 * The ShengTian API calls as the login screens make them: HttpService (its address from the SDK
 * settings) through ConvertSchedulers, RetryWhenNetwork and HttpSubscriber. The screens' tests cover
 * the answers; this one the error a network failure turns into.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpServiceTest {
    private StandInServers servers;
    /**
     * This is a one-element array so the anonymous listener can write the outcome; it stays null
     * until either callback runs.
     */
    private final String[] result = new String[1];

    @Before
    public void setUp() throws Exception {
        servers = StandInServers.start();
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    /**
     * Returns the decoded data on success, or null on error or timeout; callers read result to see
     * which happened.
     */
    private <T> T await(Observable<Response<com.welbevo.stsdk.http.interfac.BaseBean<T>>> call) throws Exception {
        final Object[] data = new Object[1];
        call.compose(new ConvertSchedulers<T>()).subscribe(new HttpSubscriber<>(new SimpleNetResponseListener<T>() {
            @Override
            public void onSucceed(T d, String method) {
                data[0] = d;
                result[0] = "ok";
            }

            @Override
            public void onError(String codeType, int code, String errorMsg, String debugErrorMsg) {
                result[0] = codeType + " " + code + " " + errorMsg;
            }
        }));
        // Ten-second limit. The looper is idled each round so that callbacks queued on the main
        // looper run; without this, result could stay null until the limit.
        long end = System.currentTimeMillis() + 10000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        @SuppressWarnings("unchecked") T t = (T) data[0];
        return t;
    }

    private HashMap<String, Object> login(String passport, String password) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("passport", passport);
        map.put("password", password);
        map.put("dev_id", "dev1");
        // oaid is put in the body as a key with a null value.
        map.put("oaid", null);
        return map;
    }

    @Test
    public void anUnreachableServerIsReportedAsNoNetwork() throws Exception {
        // Stopping the servers before the call leaves the configured address unreachable.
        servers.stop();
        await(HttpService.getInstance().PassLogin(login("player1", "x")));
        assertEquals("N -1009 网络异常，请检查您的网络", result[0]);
    }
}
