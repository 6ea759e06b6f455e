/*
 * Runs one shared countdown for the current play session and shows time-limit dialogs from it.
 * start creates a one-second CountDownTimer only when none exists, so later start calls are
 * ignored until stop or onFinish clears the timer. Each tick records the remaining time for
 * getRemainTime. A reminder dialog appears when 300 seconds remain, and on finish a final dialog
 * is chosen by the tourist flag. stop cancels the timer, zeroes remainTime and dismisses whatever
 * dialog the shared dialog field holds.
 */
package com.welbevo.stsdk.base.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.opensdk.sdk.SDKMatrix;
import com.welbevo.stsdk.widget.dialog.InformationDialog;

import java.util.Calendar;

public class CountdownUtil {

    private boolean isTourist = false;

    private CountDownTimer countDownTimer;

    private String endGameTime;
    private String endLogoutTime;

    private long remainTime;

    private InformationDialog dialog;

    private Calendar calendar;

    private static CountdownUtil instance;

    public static CountdownUtil getInstance() {
        if (instance == null) {
            instance = new CountdownUtil();
        }
        return instance;
    }

    /**
     * Reuses the tourist flag stored by the previous three-argument call.
     */
    public void start(long millis, boolean isNew) {
        start(millis, isNew, this.isTourist);
    }

    public void start(long millis, boolean isNew, boolean isTourist) {

        Context context = STSDK.getInstance().getContext();

        this.isTourist = isTourist;

        // Zero starts nothing, but the tourist flag above is already stored for later calls.
        if (millis == 0) {
            return;
        }

        if (countDownTimer == null) {
            remainTime = millis;
            countDownTimer = new CountDownTimer(millis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    android.util.Log.i("倒计时", millisUntilFinished + "");
                    remainTime = millisUntilFinished;
                    // Integer division: any tick with 300000 to 300999 ms left shows the reminder.
                    if (millisUntilFinished / 1000 == 300) {
                        dialog = new InformationDialog(context);
                        dialog.setRealNameAuthTipsType(InformationDialog.REAL_NAME_AUTH_TIPS_TYPE.TIME_5_MINUTES_REMINDER);
                        dialog.setText("　　您今日游戏剩余时间仅剩5分钟，之后将退出游戏。\n" +
                                "　　请您合理安排时间，享受健康生活。");
                        dialog.setDoLogout(false);
                        dialog.show();
                    }
                }

                @Override
                public void onFinish() {
                    android.util.Log.i("倒计时", "结束了");
                    remainTime = 0;
                    // Cleared first so that a later start can build a new timer.
                    countDownTimer = null;
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // This is the start parameter captured when the timer was built, which shadows
                    // the field, not the field's current value.
                    if (isTourist) {
                        dialog = new InformationDialog(context);
                        dialog.setRealNameAuthTipsType(InformationDialog.REAL_NAME_AUTH_TIPS_TYPE.UN_AVAILABLE);
                        dialog.setText("　　" + SDKMatrix.Hint + "\n　　您当前不在可服务时间内，点击确认后将退出账号。");
                        dialog.setBtnText("实名认证");
                        dialog.setToAuth(true);
                        dialog.setShowLogout(true);
                    } else {
                        dialog = new InformationDialog(context);
                        dialog.setRealNameAuthTipsType(InformationDialog.REAL_NAME_AUTH_TIPS_TYPE.TIME_EXPIRED);
                        dialog.setText("　　" + SDKMatrix.Hint + "\n　　您当前不在可服务时间内，点击确认后将退出账号。");
                        dialog.setDoLogout(true);
                    }
                    dialog.show();
                }
            };
            countDownTimer.start();
        }
    }

    public void stop() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
            remainTime = 0;
        }
        // Any Throwable from dismissing is swallowed so that stop always returns normally.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }catch (Throwable e){
        }
    }

    public long getRemainTime() {
        return remainTime;
    }

}
