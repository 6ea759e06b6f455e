/*
 * Finds the game engine's current Activity by reflectively calling a static accessor chosen by a
 * game-type code, and caches the result weakly. If setGameType is called before getActivity, one
 * specific lookup is used; otherwise getActivity probes all four lookups once, in a fixed order.
 * Each lookup catches its own exceptions and returns null, so a failed search returns null and
 * does not throw.
 */
package com.dravovik.crashsight.activity;

import android.app.Activity;
import android.util.Log;

import com.dravovik.crashsight.CrashSightStrategy;

import java.lang.ref.WeakReference;

public final class GameActivityFinder {
  /**
   * Selects the lookup in getActivity: 1 uses getCocosActivity, 2 getUnityActivity, 3
   * getUe4Activity and 4 getUnrealActivity, while 0 or any other value takes the fallback path.
   */
  private static int gameType = 0;
  /**
   * Held weakly so the cache does not keep a destroyed Activity alive; once it is cleared, the
   * next getActivity call searches again.
   */
  private static WeakReference<Activity> cachedActivity = null;
  /**
   * Static and never reset, so the fallback probe runs at most once per process; later calls with
   * no game type set find nothing new.
   */
  private static boolean fallbackTried = false;

  public static void setGameType(int type) {
    gameType = type;
  }

  private static Activity getUnityActivity() {
    try {
      // Any exception from the reflective read is only logged, so callers get null and see no
      // failure.
      Object obj = CrashSightStrategy.Reflector.getStaticField(
          "com.unity3d.player.UnityPlayer", "currentActivity", null);
      if (obj != null && obj instanceof Activity) {
        return (Activity) obj;
      }
    } catch (Exception e) {
      Log.w("[CrashSight]", "Failed to get activity of Unity.");
    }
    return null;
  }

  private static Activity getCocosActivity() {
    try {
      Object obj = CrashSightStrategy.Reflector.invokeStaticMethod(
          "org.cocos2dx.lib.Cocos2dxActivity", "getContext", null);
      if (obj != null && obj instanceof Activity) {
        return (Activity) obj;
      }
    } catch (Exception e) {
      Log.w("[CrashSight]", "Failed to get activity of Cocos.");
    }
    return null;
  }

  private static Activity getUe4Activity() {
    // try com.epicgames.ue4.GameActivity
    try {
        Object obj = CrashSightStrategy.Reflector.invokeStaticMethod("com.epicgames.ue4.GameActivity", "Get", null);
      if (obj != null && obj instanceof Activity) {
          return (Activity) obj;
      }
    } catch (Exception e) {
      Log.w("[CrashSight]", "Failed to get activity of Unreal.");
    }
    return null;
  }

  private static Activity getUnrealActivity() {
    // try com.epicgames.unreal.GameActivity
    try {
        Object obj = CrashSightStrategy.Reflector.invokeStaticMethod("com.epicgames.unreal.GameActivity", "Get", null);
      if (obj != null && obj instanceof Activity) {
          return (Activity) obj;
      }
    } catch (Exception e) {
      Log.w("[CrashSight]", "Failed to get activity of Unreal.");
    }
    return null;
  }

  public static Activity getActivity() {
    if (cachedActivity == null || cachedActivity.get() == null) {
      Activity activity = null;
      switch (gameType) {
        case 1:
          activity = getCocosActivity();
          break;
        case 2:
          activity = getUnityActivity();
          break;
        case 3:{
          Log.w("[CrashSight]","trying :com.epicgames.ue4.GameActivity");
          activity = getUe4Activity();
        }
          break;
        case 4:{
          Log.w("[CrashSight]","trying :com.epicgames.unreal.GameActivity");
          activity = getUnrealActivity();
        }
          break;
        default:
          Log.w("[CrashSight]", "Game type has not been set.");
          // On the first call with no game type set, this probes getUe4Activity,
          // getUnrealActivity, getUnityActivity and then getCocosActivity, stopping at the first
          // non-null result.
          if (!fallbackTried) {
            fallbackTried = true;

            Log.w("[CrashSight]","Trying :com.epicgames.ue4.GameActivity");
            activity = getUe4Activity();
            if(activity == null){
            	Log.w("[CrashSight]","Trying :com.epicgames.unreal.GameActivity");
                activity = getUnrealActivity();
                if(activity == null){
                	Log.w("[CrashSight]","Trying :com.unity3d.player.UnityPlayer");
                    activity = getUnityActivity();
                    if(activity == null){
                    	Log.w("[CrashSight]","Trying :org.cocos2dx.lib.Cocos2dxActivity");
                        activity = getCocosActivity();
                    }
                }
            }
          }
          break;
      }
      // A failed search leaves the cache untouched, so the return below yields null whether the
      // cache was empty or cleared.
      if (activity != null) {
        cachedActivity = new WeakReference<>(activity);
      }
    }
    return cachedActivity != null ? cachedActivity.get() : null;
  }
}
