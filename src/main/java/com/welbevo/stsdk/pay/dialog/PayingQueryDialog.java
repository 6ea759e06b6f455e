/*
 * Shows an order's product name and price in a dialog that neither the back key nor an outside
 * touch can close, and reports when the user closes it. Callers use the static showDialog to build
 * and show it, then pass the returned instance to dismissDialog or isPayingQueryDialogShowing. All
 * three helpers swallow any Throwable. The close icon dismisses the dialog and then calls the
 * optional OnPayingQueryDialogEvent.
 */
package com.welbevo.stsdk.pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welbevo.stsdk.opensdk.common.ResourceUtil;

public class PayingQueryDialog extends Dialog {

    private final String queryProductName;
    private final String queryPrice;
    private final OnPayingQueryDialogEvent onPayingQueryDialogEvent;
    private final Context context;


    /*
     *************************************************************************
     *
     * Constructors
     *
     *************************************************************************
     * */
    public PayingQueryDialog(Context context, String queryProductName, String queryPrice, OnPayingQueryDialogEvent onPayingQueryDialogEvent) {
        super(context, ResourceUtil.getStyleId(context, "MyDialogStyle"));
        this.context = context;
        this.queryProductName = queryProductName;
        this.queryPrice = queryPrice;
        this.onPayingQueryDialogEvent = onPayingQueryDialogEvent;
        this.setCancelable(false);
        // With both flags off, the close icon wired in initViews is the only way the user can
        // close the dialog.
        this.setCanceledOnTouchOutside(false);
    }

    /*
     *************************************************************************
     *
     * Initialize
     *
     *************************************************************************
     * */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(context, "dialog_sdk_paying_query"));
        initViews();
    }

    /*
     *************************************************************************
     *
     * 初始化控件
     *
     *************************************************************************
     * */
    private void initViews() {
        TextView payingQueryOrderProductNameTv = findViewById(ResourceUtil.getId(context, "paying_query_order_product_name_tv"));//下单商品名称
        TextView payingQueryOrderPriceTv = findViewById(ResourceUtil.getId(context, "paying_query_order_price_tv"));//下单价格

        // The name is padded with one space on each side and the price is prefixed, so a price of
        // 6 shows as ¥ 6. A null name or price prints as the text null.
        payingQueryOrderProductNameTv.setText(" " + queryProductName + " ");
        payingQueryOrderPriceTv.setText("¥ " + queryPrice);
        findViewById(ResourceUtil.getId(context, "paying_query_close_iv")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss is guarded so the callback below still runs if dismissing throws; the
                // listener may be null.
                try {
                    dismiss();
                } catch (Throwable throwable) {
                }
                if (onPayingQueryDialogEvent != null) {
                    onPayingQueryDialogEvent.onQueryCloseClick();
                }
            }
        });
    }

    /*
     *************************************************************************
     *
     * Events
     *
     *************************************************************************
     * */
    public interface OnPayingQueryDialogEvent {
        /**
         * Called only from the close icon, after its dismiss attempt, and not when the dialog is
         * closed through dismissDialog.
         */
        void onQueryCloseClick();
    }

    /*
     *************************************************************************
     *
     * Operational Functions
     *
     *************************************************************************
     * */
    public static PayingQueryDialog showDialog(Context context, String payingQueryOrderProductName, String payingQueryOrderPrice, OnPayingQueryDialogEvent onPayingQueryDialogEvent) {
        // Returns null instead of throwing if construction or show fails, so callers must check
        // the result; the other two helpers accept null.
        try {
            PayingQueryDialog payingQueryDialog = new PayingQueryDialog(context, payingQueryOrderProductName, payingQueryOrderPrice, onPayingQueryDialogEvent);
            payingQueryDialog.show();
            return payingQueryDialog;
        } catch (Throwable throwable) {
            return null;
        }
    }
    public static void dismissDialog(PayingQueryDialog payingQueryDialog) {
        try {
            // A null or already hidden dialog is skipped, so calling this twice does nothing the
            // second time.
            if (payingQueryDialog != null && payingQueryDialog.isShowing()) {
                payingQueryDialog.dismiss();
            }
        } catch (Throwable throwable) {
        }
    }
    public static boolean isPayingQueryDialogShowing(PayingQueryDialog payingQueryDialog) {
        try {
            // Reports false for null, for a hidden dialog, or when isShowing throws.
            return payingQueryDialog != null && payingQueryDialog.isShowing();
        } catch (Throwable throwable) {
            return false;
        }
    }
}
