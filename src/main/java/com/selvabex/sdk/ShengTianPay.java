/*
 * Payment plugin that supports only the "pay" method and passes each payment request unchanged to
 * the ShengTian SDK singleton; the Activity given to its constructor is not used.
 */
package com.selvabex.sdk;

import android.app.Activity;

import com.selvabex.sdk.utils.Arrays;

public class ShengTianPay implements IPay {

    private String[] supportMethodName = {"pay"};

    @SuppressWarnings("unused")
    public ShengTianPay(Activity context) {
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        //下面这种判断写法需要自己编写Arrays类，也可以换成其他的效果，如果使用简单数组替代
        //for遍历判断
        return Arrays.contain(supportMethodName, methodName);
    }

    @Override
    public void pay(PayParams data) {
        ShengTianSDK.getInstance().pay(data);
    }

}
