/*
 * Holds a text, a button label and three flags given through setters, and turns them into buttons
 * only when show() runs, so the setters must be called before show(). setTime adds an hh:mm:ss
 * remainder after the stored text, and with countDown a CountDownTimer refreshes it each second;
 * dismiss() cancels that timer. The positive button starts VerifiedActivity when toAuth is set, or
 * else logs out when doLogout is set. A negative logout button is added only when showLogout is
 * set.
 */
package com.welbevo.stsdk.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;

import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.verified.activity.VerifiedActivity;

/**
 * A notice of the real-name and play-time rules. Its button may log the user out or open the
 * real-name form; a second button may log out.
 */
public class InformationDialog extends AlertDialog {

    public enum REAL_NAME_AUTH_TIPS_TYPE {
        TIME_5_MINUTES_REMINDER, UN_AVAILABLE, TIME_EXPIRED, REMAINING_TIME_REMINDER
    }

    private String text = "";
    private String btnText = "确定";
    private boolean doLogout;
    private boolean toAuth;
    private boolean showLogout;
    private CountDownTimer timer;

    public InformationDialog(Context context) {
        super(context);
        setCancelable(false);
    }

    /**
     * The two reminder types get one title; UN_AVAILABLE, TIME_EXPIRED and null get the other.
     */
    public void setRealNameAuthTipsType(REAL_NAME_AUTH_TIPS_TYPE type) {
        boolean reminder = type == REAL_NAME_AUTH_TIPS_TYPE.TIME_5_MINUTES_REMINDER
                || type == REAL_NAME_AUTH_TIPS_TYPE.REMAINING_TIME_REMINDER;
        setTitle(reminder ? "温馨提示" : "防沉迷提示");
    }

    /**
     * The text is kept so that setTime and the timer can rebuild the message as text plus time.
     */
    public void setText(String text) {
        this.text = text;
        setMessage(text);
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public void setDoLogout(boolean doLogout) {
        this.doLogout = doLogout;
    }

    public void setToAuth(boolean toAuth) {
        this.toAuth = toAuth;
    }

    public void setShowLogout(boolean showLogout) {
        this.showLogout = showLogout;
    }

    /**
     * Shows the play time left after the text, counting down when asked to.
     */
    public void setTime(long remainMillis, boolean countDown) {
        // Cancelling the earlier timer keeps an old countdown from overwriting the new message.
        if (timer != null) {
            timer.cancel();
        }
        setMessage(text + formatTime(remainMillis));
        if (countDown) {
            timer = new CountDownTimer(remainMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    setMessage(text + formatTime(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    setMessage(text + formatTime(0));
                }
            };
            timer.start();
        }
    }

    /**
     * Takes whole seconds and splits them into hours, minutes and seconds, with hours not wrapped
     * at 24. For example, 3,725,000 ms is 3725 s, which gives 01:02:05.
     */
    private static String formatTime(long millis) {
        long s = millis / 1000;
        return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    @Override
    public void show() {
        setButton(BUTTON_POSITIVE, btnText, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // toAuth wins when both flags are set; with neither flag set, the button only
                // closes the dialog.
                if (toAuth) {
                    getContext().startActivity(new Intent(getContext(), VerifiedActivity.class));
                } else if (doLogout) {
                    STSDK.getInstance().doLogout(getContext());
                }
            }
        });
        if (showLogout) {
            setButton(BUTTON_NEGATIVE, "退出账号", new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    STSDK.getInstance().doLogout(getContext());
                }
            });
        }
        super.show();
    }

    @Override
    public void dismiss() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.dismiss();
    }
}
