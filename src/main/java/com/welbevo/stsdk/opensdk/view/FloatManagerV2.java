/*
 * Shows and removes a floating ball by binding to and unbinding from FloatService, with a
 * per-account option to hide the ball for the rest of the current day. showFloat first checks the
 * global switch and the per-user hide setting, then binds through the application context. When
 * the service connects, it creates the ball with the activity stored by showFloat. destroyFloat
 * unbinds and clears the connection, so the next showFloat builds a fresh one. The hide setting is
 * a per-uid preference holding a date string, which setAccountHideBallConfig writes and
 * isAccountHideBallConfig compares against today.
 */
package com.welbevo.stsdk.opensdk.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.welbevo.stsdk.user.manager.UserManager;
import com.welbevo.stsdk.user.model.User;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FloatManagerV2 {


    /**
     * Double-checked locking; the field is volatile so other threads never see a half-built
     * instance.
     */
    public static FloatManagerV2 getInstance() {
        if (mFloatManagerV2 == null) {
            synchronized (FloatManagerV2.class) {
                if (mFloatManagerV2 == null) {
                    mFloatManagerV2 = new FloatManagerV2();
                }
            }
        }
        return mFloatManagerV2;
    }

    private static volatile FloatManagerV2 mFloatManagerV2;
    private boolean isCreateFloat = false;
    private boolean isOpenFloat = true;//外部可将其设置为false，此时不再创建和销毁悬浮球
    private Activity mActivity;
    private FloatService.FloatBinder mFloatBinder;
    private Intent floatServiceIntent;
    private ServiceConnection floatSConnection;

    public void setOpenFloat(boolean openFloat) {
        isOpenFloat = openFloat;
    }

    /**
     * 显示悬浮球
     *
     * @param activity activity
     */
    public void showFloat(Activity activity) {
        // While the switch is off, showFloat and destroyFloat both return at once, so a ball that
        // is already bound stays bound.
        if (!isOpenFloat) {
            LOG.i("FLOAT_MANAGER", "外部调用将悬浮球开关关闭了");
            return;
        }
        Log.i("HtmlView", "showFloat");
        //在基于用户的配置里，获取是否要显示当前用户的悬浮球，如果不显示，就不创建悬浮球视图
        try {
            // Any failure while reading the hide setting is swallowed, and the ball is shown.
            if (isAccountHideBallConfig(activity)) {
                LOG.i("FLOAT_MANAGER", "根据悬浮球配置-悬浮球隐藏了");
                return;
            }
        } catch (Throwable t) {
        }
        mActivity = activity;
        // The connection and intent are built once and reused by later calls until destroyFloat
        // sets them back to null.
        if (floatSConnection == null) {
            floatServiceIntent = new Intent(activity, FloatService.class);
            floatSConnection = new ServiceConnection() {
                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    if (mFloatBinder != null) {
                        mFloatBinder.removeFloat();
                    }
                }

                @Override
                public void onServiceConnected(ComponentName componentName, IBinder binder) {
                    // The ball is created for mActivity as it is when the connection arrives,
                    // which is the activity from the latest showFloat call.
                    mFloatBinder = (FloatService.FloatBinder) binder;
                    mFloatBinder.createFloat(mActivity);
                }
            };
        }
        // Binding through the application context keeps the binding from being tied to one
        // activity's lifetime; BIND_AUTO_CREATE starts the service if needed.
        activity.getApplicationContext().bindService(floatServiceIntent, floatSConnection, Context.BIND_AUTO_CREATE);
        isCreateFloat = true;
    }


    /**
     * 销毁
     */
    public void destroyFloat() {
        if (!isOpenFloat) {
            return;
        }
        Log.i("HtmlView", "destroyFloat");
        try {
            if (floatSConnection != null) {
                // Unbinding must use the same connection object that was bound. Clearing it
                // afterwards makes a repeated destroyFloat a no-op.
                mActivity.getApplicationContext().unbindService(floatSConnection);
                floatSConnection = null;
                floatServiceIntent = null;
                isCreateFloat = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isOpenFloat() {
        return isOpenFloat;
    }


    /**
     * UID隐藏悬浮球配置的key
     */
    private static final String SP_KEY_ACCOUNT_HIDE_BALL_CONFIG = "SP_KEY_ACCOUNT_HIDE_BALL_CONFIG_";

    /**
     * 保存当前用户悬浮球配置
     * @param context 上下文
     * @param isHide 是否隐藏
     */
    public void setAccountHideBallConfig(Context context, boolean isHide) {
        try {
            User user = UserManager.getInstance(context).getUser();
            if (user != null) {
                //保存当前uid对应的悬浮球显示状态
                String t = "";
                // One key per uid, so each account keeps its own setting.
                String key = SP_KEY_ACCOUNT_HIDE_BALL_CONFIG + user.getUid();
                if (isHide) {
                    // Hiding stores today's local date. Showing stores an empty value, which can
                    // never equal a formatted date.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    t = simpleDateFormat.format(new Date());
                }
                SharePreferenceManager.getInstance(context).addString(key, t);
                LOG.i("FLOAT_MANAGER", "保存隐藏悬浮球配置 键=" + key + ",值=" + t);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * 根据当前账号的悬浮球配置，判断当天是否隐藏悬浮球
     * @param context1 上下文
     * @return 返回true表示隐藏了悬浮球就不要继续创建悬浮球的视图，false继续创建显示悬浮球视图
     */
    public boolean isAccountHideBallConfig(Context context1) {
        try {
            Context context = context1;
            //获取当前uid对应的悬浮球显示状态
            User user = UserManager.getInstance(context).getUser();
            if (user != null) {
                String key = SP_KEY_ACCOUNT_HIDE_BALL_CONFIG + user.getUid();
                String v = SharePreferenceManager.getInstance(context).getString(key, "");
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String now = simpleDateFormat.format(new Date());
                // TextUtils.equals is null-safe. Only a value saved on the same local calendar day
                // matches, so the hide setting lapses at the next day.
                boolean b = TextUtils.equals(v, now);
                LOG.i("FLOAT_MANAGER", "悬浮球配置 键=" + key + ",值=" + v + ",本地时间=" + now + ",是否隐藏悬浮球=" + b);
                return b;
            }
        } catch (Throwable t) {
        }
        // No logged-in user, or any failure, means the ball is shown.
        return false;
    }
}
