/*
 * Runs a payment request. pay first checks that init loaded a pay plugin, and payPlugin rejects a
 * request while another is in flight. A GetOrderTask then fetches an order in the background
 * behind a loading dialog. On success the order data is copied into the PayParams, and either a
 * web page opens or the plugin's pay is called. The isPaying flag is the shared state: it is set
 * when an order task starts, cleared on failure or the web route, and treated as stale after
 * PAY_MAX_WAITING_TIME.
 */
package com.selvabex.sdk.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.ixroria.yfy.views.YFYCommonCenterToaster;
import com.ixroria.yfy.views.YFYUniversalLoadingDialog;
import com.valvavia.haizhua.jswebbridge.library.activity.YFYSdkWebActivity;
import com.utils.android.library.log.LOG;
import com.utils.android.library.utils.AsyncExecutor;
import com.selvabex.sdk.IPay;
import com.selvabex.sdk.PayParams;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.base.PluginFactory;
import com.selvabex.sdk.log.Log;
import com.selvabex.sdk.utils.ResourceUtils;
import com.selvabex.sdk.verify.U8Proxy;
import com.selvabex.sdk.verify.UOrder;

public class U8Pay {

    /** 玩家再次点击支付最大间隔时间(ms), 解决异常情况 */
    private static final long PAY_MAX_WAITING_TIME = 1000 * 6;

    private static U8Pay instance;

    /**
     * Null until init runs; while it is null, pay reports result 11 and isSupport returns false.
     */
    private IPay payPlugin;
    /** 正在支付时是否显示Toast提示, 默认显示 */
    private boolean isShowToast = true;
    /** 支付请求时间 */
    private long beginPayTimeMillis = System.currentTimeMillis();
    /** 是否正在支付, 是:true, 否:false */
    private boolean isPaying = false;
    /** 是否使用isPaying的开关, 默认开启 */
    private boolean usePayingSwitch = true;

    private U8Pay() {
    }

    public static U8Pay getInstance() {
        if (instance == null) {
            instance = new U8Pay();
        }
        return instance;
    }

    private void payPlugin(final PayParams data, final boolean isShowToast) {
        // Time since the last accepted request. A negative value (the clock moved back) or one of
        // at least 6000 ms clears isPaying. For example, a tap 7000 ms after an unfinished request
        // still goes through.
        long hasPayTimeMillis = System.currentTimeMillis() - beginPayTimeMillis;
        LOG.i("U8Pay payPlugin begin...");
        if(hasPayTimeMillis < 0 || hasPayTimeMillis >= PAY_MAX_WAITING_TIME) {
            LOG.i("U8Pay over max waiting time " + PAY_MAX_WAITING_TIME + " reset isPaying false...");
            setPaying(false);
        }
        // Still inside the window: the request is dropped, and if asked, the yfy_pay_ing string is
        // toasted on the main thread.
        if(isPaying()) {
            LOG.i("U8Pay isPaying return ... ");
            if(isShowToast) {
                YFYSDK.getInstance().runOnMainThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Context applicationContext = YFYSDK.getInstance().getContext().getApplicationContext();
                            String msg =applicationContext.getResources().getString(ResourceUtils.getStringIdentifier("yfy_pay_ing", applicationContext));
                            YFYCommonCenterToaster.show(YFYSDK.getInstance().getContext().getApplicationContext(), msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            return;
        } else {
            // The flag and timestamp are set before the task starts, so a second tap within 6000
            // ms is rejected.
            setPaying(true);
            beginPayTimeMillis = System.currentTimeMillis();
            LOG.i("U8Pay startOrderTask>>>>>>>>> ");
            startOrderTask(data);
        }
    }

    private void startOrderTask(PayParams data) {
        GetOrderTask task = new GetOrderTask(data);
        new AsyncExecutor().execute(task);
    }

    public void init() {
        // Asks PluginFactory for plugin 2 and casts it to IPay; pay only works after this call.
        payPlugin = (IPay) PluginFactory.getInstance().initPlugin(2);
    }

    public boolean isPaying() {
        return isPaying;
    }

    public boolean isShowToast() {
        return isShowToast;
    }

    public boolean isSupport(String method) {
        if (payPlugin == null) {
            return false;
        }
        return payPlugin.isSupportMethod(method);
    }

    public void pay(PayParams data) {
        pay(data, true);
    }

    /**
     * @param data 支付参数
     * @param isShowToast 是否要显示Toast提示信息
     */
    public void pay(PayParams data, boolean isShowToast) {
        // Without a plugin, the flag is cleared and result 11 is reported through YFYSDK.onResult.
        if (payPlugin == null) {
            setPaying(false);
            YFYSDK.getInstance().onResult(11, "payPlugin == null");
            return;
        }
        // Stored before payPlugin runs, so the field reflects this call's choice.
        this.isShowToast = isShowToast;
        payPlugin(data, isShowToast);
    }

    public void setPaying(boolean isPaying) {
        // With usePayingSwitch off, calls leave isPaying unchanged, and the log still prints its
        // current value.
        if(usePayingSwitch) {
            this.isPaying = isPaying;
        }
        LOG.i("U8Pay setPaying isPaying :  " + this.isPaying);
    }

    /**
     * 设置是否显示Toast提示信息
     *
     * @param isShowToast
     *            是否要显示Toast提示信息
     */
    public void setShowToast(boolean isShowToast) {
        this.isShowToast = isShowToast;
    }

    /**
     * 请求支付时是否使用isPaying的开关
     */
    public void setUsePayingSwitch(boolean usePayingFlag) {
        usePayingSwitch = usePayingFlag;
    }

    class GetOrderTask extends AsyncExecutor.Worker<UOrder> {
        private final PayParams data;
        private final YFYUniversalLoadingDialog yfyUniversalLoadingDialog;

        public GetOrderTask(PayParams data) {
            this.data = data;
            // The loading dialog is shown when the task is built, before it runs, and is dismissed
            // in onCanceled or onPostExecute.
            yfyUniversalLoadingDialog = YFYUniversalLoadingDialog.showDialog(YFYSDK.getInstance().getContext());
        }

        @Override
        protected UOrder doInBackground() {
            Log.d("YFYSDK", "begin to get order id from yfyserver...");
            // Runs off the main thread; a null return is treated as a failed order.
            return U8Proxy.getOrder(data);
        }
        @Override
        protected void onCanceled() {
            super.onCanceled();
            YFYUniversalLoadingDialog.dismissDialog(yfyUniversalLoadingDialog);
        }

        @Override
        protected void onPostExecute(UOrder order) {

            YFYUniversalLoadingDialog.dismissDialog(yfyUniversalLoadingDialog);

            // Failure clears isPaying, so the player can retry at once instead of waiting out the
            // 6000 ms window.
            if (order == null) {
                Log.e("YFYSDK", "get order from yfyserver failed.");
                setPaying(false);
                return;
            }
            Log.i("YFYSDK", "get order from yfyserver success order id is:" + order.getOrder());
            data.setOrderID(order.getOrder());
            data.setYfyResult(order.getYfyResult());
            // The extension is replaced only when the server returns a non-empty one; otherwise
            // the caller's value stays.
            if (!TextUtils.isEmpty(order.getExtension())) {
                data.setExtension(order.getExtension());
            }

            //网页支付
            if ("2".equals(order.getPayType())){
                // Pay type "2" opens the returned URL in YFYSdkWebActivity, sets YFYSDK.payResult
                // to false and clears isPaying, so the plugin is never called.
                YFYSDK.payResult = false;
                YFYSdkWebActivity.start(YFYSDK.getInstance().getContext(), order.getUrl());
                setPaying(false);
                return;
            }

            // Every other pay type goes to the plugin, and isPaying stays true until
            // setPaying(false) is called or the 6000 ms window passes.
            payPlugin.pay(data);
        }
    }

}
