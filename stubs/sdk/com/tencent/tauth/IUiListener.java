// Stand-in for the QQ open SDK's IUiListener (com.tencent.tauth), which no registry serves: only the members the project calls.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();

    void onWarning(int warningCode);
}
