/*
 * Presenter contract inheriting IntentCode and requiring one onDestory teardown callback.
 */
package com.welbevo.stsdk.base.presenter;

import com.welbevo.stsdk.base.common.IntentCode;

public interface BasePresenter extends IntentCode{

    public void onDestory();
}
