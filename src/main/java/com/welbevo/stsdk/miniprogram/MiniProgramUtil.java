/*
 * Opens a WeChat mini program through the WeChat Open SDK: jumpMiniProgram creates an API client
 * with the SDK's WeChat app id and sends a launch request for the given mini program id and page
 * path, always targeting the release build.
 */
package com.welbevo.stsdk.miniprogram;

import android.content.Context;

import com.welbevo.stsdk.opensdk.sdk.SDKMatrix;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MiniProgramUtil {

    /**
     * Created lazily on the first getInstance call; the public constructor also allows separate
     * instances.
     */
    private static MiniProgramUtil instance;
    public static MiniProgramUtil getInstance() {
        if (instance == null) {
            instance = new MiniProgramUtil();
        }
        return instance;
    }

    public MiniProgramUtil() {
    }


    public void jumpMiniProgram(Context context,String orignalId,String pathStr) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, SDKMatrix.WX_APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = orignalId; // 填小程序原始id
        req.path = pathStr;////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

}
