/*
 * Decides which announcement dialogs to show after SDK init and after login, and chains a coupon
 * dialog after the login step. yfyInitSuccess fetches notices in the background, splits them by
 * pop scene into popSceneMap, then shows the init-scene dialog. yfyLoginSuccess later reads the
 * login-scene list from that same map. If the init fetch has not finished, or never ran, only the
 * coupon step runs. Three static timestamps throttle repeated calls, and a stored per-day filter
 * value suppresses notices for the current day.
 */
package com.selvabex.sdk.notice;

import android.content.Context;
import android.content.DialogInterface;

import com.utils.android.library.utils.AsyncExecutor;
import com.selvabex.sdk.ShengTianSDK;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.base.SharedPreferencesUtil;
import com.selvabex.sdk.log.Log;
import com.selvabex.sdk.verify.InitInfo;
import com.selvabex.sdk.verify.U8Proxy;
import com.selvabex.sdk.verify.UNotice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NoticeManager {

    private static final String LOGTAG = "YFYSDK";

    private static NoticeManager instance = null;
    /**
     * Keyed by pop scene (1 login, 2 init). Only yfyInitSuccess's post-execute callback writes it,
     * putting both keys together, so the login flow can see login notices only after that callback
     * has run.
     */
    private Map<Integer, List<UNotice>> popSceneMap;

    private static final int POP_SCENE_LOGIN = 1; //登录
    private static final int POP_SCENE_INIT = 2; //初始化
    /**
     * These timestamps are static and start at 0, so the first call of each throttled method
     * always passes, because the current epoch time is far beyond the window.
     */
    private static long lastInitRequestTime = 0;
    private static long lastLoginRequestTime = 0;
    private static long lastShowSTCouponTime = 0;

    private NoticeManager() {
        popSceneMap = new HashMap<>();
    }
    public static NoticeManager getInstance() {
        if (instance == null) {
            instance = new NoticeManager();
        }
        return instance;
    }

    /**
     * The timestamp is updated even when the call is rejected. For example, calls at t=0 and t=800
     * make the second one rejected (interval 800 <= 1000). A third call at t=1900 passes (interval
     * 1100).
     */
    private static boolean isInitFastRequest() {
        long now = System.currentTimeMillis();
        long interval = now - lastInitRequestTime;
        //1000ms内,快速点击过滤
        boolean fastRequest = (interval <= 1000);
        lastInitRequestTime = now;
        return fastRequest;
    }

    /**
     * Same scheme as the init throttle, but with a 1500 ms window.
     */
    private static boolean isLoginFastRequest() {
        long now = System.currentTimeMillis();
        long interval = now - lastLoginRequestTime;
        //1500ms内,快速点击过滤
        boolean fastRequest = (interval <= 1500);
        lastLoginRequestTime = now;
        return fastRequest;
    }

    /**
     * This throttle guards against the coupon dialog being requested twice in a row, because the
     * login flow triggers it from several branches.
     */
    private static boolean isShowCouponFastRequest() {
        long now = System.currentTimeMillis();
        long interval = now - lastShowSTCouponTime;
        //1000ms内,快速点击过滤
        boolean fastRequest = (interval <= 1000);
        lastShowSTCouponTime = now;
        return fastRequest;
    }

    /**
     * Set by the init dialog's show listener and cleared by its dismiss listener. While it is
     * true, yfyLoginSuccess skips its whole flow, including the coupon.
     */
    private boolean isInitUNoticeShowing = false;



    /**
     * 弹出代金卷
     */
    public void showSTCouponDialog(){
        try {
            if (isShowCouponFastRequest()){
                Log.i(LOGTAG,"showSTCouponDialog isFastRequest return");
                return;
            }

            // If the coupon SDK class is absent, Class.forName throws. The Throwable catch
            // swallows this, so the call silently does nothing.
            if (Class.forName("com.selvabex.sdk.ShengTianSDK") != null) {
                ShengTianSDK.getInstance().showCouponDialog();
            }
        } catch (Throwable e) {
        }
    }

    public void yfyInitSuccess(final Context context){

        // The throttle runs before the allow_notice check, so a call that config later rejects
        // still refreshes the init timestamp.
        if (isInitFastRequest()){
            Log.i(LOGTAG,"yfyInitSuccess isFastRequest return");
            return;
        }

        InitInfo initInfo = YFYSDK.getInstance().getInitInfo();
        // With no init info or allow_notice of 0, nothing is fetched and popSceneMap keeps
        // whatever it held before.
        if (initInfo == null || initInfo.getAllow_notice() == 0){
            Log.i(LOGTAG,"yfyInitSuccess allow_notice=0 return");
            return;
        }

        new AsyncExecutor().execute(new AsyncExecutor.Worker<List<UNotice>>(){
            @Override
            protected List<UNotice> doInBackground() {

                return U8Proxy.getNotice();
            }

            @Override
            protected void onPostExecute(List<UNotice> list) {
                super.onPostExecute(list);
                try {
                    // A null or empty result leaves the map untouched, so earlier entries, if any,
                    // stay in use.
                    if (popSceneMap != null && list != null && list.size() > 0){

                        List<UNotice> initList = new ArrayList<>();
                        List<UNotice> loginList = new ArrayList<>();
                        for (UNotice item : list){
                            if (item != null){
                                //弹出场景：1：登录。2：初始化。
                                if (item.getPop_scene() == POP_SCENE_INIT){
                                    initList.add(item);
                                }else if (item.getPop_scene() == POP_SCENE_LOGIN){
                                    loginList.add(item);
                                }
                            }
                        }
                        // Both keys are written even when a list is empty. The later containsKey
                        // checks then pass, and the size checks decide instead: an empty init list
                        // shows nothing, and an empty login list goes straight to the coupon.
                        popSceneMap.put(POP_SCENE_INIT,initList);
                        popSceneMap.put(POP_SCENE_LOGIN,loginList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {

                    // The "yyyy/MM/dd" format gives day granularity. A stored filter value equal
                    // to today's string suppresses the dialog until the date changes.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
                    String nowDay = sdf.format(new Date(System.currentTimeMillis()));
                    String lastDay = SharedPreferencesUtil.getInstance(context).getFilterTime();

                    if(lastDay == null || !lastDay.equals(nowDay)){
                        if (popSceneMap == null || !popSceneMap.containsKey(POP_SCENE_INIT)){
                            Log.i(LOGTAG,"\u672a\u914d\u7f6e\u521d\u59cb\u5316\u516c\u544a");

                        }else{
                            List<UNotice> initList = popSceneMap.get(POP_SCENE_INIT);
                            if (initList != null && initList.size() > 0){
                                // "2" matches POP_SCENE_INIT, the scene of the list being shown.
                                NoticeDialog noticeDialog = new NoticeDialog(context, initList, "2");
                                noticeDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                    @Override
                                    public void onShow(DialogInterface dialog) {
                                        isInitUNoticeShowing = true;
                                    }
                                });
                                noticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        isInitUNoticeShowing = false;
                                    }
                                });
                                noticeDialog.show();

                            }
                        }
                    }else{
                        Log.i(LOGTAG,"yfyInitSuccess \u516c\u544a \u5df2\u52fe\u9009\u4eca\u65e5\u4e0d\u518d\u5f39\u51fa");
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    public void yfyLoginSuccess(final Context context){

        // This check comes before the throttle, so a call skipped here does not consume the 1500
        // ms login window.
        if (isInitUNoticeShowing){
            Log.i(LOGTAG,"yfy init notice dialog showing");
            return;
        }

        if (isLoginFastRequest()){
            Log.i(LOGTAG,"yfyLoginSuccess isFastRequest return");
            return;
        }

        // The dialogs are created inside a runnable handed to runOnMainThread.
        YFYSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {

                try {

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
                    String nowDay = sdf.format(new Date(System.currentTimeMillis()));
                    String lastDay = SharedPreferencesUtil.getInstance(context).getFilterTime();

                    // On a filtered day, the notice is skipped but the coupon is still attempted.
                    if(lastDay == null || !lastDay.equals(nowDay)){
                        try {
                            // A missing key means the init callback has not stored notices yet.
                            if (popSceneMap == null || !popSceneMap.containsKey(POP_SCENE_LOGIN)) {
                                showSTCouponDialog();
                            } else {
                                List<UNotice> loginList = popSceneMap.get(POP_SCENE_LOGIN);
                                if (loginList != null && loginList.size() > 0) {
                                    // "1" matches POP_SCENE_LOGIN.
                                    NoticeDialog noticeDialog = new NoticeDialog(context, loginList, "1");
                                    noticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            // The coupon is chained to dismissal so that the two
                                            // dialogs never appear together.
                                            showSTCouponDialog();
                                        }
                                    });
                                    noticeDialog.show();
                                } else {
                                    showSTCouponDialog();
                                }
                            }
                        } catch (Exception e) {
                            // Any failure while building the notice dialog still falls back to the
                            // coupon.
                            showSTCouponDialog();
                        }
                    }else{
                        Log.i(LOGTAG,"yfyLoginSuccess \u516c\u544a \u5df2\u52fe\u9009\u4eca\u65e5\u4e0d\u518d\u5f39\u51fa");
                        showSTCouponDialog();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

    }
}
