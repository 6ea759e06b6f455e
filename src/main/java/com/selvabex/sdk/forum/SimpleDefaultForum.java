/*
 * Fallback forum plugin that simulates every forum call with an AlertDialog built on the SDK's
 * context, letting a tester pick the outcome. The positive button reports success and the negative
 * button failure to the given listener, and each button dismisses the dialog after calling back.
 * Because show returns at once, the listener is called later when a button is tapped, not before
 * the method returns. YFYForum uses this class when PluginFactory supplies no forum plugin.
 */
package com.selvabex.sdk.forum;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.forum.bean.ForumBean;
import com.selvabex.sdk.forum.listener.CheckSupportListener;
import com.selvabex.sdk.forum.listener.ForumListener;

public class SimpleDefaultForum implements IForum{

    @Override
    public void isSupportBBS(final CheckSupportListener listener) {
        new AlertDialog.Builder(YFYSDK.getInstance().getContext()).setTitle("是否支持论坛").setMessage("模拟").setPositiveButton("支持", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Support checks in this class only call onSuccess with a boolean, so "not
                // supported" arrives as a successful answer of false rather than through
                // onFailure.
                listener.onSuccess(true);
                dialog.dismiss();
            }
        }).setNegativeButton("不支持", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onSuccess(false);
                dialog.dismiss();
            }
        }).show();

    }

    @Override
    public void isSupportScene(ForumBean params, final CheckSupportListener listener) {
        // The scene ID is read from params and shown in the message, so a null ForumBean throws
        // here; YFYForum already answers an empty scene ID before calling this.
        new AlertDialog.Builder(YFYSDK.getInstance().getContext()).setTitle("是否支持场景").setMessage("场景ID:"+params.getSceneID()).setPositiveButton("支持", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onSuccess(true);
                dialog.dismiss();
            }
        }).setNegativeButton("不支持", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onSuccess(false);
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void openBBS(ForumBean params, final ForumListener listener) {
        // The message is whatever the bean's toString produces, so the tester sees the passed
        // parameters as that method renders them.
        new AlertDialog.Builder(YFYSDK.getInstance().getContext()).setTitle("打开论坛模拟").setMessage(params.toString()).setPositiveButton("打开成功", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onSuccess();
                dialog.dismiss();
            }
        }).setNegativeButton("打开失败", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Failure sends a fixed text matching the button label, not any error code.
                listener.onError("打开失败");
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void openBBSScene(ForumBean params, final ForumListener listener) {
        // Behaves like openBBS with a different title; the scene ID check happens in YFYForum, not
        // here.
        new AlertDialog.Builder(YFYSDK.getInstance().getContext()).setTitle("打开场景模拟").setMessage(params.toString()).setPositiveButton("打开成功", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onSuccess();
                dialog.dismiss();
            }
        }).setNegativeButton("打开失败", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onError("打开失败");
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Answers true for every method name, so YFYForum.isSupport returns true whenever this
        // fallback is in use.
        return true;
    }

    @Override
    public void closeBBS(String message, final ForumListener listener) {
        // The type argument, named message here, is shown as the dialog text; closing follows the
        // same success and error split as opening.
        new AlertDialog.Builder(YFYSDK.getInstance().getContext()).setTitle("关闭论坛模拟").setMessage(message).setPositiveButton("关闭成功", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onSuccess();
                dialog.dismiss();
            }
        }).setNegativeButton("关闭失败", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onError("关闭失败");
                dialog.dismiss();
            }
        }).show();
    }
}
