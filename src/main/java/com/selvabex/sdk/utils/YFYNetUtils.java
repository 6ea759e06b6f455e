/*
 * Turns server result codes into localized messages. Each public method chooses a string resource
 * name for the code, falling back to the shared names from getMsgResIdByCode_With_Common, and
 * resolves it through ResourceUtils.getStringIdentifier. The login and order variants first return
 * the server's own message for certain codes when it is non-empty. A failed lookup gives an empty
 * string instead of an exception.
 */
package com.selvabex.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

public class YFYNetUtils {

    /**
     * 接口返回码国际化转换
     */
    public static String getMsgByCode_With_Init(Context context, int code){
        // Stays empty if any step of resolving the resource throws, because the catch swallows
        // every Throwable.
        String msg = "";

        try {
            String resId = getMsgResIdByCode_With_Common(code);

            msg = context.getResources().getString(
                    ResourceUtils.getStringIdentifier(resId, context));
        }catch (Throwable e){}

        return msg;
    }

    /**
     * 接口返回码国际化转换
     */
    public static String getMsgByCode_With_Login(Context context, int code, String msg){

        try {
            // For 4003 and 4004 a non-empty server message is returned as is. When msg is empty,
            // 4003 resolves "yfy_server_code_login_4003".
            if (code == 4003 || code == 4004){
                if (!TextUtils.isEmpty(msg)){
                    return msg;
                }
            }

            String resId;
            switch (code){
                case 4003:
                    resId = "yfy_server_code_login_4003";
                    break;

                case 4004:
                    resId = "yfy_server_code_login_4004";
                    break;

                default:
                    // Other codes use the shared mapping: 4002 becomes
                    // "yfy_server_code_common_4002" and 9999 becomes "yfy_server_api_exception".
                    resId = getMsgResIdByCode_With_Common(code);
                    break;
            }

            msg = context.getResources().getString(
                    ResourceUtils.getStringIdentifier(resId, context));
        }catch (Throwable e){
            msg = "";
        }

        return msg;
    }


    /**
     * 接口返回码国际化转换
     */
    public static String getMsgByCode_With_Order(Context context, int code, String msg){
        String resId;

        try {

            // Only 4005 prefers the server message. Codes 3001 and 4102 to 4104 always use the
            // bundled text.
            if (code == 4005) {
                if (!TextUtils.isEmpty(msg)) {
                    return msg;
                }
            }

            switch (code){
                case 3001:
                    resId = "yfy_server_code_order_3001";
                    break;

                case 4005:
                    resId = "yfy_server_code_order_4005";
                    break;

                case 4102:
                    resId = "yfy_server_code_common_4102";
                    break;

                case 4103:
                    resId = "yfy_server_code_common_4103";
                    break;

                case 4104:
                    resId = "yfy_server_code_common_4104";
                    break;

                default:
                    resId = getMsgResIdByCode_With_Common(code);
                    break;
            }

            msg = context.getResources().getString(
                    ResourceUtils.getStringIdentifier(resId, context));
        }catch (Throwable e){
            msg = "";
        }

        return msg;
    }

    /**
     * 通用码根据id原则转译
     */
    private static String getMsgResIdByCode_With_Common(int code){
        // Any code not listed falls through to the generic API exception name, so a resource name
        // is always returned.
        switch (code){
            case 4001:
                return "yfy_server_code_common_4001";
            case 4002:
                return "yfy_server_code_common_4002";
            case 4010:
                return "yfy_server_code_common_4010";
            default:
                break;
        }

        return "yfy_server_api_exception";
    }
}
