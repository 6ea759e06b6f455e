/*
 * Resolves the channel string by trying four readers in turn, HumeSDK, TurboHelper, VasDolly's
 * ChannelReaderUtil and then this package's own ChannelReaderUtil. It keeps the first non-empty
 * result in a static field.
 */
package com.selvabex.sdk.channel;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.hume.readapk.HumeSDK;
import com.kwai.monitor.payload.TurboHelper;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

/**
 * 渠道号工具类
 */
public class ChannelUtil {

    public static final String DEFAULT_CHANNEL = "";

    private static final String KEY_YFY_PID = "KEY_YFY_PID";

    private static String channel = DEFAULT_CHANNEL;

    /**
     * 获取渠道号
     * @param context 上下文对象
     * @return 渠道编码
     */
    public static String getChannel(Context context) {

        // Once a non-empty value is cached, later calls skip every reader. A reader that throws
        // stops the rest for this call, so the empty default, or a null from an earlier reader,
        // can be returned.
        try {
            if (TextUtils.isEmpty(channel)) {
                channel = HumeSDK.getChannel(context);
            }

            if (TextUtils.isEmpty(channel)) {
                channel = TurboHelper.getChannel(context);
            }

            if (TextUtils.isEmpty(channel)) {
                channel = ChannelReaderUtil.getChannel(context);
            }

            if(TextUtils.isEmpty(channel)){
                channel = com.selvabex.sdk.channel.reader.ChannelReaderUtil.getChannel(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("getChannel","获取渠道失败");
        }

        return channel;
    }

}
