/*
 * Loads the developer config from an assets properties file on an IO thread into a shared static
 * params object, and works out the channel code from it on demand. getChannelCode needs
 * readYFYSDKParams to have finished first. Before that the params are null, so it falls back to
 * the constant channel id and caches it, and later loads are then ignored. It also holds the
 * shared handler for login API errors. That handler toasts most errors but turns an H-type 429
 * into a login failure and closes the activity.
 */
package com.welbevo.stsdk.extra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.widget.toast.STToast;
import com.welbevo.stsdk.opensdk.common.Constants;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.opensdk.platform.STSDKCode;
import com.welbevo.stsdk.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ExtSDKTools {

    /**
     * Written on an IO thread by readYFYSDKParams and read by getChannelCode on the caller's
     * thread. It stays null until loading ends, or stays null if loading yields nothing.
     */
    private static ExtSDKParams sExtSDKParams = null;
    /**
     * Cached result. While empty, each call tries to resolve it again, and once it is non-empty it
     * never changes.
     */
    private static String sChannelCode = "" ;


    public static void readYFYSDKParams(final Context context) {
        // The emitted item is only a signal, and subscribe() with no observer discards it. The
        // real work is setting sExtSDKParams on a Schedulers.io() thread.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                try {
                    LOG.d("ExtSDKTools","currentThread Name : " + Thread.currentThread().getName());
                    sExtSDKParams = getSDKParams(context);
                    emitter.onNext("线程启动");
                    emitter.onComplete();
                } catch (Throwable t) {
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }


    public static String getChannelCode() {
        try{
            if (TextUtils.isEmpty(sChannelCode)){
                if(sExtSDKParams != null && sExtSDKParams.contains("U8_Channel_code")){
                    // Read as an int, so a value like "007" becomes "7"; a non-numeric value
                    // throws and falls back to the channel id below.
                    try {
                        sChannelCode = "" + sExtSDKParams.getInt("U8_Channel_code");
                    } catch (Throwable t) {
                    }
                }

                // Covers a missing config, a missing key or a non-numeric value.
                if(TextUtils.isEmpty(sChannelCode)){
                    sChannelCode = Constants.getChanelId();
                }
            }
        }catch (Throwable t){

        }
        return sChannelCode;
    }




    /**
     * 读取配置文件
     * **/
    private static ExtSDKParams getSDKParams(Context context) {
        // A null map from a failed read is still passed to ExtSDKParams. Only an exception here
        // makes this method return null.
        try{
            Map<String, String> configs = getAssetPropConfig(context, "u8_developer_config.properties");
            return new ExtSDKParams(configs);
        }catch (Throwable t){

        }
        return null;

    }

    /**
     * 读取assets下的配置文件
     * @param assetsPropertiesFile assets中的配置文件
     * @return 本地配置文件内容
     */
    private static Map<String, String> getAssetPropConfig(Context context, String assetsPropertiesFile) {
        try{
            LOG.i("ExtSDKTools", "assetsPropertiesFile:" + assetsPropertiesFile);
            Properties pro = new Properties();

            // The file is decoded as UTF-8 explicitly, because Properties.load(InputStream) would
            // assume ISO-8859-1.
            InputStreamReader reader = new InputStreamReader(context.getAssets().open(assetsPropertiesFile), "UTF-8");
            try {
                pro.load(reader);
            } finally {
                // Runs even when load throws, so the asset stream is closed on a parse error too.
                reader.close();
            }
            Map<String, String> result = new HashMap<String, String>();
            for (Map.Entry<Object, Object> entry : pro.entrySet()) {
                // Keys and values are trimmed. When two keys trim to the same text, only the first
                // one met in the Properties' unordered iteration is kept.
                String keyStr = entry.getKey().toString().trim();
                String keyVal = entry.getValue().toString().trim();
                LOG.i("YFYSDK", String.format("keyStr=%s,keyVal=%s", keyStr, keyVal));

                if (!result.containsKey(keyStr)) {
                    result.put(keyStr, keyVal);
                }

            }
            return result;
        }catch (Throwable t){
            System.out.println("-----------------------");
            t.printStackTrace();
            System.out.println("-----------------------");
        }

        // Reached on any failure, including a missing asset file.
        return null;

    }


    public static void apiErrorCommonMethodWithLogin(Activity mThat, String codeType, int code, String errorMsg, String whereLabel) {
        // Same as the full form with needFinishRegister false, so no 5003 result is set.
        apiErrorCommonMethodWithLogin(mThat,codeType,code,errorMsg,whereLabel,false);
    }
    public static void apiErrorCommonMethodWithLogin(Activity mThat, String codeType, int code, String errorMsg, String whereLabel, boolean needFinishRegister) {
        try {

            // Nothing is shown or reported for a missing, finishing or destroyed activity.
            if(mThat == null || mThat.isFinishing() || mThat.isDestroyed()){
                return;
            }

            String formatErrorMsg = Utils.formatOnErrorString(codeType,code,errorMsg);
            // Only codeType "H" with code 429 takes the busy path. For example, "H" with 500 just
            // toasts the label plus the formatted message, while "H" with 429 reports
            // CODE_LOGIN_FAIL and finishes.
            if(TextUtils.equals("H", codeType)){
                if (code != 429) {
                    STToast.show(mThat, whereLabel + formatErrorMsg);
                } else {
                    STSDK.getInstance().onResult(STSDKCode.CODE_LOGIN_FAIL, "游戏太火爆，服务器忙翻了！");
                    if (needFinishRegister) {
                        Intent intent = new Intent();
                        // Set before finish() so it reaches the caller's onActivityResult when
                        // this activity was started for a result.
                        mThat.setResult(5003, intent);
                    }
                    mThat.finish();
                }

            }else{
                STToast.show(mThat, whereLabel + formatErrorMsg);
            }
        } catch (Throwable t) {
            // If formatting, the toast or the result call throws, the raw exception message is
            // toasted instead, which reads "null" when the throwable has no message.
            STToast.show(mThat, whereLabel + t.getMessage());
        }
    }

}
