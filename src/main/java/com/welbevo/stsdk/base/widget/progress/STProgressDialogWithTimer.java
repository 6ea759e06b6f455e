/*
 * Adds a one-second countdown to the progress dialog, driven by a Handler on the creating thread's
 * looper. setTimer stores the start value and calls startTimer, which reports the value to the
 * listener and posts a runnable. That runnable lowers mTimer after a second and sends it as the
 * message code; handleMessage shows the value and calls startTimer again, closing the loop. The
 * loop stops when the listener's turn reaches zero or below, when the code goes negative, or after
 * dismiss. For example, with 3 and a listener, onTimering gets 3, 2, 1 and 0, then onTimerEnd
 * receives the timer view.
 */
package com.welbevo.stsdk.base.widget.progress;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

public class STProgressDialogWithTimer extends STProgressDialog {
    private OnTimerListener timerEndListener;
    private boolean isTimeRuning = true;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            // The message code carries the seconds left; without a listener the count runs down to
            // -1, and that message is ignored, which ends the loop.
            if (msg.what >= 0) {
                setTimerText(msg.what);
                startTimer();
            }
        }
    };

    public STProgressDialogWithTimer(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void setTimer(int timer) {
        mTimer = timer;
        startTimer();
    }

    @Override
    public void setTimerText(int timer) {
        if (mProgress != null) {
            if (mTimerTv.getVisibility() != View.VISIBLE) mTimerTv.setVisibility(View.VISIBLE);
            mTimerTv.setText(timer + "");
        }
    }

    @Override
    public void dismiss() {
        endTimer();
        // With the handler nulled, a runnable that was already posted skips its send, so no tick
        // arrives after dismissal.
        mHandler = null;
        super.dismiss();
    }

    private void startTimer() {
        if (mHandler == null) {
            return;
        }
        if (!isTimeRuning) {
            return;
        }
        if (timerEndListener != null) {
            timerEndListener.onTimering(mTimer);
            if (mTimer <= 0) {
                // onTimerEnd fires only at exactly zero and only once the timer view has been
                // inflated; a start value below zero stops at once without it.
                if (mTimer == 0 && mTimerTv != null) {
                    timerEndListener.onTimerEnd(mTimerTv);
                }
                return;
            }
        }

        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTimer--;
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(mTimer);
                    }
                }
            }, 1000);
        }
    }

    private void endTimer() {
        isTimeRuning = false;
    }

    public void setOnTimerListener(OnTimerListener timerListener) {
        this.timerEndListener = timerListener;
    }

    public interface OnTimerListener {
        void onTimering(int timer);

        void onTimerEnd(View v);
    }
}
