/*
 * Bridges an Android activity and a Unity game. Init stores the activity, a BaseChannel and an
 * array of BaseEventListener in static fields, hooks a window-insets listener and a touch listener
 * on the Unity view, and most other methods depend on that state. Unity calls OnEvent with a key
 * and JSON arguments, which are dispatched on the UI thread to the channel and the listeners.
 * Results go back through UnitySendMessage to the "SdkApi" GameObject as method name plus string
 * payload. Small helpers cover shared preferences, storage, display mode, alerts, URLs and
 * restarting.
 */
package com.telravel.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;
import com.telravel.sdk.events.BaseEventListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkApi {
    private static Activity mActivity;
    static final String TAG = "[SDK]";
    private static BaseChannel mChannel;
    private static SharedPreferences mPreferences;
    /**
     * Larger of the left and right stable insets, updated by the insets listener registered in
     * Init.
     */
    private static int mInset;

    /**
     * -1 means no UnityPlayer view was found to watch. Otherwise it holds the pointers currently
     * down. It is volatile so writes from the touch listener are visible to GetNativeTouchCount
     * callers on other threads.
     */
    private static volatile int mNativeTouchCount = -1;

    /**
     * Starts as an empty array so listener loops do nothing before Init. Init replaces it
     * directly, so it must not be given null.
     */
    private static BaseEventListener[] mEventListeners = new BaseEventListener[0];

    public static void Back(){
        CallUnity("Back");
    }

    private static void CallUnity(String method)
    {
        CallUnity(method, "");
    }

    /**
     * Every call goes to the Unity GameObject "SdkApi". The named method receives value as its
     * single string argument, and "" stands for no payload.
     */
    private static void CallUnity(String method, String value)
    {
        UnityPlayer.UnitySendMessage("SdkApi", method, value);
    }

    public static void ChangeLanguage(String lang){
        CallUnity("OnChangeLanguageCallback", lang);
    }

    /**
     * Depth-first, pre-order search that returns the first UnityPlayer in the tree, or null when
     * none exists or root is null.
     */
    private static View FindUnityPlayerView(View root)
    {
        if (root == null) {
            return null;
        }

        if (root instanceof UnityPlayer) {
            return root;
        }

        if (!(root instanceof ViewGroup)) {
            return null;
        }

        ViewGroup viewGroup = (ViewGroup)root;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = FindUnityPlayerView(viewGroup.getChildAt(i));
            if (child != null) {
                return child;
            }
        }

        return null;
    }

    /**
     * Free space is available blocks times block size, so 1,000 blocks of 4096 bytes gives
     * 4,096,000. Any failure is logged and reported as -1.
     */
    public static long GetAvailableBytes() {
        try {
            String availablePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            StatFs stat = new StatFs(availablePath);
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();

            return availableBlocks * blockSize;
        } catch (Exception e) {
            Log("Error getting free disk space" + e.toString());
            return -1L;
        }
    }

    public static String GetChannel() {
        if (mChannel == null) {
            Log("Sdk not initialized!");
            return "";
        } else {
            return mChannel.GetName();
        }
    }

    public static int GetInset(){
        return mInset;
    }

    public static int GetNativeTouchCount() {
        return mNativeTouchCount;
    }

    /**
     * The preferences file "base" is opened from the first context passed to any prefs helper and
     * cached, so later contexts are ignored. defValue is unboxed and must not be null.
     */
    public static boolean GetPrefsBool(Context context, String key, Boolean defValue){
        if(mPreferences == null){
            mPreferences = context.getSharedPreferences("base", Context.MODE_PRIVATE);
        }
        return mPreferences.getBoolean(key, defValue);
    }
    public static String GetPrefsString(Context context, String key, String defValue){
        if(mPreferences == null){
            mPreferences = context.getSharedPreferences("base", Context.MODE_PRIVATE);
        }
        return mPreferences.getString(key,defValue);
    }
    public static boolean GetSupportComment(){
        if (mChannel != null) {
            return mChannel.GetSupportComment();
        }
        return false;
    }

    /**
     * Must run before OnEvent, IsPcMode, RestartApp, SetFrameRate and ShowAlert, which read the
     * stored activity or channel.
     */
    public static void Init(Activity ac, BaseChannel chn, BaseEventListener[] listeners) {
        mActivity = ac;
        mChannel = chn;
        mEventListeners = listeners;

        InitNativeTouchCount(ac);

        Log("SDK_INT:" + Build.VERSION.SDK_INT);

        // Runs whenever the window receives insets. For example, left 0 and right 88 gives 88,
        // which is stored and pushed to Unity as "SetInset". The insets are returned unchanged.
        mActivity.getWindow().getDecorView().setOnApplyWindowInsetsListener((view, insets) -> {
            int topInset = insets.getStableInsetTop();
            int bottomInset = insets.getStableInsetBottom();
            int leftInset = insets.getStableInsetLeft();
            int rightInset = insets.getStableInsetRight();

            if(leftInset > rightInset){
                mInset = leftInset;
            }else{
                mInset = rightInset;
            }

            Log("INSETS: top:" + topInset + " right:" + rightInset + " bottom:" + bottomInset + " left:" + leftInset);

            CallUnity("SetInset", String.valueOf(mInset));
            return insets;
        });
    }

    /**
     * Resets the count to -1 first, so a repeat Init that finds no Unity view reports it as
     * unavailable.
     */
    private static void InitNativeTouchCount(Activity ac) {
        mNativeTouchCount = -1;

        View contentView = ac.findViewById(android.R.id.content);
        View unityPlayerView = FindUnityPlayerView(contentView);
        if (unityPlayerView == null) {
            Log("UnityPlayer view not found, native touch count is unavailable.");
            return;
        }

        // Returning false leaves the event unconsumed, so Unity still receives every touch. The
        // listener only records the pointer count.
        unityPlayerView.setOnTouchListener((view, event) -> {
            UpdateNativeTouchCount(event);
            return false;
        });

        // Set to 0 only after the listener is attached, marking the count as available.
        mNativeTouchCount = 0;
    }

    public static boolean IsLogined() {
        if (mChannel != null) {
            return mChannel.GetIsLogined();
        }
        return false;
    }

    /**
     * True if either of two named system features is present. Needs mActivity, so Init must have
     * run.
     */
    public static boolean IsPcMode() {
        PackageManager pkm = mActivity.getPackageManager();
        if (pkm.hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE")) {
            return true;
        }

        if (pkm.hasSystemFeature("org.chromium.arc")) {
            return true;
        }

        return false;
    }

    public static void Log(String message){
        Log.i(TAG, message);
    }


    public static void Logout() {
        CallUnity("OnLogoutCallback");
    }

    /**
     * The JSON is parsed on the calling thread, so malformed input throws to the caller, while an
     * empty string becomes an empty object. The switch itself then runs later on the UI thread of
     * UnityPlayer.currentActivity.
     */
    public static void OnEvent(String key, String json)  throws JSONException{

        if (mChannel == null) {
            Log("Sdk not initialized!");
            return;
        }

        Log("Event: " + key + " ARGS:" + json);
        JSONObject args = json.isEmpty() ? new JSONObject() : new JSONObject(json);

        UnityPlayer.currentActivity.runOnUiThread(() -> {
            try {
                switch (key) {
                    case "Init":
                        // Each channel callback is forwarded to the matching Unity callback as
                        // data.toString(), or "" when data is null.
                        mChannel.Init(args, data -> {
                            if (data == null) {
                                CallUnity("OnInitCallback", "");
                            } else {
                                CallUnity("OnInitCallback", data.toString());
                            }
                        });

                        break;
                    case "Login":
                        mChannel.Login(args, data -> {
                            if (data == null) {
                                CallUnity("OnLoginCallback", "");
                            } else {
                                CallUnity("OnLoginCallback", data.toString());
                            }
                        });
                        break;
                    case "Pay":
                        mChannel.Pay(args, data -> {
                            if (data == null) {
                                CallUnity("OnPayCallback", "");
                            } else {
                                CallUnity("OnPayCallback", data.toString());
                            }
                        });
                        break;
                    case "Logout":
                        mChannel.Logout(args, data -> {
                            if (data == null) {
                                CallUnity("OnLogoutCallback", "");
                            } else {
                                CallUnity("OnLogoutCallback", data.toString());
                            }
                        });
                        // Listeners' OnLogout runs as soon as mChannel.Logout returns, independent
                        // of when its callback fires.
                        for (BaseEventListener listener : mEventListeners) {
                            listener.OnLogout();
                        }
                        break;
                    case "SwitchAccount":
                        mChannel.SwitchAccount(data -> {
                            if (data == null) {
                                CallUnity("OnSwitchAccountCallback", "");
                            } else {
                                CallUnity("OnSwitchAccountCallback", data.toString());
                            }
                        });
                        break;
                    case "ShowUserCenter":
                        mChannel.ShowUserCenter();
                        break;
                    case "OnStoreComment":
                        mChannel.ShowComment();
                        break;
                    case "SetLanguage":
                        // A missing required key throws JSONException inside the runnable. It is
                        // caught below and printed, so the call is dropped without any Unity
                        // callback.
                        mChannel.SetLanguage(args.getString("language"));
                        break;
                    case "OnRoleInfo":
                        mChannel.OnRoleInfo(args);
                        for (BaseEventListener listener : mEventListeners) {
                            listener.OnRoleInfo(args);
                        }
                        break;
                    case "OnServerInfo":
                        mChannel.OnServerInfo(args);
                        for (BaseEventListener listener : mEventListeners) {
                            listener.OnServerInfo(args);
                        }
                        break;
                    case "SetLogPath":
                        mChannel.SetLogPath(args.getString("path"));
                        break;
                    case "SetGameVersion":
                        mChannel.SetGameVersion(args.getString("version"));
                        break;
                    case "SetGameScene":
                        mChannel.SetGameScene(args.getString("scene"));
                        break;
                    case "SetFloatActive":
                        mChannel.SetFloatActive(args.getBoolean("is_active"));
                        break;
                    default:
                        // Keys the switch does not name go only to the listeners, never to the
                        // channel.
                        for (BaseEventListener listener : mEventListeners) {
                            listener.OnEvent(key, args);
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Unlike the string overload, this skips the channel and the thread switch and runs on the
     * caller's thread. A JSONException from one listener stops the remaining listeners.
     */
    public static void OnEvent(String key, JSONObject args)
    {
        try {
            for (BaseEventListener listener : mEventListeners) {
                listener.OnEvent(key, args);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void OnInit() {
        CallUnity("OnInit", "");
    }

    /**
     * Launches whatever handles ACTION_VIEW for the URI. A missing handler makes startActivity
     * throw, and that is not caught here.
     */
    public static void OpenUrl(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        UnityPlayer.currentActivity.startActivity(intent);
    }

    public static void RestartApp() {

        Intent intent=mActivity.getPackageManager().getLaunchIntentForPackage(mActivity.getPackageName());

        // NEW_TASK with CLEAR_TASK starts the launch activity in a fresh task, replacing the
        // existing stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);

        mActivity.startActivity(intent);

        mActivity.finish();

        // Killing the process after finish makes the relaunch start from a new process, with all
        // static fields reset.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void SetFrameRate(float target) {

        Display display = mActivity.getWindowManager().getDefaultDisplay();
        Display.Mode mode= display.getMode();
        Log("current_display_mode mode_id:"+mode.getModeId()+"  width:"+mode.getPhysicalWidth()+" height:"+mode.getPhysicalHeight()+" refresh_rate:"+mode.getRefreshRate());

        // Exact float comparison: when the current rate already equals the target, nothing
        // changes.
        if(mode.getRefreshRate()!=target) {
            Window window = mActivity.getWindow();
            WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
            Display.Mode[] supportModes = display.getSupportedModes();
            float current_refresh_rate = -1.0F;
            int current_mode_id = -1;
            for (int i = 0; i < supportModes.length; i++) {
                int mode_id = supportModes[i].getModeId();
                int width = supportModes[i].getPhysicalWidth();
                int height = supportModes[i].getPhysicalHeight();
                float refresh_rate = supportModes[i].getRefreshRate();
                Log("supported mode " + mode_id + " width:" + width + " height:" + height + " refresh_rate:" + refresh_rate);
                // Only modes with the current physical resolution are candidates. Among them it
                // keeps the highest rate not above the target. With modes of 60, 90 and 120 at
                // that size, a target of 100 picks 90. A target of 30 picks nothing.
                if (width == mode.getPhysicalWidth() && height == mode.getPhysicalHeight()) {
                    if (target >= refresh_rate && refresh_rate > current_refresh_rate) {
                        current_refresh_rate = refresh_rate;
                        current_mode_id = mode_id;
                    }
                }
            }
            // current_mode_id keeps its -1 start value when no mode qualified, in which case the
            // window is left untouched.
            if(current_mode_id>0) {
                windowLayoutParams.preferredDisplayModeId = current_mode_id;
                window.setAttributes(windowLayoutParams);
            Log("SET MODE "+current_mode_id);
            } else {
            Log("NOT FOUND MODE OF " + target);
            }
        }
    }

    public static void SetPrefsBool(Context context, String key, Boolean value) {
        if(mPreferences == null){
            mPreferences = context.getSharedPreferences("base", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously on the calling thread. Its success flag is discarded.
        editor.commit();
    }

    public static void SetPrefsString(Context context, String key, String value) {
        if(mPreferences == null){
            mPreferences = context.getSharedPreferences("base", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void ShowAlert(String   msg, String title, String ok) {
        // The dialog is built on the activity's UI thread. The positive button has no listener, so
        // pressing it just dismisses the dialog.
        mActivity.runOnUiThread(
            ()->new AlertDialog.Builder(mActivity)
            .setTitle(title)
            .setMessage(msg)
            .setPositiveButton(ok, null)
            .show()
        );
    }

    public static void SwitchAccount(String token) {
        CallUnity("SwitchAccount", token);
    }

    /**
     * The pointer count of an ACTION_POINTER_UP event still includes the lifting finger, hence
     * minus one. With three fingers down and one lifting, the count goes from 3 to 2. UP and
     * CANCEL reset it to 0.
     */
    private static void UpdateNativeTouchCount(MotionEvent event) {
        int pointerCount = event.getPointerCount();
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_MOVE:
                mNativeTouchCount = pointerCount;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mNativeTouchCount = Math.max(0, pointerCount - 1);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mNativeTouchCount = 0;
                break;
            default:
                break;
        }
    }
}
