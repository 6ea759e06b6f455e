/*
 * Wraps Context.startActivity so that a missing target activity gives a false return instead of an
 * ActivityNotFoundException. One version logs the message and the other shows an optional toast.
 * It also checks whether an activity class resolves and is the base activity of one of the ten
 * most recent running tasks.
 */
package com.welbevo.stsdk.base.util;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.valvavia.dl.utils.LOG;

import java.util.List;

public class ActivityUtils {
	/**
	 * 启动activity,没有找到对应Activity时，记录日志并返回false
	 */
	public static boolean startActivity(Context context, Intent intent){
		try {
			context.startActivity(intent);
			return true;
		}catch (ActivityNotFoundException e) {
			LOG.e("ActivityUtils", e.getMessage());
			return false;
		}
	}
	/**
	 * 启动activity,没有找到对应Activity时，提示文字不为空则弹出Toast
	 */
	public static boolean startActivity(Context context, Intent intent, String toastText){
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			try {
				// A null or empty toastText means failing silently after the stack trace is
				// printed.
				if(TextUtils.isEmpty(toastText)){
					return false;
				}
				// Any error while showing the toast is swallowed, so the method still ends with
				// false below.
				Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Instance method, unlike the launchers; false when the class does not resolve or no listed
	 * task starts with it.
	 */
	public boolean isExistMainActivity(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		ComponentName cmpName = intent.resolveActivity(context.getPackageManager());
		boolean flag = false;
		if (cmpName != null) { // 说明系统中存在这个activity
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10); //获取从栈顶开始往下查找的10个任务
			for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
				if (taskInfo.baseActivity.equals(cmpName)) { // 说明它已经启动了
					flag = true;
					break;  //跳出循环
				}
			}
		}
		return flag;
	}
}
