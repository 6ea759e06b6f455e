/*
 * Confirmation dialog that removes one entry from a QuickSpinnerAdapter when the user presses the
 * positive button.
 */
package com.welbevo.stsdk.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.welbevo.stsdk.login.adapter.QuickSpinnerAdapter;

/**
 * Asks before a saved account is removed from the quick-login list.
 */
public class DeleteDialog extends AlertDialog {

    /**
     * The position is fixed when the dialog is built, so deleting runs on that index even if the
     * list changes while the dialog is shown.
     */
    public DeleteDialog(Context context, final int position, final QuickSpinnerAdapter adapter) {
        super(context);
        setMessage("确定删除该账号的登录记录吗？");
        setButton(BUTTON_POSITIVE, "删除", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                adapter.delete(position);
            }
        });
        // Cancel only closes the dialog; the adapter is left as it was.
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
    }
}
