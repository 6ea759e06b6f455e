/*
 * Runs an in-app update of the APK described by a NewVersion, and construction does all the work.
 * The constructor prepares the HTTP layer and calls init. init installs an APK already saved for
 * targetVersionCode if one exists; otherwise it picks a download path depending on Wi-Fi.
 * startDownloadByXUtils hands the URL and APK directory to YFYHttpManager, whose callbacks drive
 * the shared progressDialog and mFile and end in installation or an onError report. Download
 * failures go through OnDownloadError and, when that listener is set, are also sent to analytics.
 */
package com.selvabex.sdk.download;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.utils.android.library.log.LOG;
import com.selvabex.http.YFYHttp;
import com.selvabex.http.common.Callback;
import com.selvabex.sdk.SDKTools;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.extra.SDKLog;
import com.selvabex.sdk.plugin.YFYAnalytics;
import com.selvabex.sdk.plugin.version.NewVersion;
import com.selvabex.sdk.utils.DirUtils;
import com.selvabex.sdk.utils.ResourceUtils;

import java.io.File;

public class Downloader {
    /**
     * Outcome listener. It may be null; every result branch then skips the callback and, for
     * errors, skips the analytics upload too.
     */
    private final OnDownloadError onDownloadError;
    private Context context;
    /**
     * Version number taken from NewVersion and used by init to look for an APK that is already
     * downloaded. It stays 0 when version is null.
     */
    private int targetVersionCode;
    private String apkUrl;
    /**
     * Parsed from version.size. It keeps its default of 1 if that string is null or not an
     * integer, because Integer.valueOf then throws NumberFormatException.
     */
    private int size = 1;
    /**
     * APK to install. init sets it when a saved file is found, and the download success callback
     * sets it otherwise. It is null until then, and that null is what onResult passes on if it is
     * called early.
     */
    public File mFile;
    /**
     * Created lazily by the first progress update and dismissed by the finished or onError
     * callbacks.
     */
    private MyProgressDialog progressDialog = null;

    /**
     * onSuccess fires both when a saved APK is found and when a download completes, not only after
     * a download.
     */
    public static interface OnDownloadError {
        public void onError(String error);

        public void onSuccess();
    }

    public Downloader(Context context, NewVersion version, OnDownloadError onDownloadError) {
        this.context = context;
        this.onDownloadError = onDownloadError;
        if (version != null) {
            apkUrl = version.url;
            targetVersionCode = version.version;
            try {
                size = Integer.valueOf(version.size);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        //下载
        YFYHttp.Ext.init(YFYSDK.getInstance().getApplication());
        YFYHttp.Ext.setDebug(true);
        init(onDownloadError);
    }

    /**
     * On Wi-Fi the download starts at once. On any other connection the user is asked first, so
     * the APK is not fetched without consent.
     */
    private void chooseToDownload() {
        boolean isWifiAvailable = SDKTools.isWlanAvailable(context);
        if (!isWifiAvailable) {
            SDKLog.i("数据网络");
            showIsContinueDownloadDialog();
        } else {
            startDownloadByXUtils();
        }
    }

    /**
     * Reuses an APK already saved for targetVersionCode instead of downloading again. In that case
     * the network and the progress dialog are skipped, and onSuccess is reported after
     * installation is triggered.
     */
    private void init(OnDownloadError onDownloadError) {
        File localAPKFile = InstallUtils.isLocalAPKFileExist(context, targetVersionCode);
        if (localAPKFile != null) {
            LOG.i("localAPKFile " + localAPKFile.getAbsolutePath());
            mFile = localAPKFile;
            InstallUtils.InstallPackgeAPI28(context, localAPKFile);
            if (onDownloadError != null) {
                onDownloadError.onSuccess();
            }
        } else {
            //不存在
            LOG.i("localAPKFile is null ");
            chooseToDownload();
        }
    }

    /**
     * Continue starts the download. Cancel reports a localized cancellation message through
     * onError, with no analytics upload.
     */
    private void showIsContinueDownloadDialog() {
        new AlertDialog.Builder(context)
                .setMessage(context.getString(ResourceUtils.getStringId(context, "yfy_download_current_not_wifi_status_continue")))
                .setPositiveButton(context.getString(ResourceUtils.getStringId(context, "yfy_download_continue")),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startDownloadByXUtils();
                            }
                        })
                .setNegativeButton(context.getString(ResourceUtils.getStringId(context, "yfy_download_cancel")),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (onDownloadError != null) {
                                    onDownloadError.onError(context.getString(ResourceUtils.getStringId(context, "yfy_download_cancel_d")));
                                }
                            }
                        }).show();
    }

    /**
     * Any exception from analytics is swallowed, so a logging failure cannot break the update flow
     * that called it.
     */
    private void updateErrorUploadLog(final String errorMsg) {
        try {
            YFYAnalytics.getInstance().customLogError("[YFY SDK] 版本更新下载异常,errorMsg=" + errorMsg, "yfy_app_update_error");
        } catch (Exception e) {

        }
    }

    /**
     * Installs mFile through InstallUtils.installAppWithPid rather than the InstallPackgeAPI28
     * call used automatically. Callers must wait until mFile has been set.
     */
    public void onResult() {
        InstallUtils.installAppWithPid(context, mFile);
    }

    /**
     * Both values are whole megabytes. The first call builds and shows a non-cancelable horizontal
     * dialog whose max is fixed at all. Later calls only move the progress, so a changed total is
     * not applied.
     */
    public void showProgressDialog(int value, int all) {
        if (progressDialog == null) {
            progressDialog = new MyProgressDialog(context);
            progressDialog.setTitle("");
            progressDialog.setProgressNumberFormat("%1d MB/%2d MB");
            progressDialog.setMessage(context.getString(ResourceUtils.getStringId(context, "yfy_download_ing")));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgress(value);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(all);
            progressDialog.show();
        } else {
            if (progressDialog != null) {
                progressDialog.setProgress(value);
            }
        }
    }

    /**
     * Checks the save directory and the URL first. Each failed check reports yfy_update_fail and
     * returns without touching the network.
     */
    public void startDownloadByXUtils() {
        File apkDirectory = DirUtils.getAPKDirectory();
        if (apkDirectory == null) {
            if (onDownloadError != null) {
                onDownloadError.onError(context.getString(ResourceUtils.getStringId(context, "yfy_update_fail")));
                LOG.i("更新失败 apkDirectory == null");
                updateErrorUploadLog("apkDirectory目录为空");
            }
            return;
        }
        if (TextUtils.isEmpty(apkUrl)) {
            if (onDownloadError != null) {
                onDownloadError.onError(context.getString(ResourceUtils.getStringId(context, "yfy_update_fail")));
                LOG.i("更新失败 apkUrl is null");
                updateErrorUploadLog("apkUrl下载地址为空");
            }
            return;
        }

        // The three-argument downLoad derives the file name from the URL, so the APK is saved in
        // the APK directory under that name.
        Callback.Cancelable c = YFYHttpManager.getInstance().downLoad(apkUrl, apkDirectory.getAbsolutePath(),
                new YFYHttpManager.IDownloadCallback() {
                    @Override
                    public void success(File file) {
                        // A null file counts as failure even though the library reported success.
                        if (file == null) {
                            if (onDownloadError != null) {
                                onDownloadError.onError(context.getString(ResourceUtils.getStringId(context, "yfy_update_fail")));
                                LOG.i("更新失败 file == null");
                                updateErrorUploadLog("file文件为空");
                            }
                            return;
                        }
                        if (onDownloadError != null) {
                            onDownloadError.onSuccess();
                        }
                        // mFile is set before installing so that onResult can later pass the same
                        // file.
                        mFile = file;
                        if (progressDialog != null) {
                            progressDialog.setMessage(context.getString(ResourceUtils.getStringId(context, "yfy_downloaded")));
                        }
                        InstallUtils.InstallPackgeAPI28(context, mFile);
                    }

                    // Integer division by 1048576 truncates. For example, 5,767,168 of 31,457,280
                    // bytes shows as 5 of 30 MB, and a file under 1 MB shows 0 of 0.
                    @Override
                    public void progress(long total, long current, boolean isDownloading) {
                        // bytes to MB
                        showProgressDialog((int) (current / 1048576), (int) (total / 1048576));
                    }

                    // Dismisses the dialog first so the user is not left on a non-cancelable
                    // progress screen. It then shows the generic failure text while logging and
                    // uploading the raw errMsg.
                    @Override
                    public void onError(String errMsg) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (onDownloadError != null) {
                            onDownloadError.onError(context.getString(ResourceUtils.getStringId(context, "yfy_update_fail")));
                            LOG.i("更新失败 " + errMsg);
                            updateErrorUploadLog(errMsg);
                        }
                    }

                    @Override
                    public void finished() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
        // downLoad returns null when it declines to start: no network, empty URL or no save
        // directory. In those cases it has already called the callback's onError, and this branch
        // reports failure as well.
        if (c == null) {
            if (onDownloadError != null) {
                onDownloadError.onError(context.getString(ResourceUtils.getStringId(context, "yfy_update_fail")));
                LOG.i("更新失败 c = null");
                updateErrorUploadLog("Cancelable下载回调为空");
            }
        }
    }


}
