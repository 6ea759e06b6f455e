/*
 * Two clipboard helpers built on the system ClipboardManager. One reads the first item of the
 * primary clip as text. The other overwrites the clipboard with an empty plain-text clip. Both
 * catch their errors and fall back to an empty string or false.
 */
package com.selvabex.sdk.plugin.customerservice.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.PersistableBundle;
import android.text.TextUtils;

import java.util.Objects;

/**
 * % Description: 通用工具类
 */
public class YFYPluginCommonUtils {

    // 粘贴剪切板内容
    public static String pasteClipboardText(Context context) {
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // A clipboard with no primary clip returns "" before anything is read.
            if (!cm.hasPrimaryClip()) {
                return "";
            }
            ClipData data = cm.getPrimaryClip();
            try {
                // Above API 33, the clip description is marked sensitive through an extras bundle
                // before reading. A failure here is printed and reading goes on.
                if (Build.VERSION.SDK_INT > 33) {
                    PersistableBundle persistableBundle = new PersistableBundle();
                    persistableBundle.putBoolean("android.content.extra.IS_SENSITIVE", true);
                    Objects.requireNonNull(data).getDescription().setExtras(persistableBundle);
                }
            } catch (Exception  e) {
                e.printStackTrace();
            }
            // A null clip throws here, and the outer catch returns "".
            Objects.requireNonNull(data);
            if (data.getItemCount() <= 0) {
                return "";
            }
            CharSequence text = data.getItemAt(0).getText();
            // String.valueOf turns null text into "null", which is then treated as empty, so an
            // item without text returns "".
            String pastedContent = String.valueOf(text);
            if (TextUtils.isEmpty(pastedContent) || TextUtils.equals("null", pastedContent)) {
                return "";
            }
            return pastedContent;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 清空剪切板内容
     */
    public static boolean clearClipboard(Context context) {
        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager == null) {
                return false;
            }

            try {
                // clearPrimaryClip exists only from API 28 (P). On older versions this step is
                // skipped and the empty clip below does the clearing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    clipboardManager.clearPrimaryClip();
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            //备份一份源剪切板内容
            ClipData sourceData = clipboardManager.getPrimaryClip();
            // If a clip is still present, it is set again and setText(null) is applied, before the
            // empty clip below replaces it.
            if (sourceData != null) {
                clipboardManager.setPrimaryClip(sourceData);
                clipboardManager.setText(null);
            }

            // An empty label and empty text leave an empty primary clip, and then true is
            // returned.
            ClipData newClipData = ClipData.newPlainText("","");
            clipboardManager.setPrimaryClip(newClipData);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
