/*
 * Registers a push token against an account with the Tencent push service's batch-operate endpoint
 * over signed HTTPS. accountBind builds the JSON body, signs timestamp, access id and body with
 * HMAC-SHA256 via hmacSha, and posts it through the shared YFYHttp client. The call is
 * fire-and-forget: the response only gets logged and nothing is returned to the caller.
 */
package com.selvabex.sdk.push;

import android.util.Base64;

import com.selvabex.http.YFYHttp;
import com.selvabex.http.common.Callback;
import com.selvabex.http.common.util.LogUtil;
import com.selvabex.http.http.RequestParams;
import com.selvabex.sdk.YFYSDK;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;

/**
 * 腾讯移动推送接口
 */
public class TPushApi {


    /**
     * Endpoint every accountBind call posts to; it is a public mutable static, so any code that
     * reassigns it redirects later binds.
     */
    public static String API_URL = "https://api.tpns.tencent.com/v3/device/account/batchoperate";

    



    /**
     * HMAC-SHA256 签名，结果为十六进制字符串
     */
    public static String HMAC_SHA256(String KEY, String VALUE) {
        // Returns lowercase hex, so a 32-byte HMAC-SHA256 digest becomes a 64-character string.
        return hmacSha(KEY, VALUE, "HmacSHA256");
    }
    
    /**
     * 设置token-account
     */
    public static void accountBind(int operator_type,final String AccessId, final String SecretKey, final String token, final String accounts) throws JSONException {
        // The HTTP helper is initialised with the SDK's Application on every call, so YFYSDK must
        // already hold an application before a bind.
        YFYHttp.Ext.init(YFYSDK.getInstance().getApplication());
        YFYHttp.Ext.setDebug(true); // 开启输出调试日志, 开启后将显示 log.
        RequestParams params = new RequestParams(API_URL);
        // The body string is exactly what gets signed below and then sent, so changing it after
        // signing would make the signature stop matching.
        String body = "{\"operator_type\":" + operator_type + "," +
                "\"account_list\":[],\"token_list\":[],\"token_accounts\":[" +
                "{\"token\":\"" + token + "\",\"account_list\":[{\"account\":\"" + accounts + "\",\"account_type\":0}]}]}";

        // The timestamp is in whole seconds and goes both into the signed text and into the
        // TimeStamp header, so both must use this one value.
        String TimeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        // The 64-character hex digest is Base64-encoded as text, giving 88 characters.
        // Base64.DEFAULT breaks lines every 76 characters and adds a trailing newline, so the
        // regex strips whitespace to produce a single-line header value.
        String Sign = Base64.encodeToString(HMAC_SHA256(SecretKey, TimeStamp + AccessId + body).getBytes(StandardCharsets.UTF_8), Base64.DEFAULT).replaceAll("[\\s*\t\n\r]", "");
        params.addHeader("AccessId", AccessId);
        params.addHeader("TimeStamp", TimeStamp);
        params.addHeader("Sign", Sign);

        // 以 JSON 格式发送请求体
        params.setBodyContent(body);
        params.setAsJsonContent(true);

        // The post runs asynchronously, and accountBind returns before any callback fires.
        YFYHttp.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i("result = " + result);
                // Success is judged only by whether the response text contains NO_ERROR, and
                // either outcome is only logged.
                if (result.contains("NO_ERROR")) {
                    LogUtil.i("请求成功");
                } else {
                    LogUtil.i("请求失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                LogUtil.i("TAGonFailure:" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
    
    /**
     * HMACSHA256签名
     */
    private static String hmacSha(String KEY, String VALUE, String SHA_TYPE) {
        try {
            // The key and the message are both taken as UTF-8 bytes. A checked failure such as an
            // unknown algorithm name is rethrown unchecked below.
            SecretKeySpec signingKey = new SecretKeySpec(KEY.getBytes("UTF-8"), SHA_TYPE);
            Mac mac = Mac.getInstance(SHA_TYPE);
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(VALUE.getBytes("UTF-8"));
            byte[] hexArray = {
                    (byte) '0', (byte) '1', (byte) '2', (byte) '3',
                    (byte) '4', (byte) '5', (byte) '6', (byte) '7',
                    (byte) '8', (byte) '9', (byte) 'a', (byte) 'b',
                    (byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f'
            };
            byte[] hexChars = new byte[rawHmac.length * 2];
            for (int j = 0; j < rawHmac.length; j++) {
                // The mask turns a signed byte into 0..255. For example, byte -85 becomes 171,
                // whose high nibble 10 maps to 'a' and low nibble 11 maps to 'b', giving "ab".
                int v = rawHmac[j] & 0xFF;
                hexChars[j * 2] = hexArray[v >>> 4];
                hexChars[j * 2 + 1] = hexArray[v & 0x0F];
            }
            return new String(hexChars);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
