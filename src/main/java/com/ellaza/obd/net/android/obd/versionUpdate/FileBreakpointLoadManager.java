/*
 * Checks a server for a newer build of this app and starts the update download. checkAppVersion
 * sends a GET request carrying the package name and a ck value and parses the reply as a list of
 * AppInfo. It then compares the first entry's version number with the installed versionCode and
 * calls the listener to prepare an update, report that there is none, or report an error.
 * startUpdate stores the chosen AppInfo and passes it to BreakpointLoadService in an Intent.
 * continueUpdate resumes an unfinished download through FileBreakpointLoader.
 */
package com.ellaza.obd.net.android.obd.versionUpdate;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.reflect.TypeToken;
import com.ellaza.obd.foundation.log.LogUtil;
import com.ellaza.obd.foundation.net.GsonHttpCallback;
import com.ellaza.obd.foundation.net.HttpResponse;
import com.ellaza.obd.foundation.net.HttpUtil;
import com.ellaza.obd.foundation.net.breakpoint.FileBreakpointLoader;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * 软件更新信息管理
 */
public class FileBreakpointLoadManager {
    private static final String TAG = "UpdateApp";
    private Context context;
    /**
     * The AppInfo last passed to startUpdate; it stays null until then.
     */
    private AppInfo info;

    public FileBreakpointLoadManager(Context context) {
        this.context = context;
    }
    /**
     * 开始下载更新文件
     */
    public void startUpdate(AppInfo appInfo) {
        info = appInfo;
        downloadAPP(info);
    }

    /**
     * 下载最新的apk文件
     *
     * @param info 软件信息
     */
    private void downloadAPP(AppInfo info) {
        LogUtil.d(TAG, "开启BreakpointLoadService");
        Intent updateIntent = new Intent(context, BreakpointLoadService.class);
        // The service has to read the extra under the same "app_info" key. putExtra compiles only
        // because AppInfo is Serializable or Parcelable.
        updateIntent.putExtra("app_info", info);
        context.startService(updateIntent);
    }

    /**
     * 判断是否有新的软件版本
     * @param listener 监听器
     */
    public void checkAppVersion(final OnCheckAppVersionListener listener) {
        LogUtil.d(TAG, "开始查询最新信息");
        String url = UpdateAPPConstants.APPUPDATE_URL;
        // The anonymous TypeToken subclass keeps the generic List<AppInfo> type at runtime, so
        // Gson can parse a JSON array into AppInfo objects.
        Type token = new TypeToken<List<AppInfo>>() {
        }.getType();
        HashMap<String, String> paras = new HashMap<String, String>();
        paras.put("package_name","com.ellaza.obd.net.android");
        paras.put("ck","YOUR_CK");
        HttpUtil.get(url, paras, new GsonHttpCallback<List<AppInfo>>(token) {
            @Override
            protected void onSuccess(List<AppInfo> versions, HttpResponse response) {
                // Only the first entry of the server list is checked; an empty list has none.
                AppInfo version = versions == null || versions.isEmpty() ? null : versions.get(0);
                LogUtil.d(TAG, String.valueOf(version));
                if (version != null && hasNewAppVersion(version, context)) {
                    listener.prepareUpdate(version);
                } else {
                    // Whenever no newer version applies, including a missing entry, a previously
                    // downloaded update file is deleted.
                    listener.noNewVersions();
                    File file = new File(
                            UpdateAPPConstants.UPDATE_FILE);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }

            @Override
            public void onFailure(int httpCode, Exception e, HttpResponse httpResponse) {
                // The listener is told about the error before the base class handles the failure.
                listener.error();
                super.onFailure(httpCode, e, httpResponse);
            }
        });

    }

    /**
     * 判断是否有新的app信息
     *
     * @param info 服务器返回的软件信息
     * @return 服务器版本号高于已安装版本时为true
     */
    private boolean hasNewAppVersion(AppInfo info, Context context) {
        // -1 marks the installed version as unknown, both before the lookup and when it fails.
        int appVersion = -1;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo pkgInfo = manager.getPackageInfo(
                    context.getPackageName(), 0);
            appVersion = pkgInfo.versionCode;
        } catch (Exception e) {
            appVersion = -1;
        }
        // For an installed versionCode of 12, a server version of 13 returns true, while 12 or
        // lower returns false. If the lookup failed, the result is always false, so no update is
        // offered.
        if (info.getVersion_no() > appVersion && appVersion != -1) {
            return true;// 有新的APP
        }
        return false;
    }
    /**
     * @说明 检查更新信息的监听器
     * 
     */
    public interface OnCheckAppVersionListener {
        /**
         * 准备更新
         */
        public void prepareUpdate(AppInfo versionInfo);

        /**
         * 没有新版本
         */
        public void noNewVersions();

        /**
         * 访问异常
         */
        public void error();
    }
    /**
     * 继续下载未完成的更新
     */
    public void continueUpdate() {
        // Resuming calls a static method and does not use the stored info.
        FileBreakpointLoader.continueLoad();
    }
}
