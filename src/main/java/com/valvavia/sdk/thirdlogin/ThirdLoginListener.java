/*
 * Receives each login outcome together with the login type that produced it.
 */
package com.valvavia.sdk.thirdlogin;

public interface ThirdLoginListener {

    void onLoginSuccess(int code, String rawData, ThirdLoginType loginType);

    void onLoginFailure(int code, String errorMsg, String debugErrorMsg, ThirdLoginType loginType);
}
