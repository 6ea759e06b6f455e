package com.welbevo.stsdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welbevo.stsdk.http.compose.ConvertSchedulers;
import com.welbevo.stsdk.http.listener.SimpleNetResponseListener;
import com.welbevo.stsdk.login.bean.VerifyStartBean;
import com.welbevo.stsdk.user.model.User;

import org.json.JSONObject;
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
 * settings) through ConvertSchedulers, RetryWhenNetwork and HttpSubscriber to the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpServiceTest {
    private StandInServers servers;
    private final String[] result = new String[1];

    @Before
    public void setUp() throws Exception {
        servers = StandInServers.start();
    }

    @After
    public void tearDown() {
        servers.stop();
    }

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
        map.put("oaid", null);
        return map;
    }

    @Test
    public void registersWithCaptchaThenLogsIn() throws Exception {
        VerifyStartBean start = await(HttpService.getInstance().VerifyStart("native", "dev1"));
        String challenge = new JSONObject(start.toJsString()).getString("challenge");
        HashMap<String, Object> reg = login("player1", "Aa123456!");
        reg.put("gee_challenge", challenge);
        reg.put("gee_validate", challenge);
        JSONObject answer = new JSONObject(HttpService.getInstance().RegisLogin(reg).blockingFirst());
        assertEquals("success", answer.getString("status"));

        result[0] = null;
        User user = await(HttpService.getInstance().PassLogin(login("player1", com.welbevo.stsdk.base.util.MD5.md5("Aa123456!").toLowerCase())));
        assertEquals("ok", result[0]);
        assertEquals("player1", user.getPassport());
        assertNotNull(user.getToken());
        assertEquals(user.getUid(), answer.getJSONObject("data").getString("uid"));
    }

    @Test
    public void aRefusedLoginGivesTheServersCodeAndMessage() throws Exception {
        await(HttpService.getInstance().PassLogin(login("nobody", "x")));
        assertEquals("S 1003 账号或密码错误", result[0]);
    }

    @Test
    public void anUnreachableServerIsReportedAsNoNetwork() throws Exception {
        servers.stop();
        await(HttpService.getInstance().PassLogin(login("player1", "x")));
        assertEquals("N -1009 网络异常，请检查您的网络", result[0]);
    }
}
