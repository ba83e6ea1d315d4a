/*
 * Bootstraps third-party services for the app process and keeps device identifiers in static
 * state. attachBaseContext initialises JLibrary and swallows any exception. initApp first gives
 * each secondary process its own WebView data directory. Then, in the main process only, it sets
 * up config, crash handling, plugins, customer service, the device query id and, on Android 9 and
 * above, the OAID lookup. The OAID arrives asynchronously through appIdsUpdater into oaid, so
 * getOaid and getOaidss can return null before that callback fires.
 */
package com.game.sdk;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;
import android.webkit.WebView;

import cn.shuzilm.core.Listener;
import cn.shuzilm.core.Main;

import com.bun.miitmdid.core.JLibrary;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.data.PluginUtils;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.utils.CrashHandler;
import com.game.sdk.reconstract.utils.GlideImageLoader;
import com.game.sdk.reconstract.utils.MiitHelper;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.qiyukf.unicorn.api.SavePowerConfig;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.apicloud.QYResUtils;

public class GMSDK {

    private static String oaid;
    /**
     * Callback handed to MiitHelper in initApp; it stores the identifier string in oaid, the only
     * place here that writes it.
     */
    private static MiitHelper.AppIdsUpdater appIdsUpdater
            = new MiitHelper.AppIdsUpdater() {

        @Override
        public void OnIdsAvalid(@NonNull String ids) {
            oaid = ids;
        }
    };
    private static Application mApplication;
    /**
     * Starts true, so getOaidss passes the stored OAID through until a setter marks it
     * unsupported.
     */
    private static boolean isSupportOaid = true;
    private static int errorCode;

    public static void attachBaseContext(Context base) {
        try {
            JLibrary.InitEntry(base);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initApplication(Application application) {
        mApplication = application;
    }

    public static Application getApplication() {
        return mApplication;
    }

    /**
     * The body runs only in the main process, and only there does it set mApplication. Other
     * processes skip all SDK setup but the WebView data directory.
     */
    public static void initApp(final Application application) {
        // If the current pid is not found among the running processes, this is null and the
        // main-process check below fails, which skips all main-process setup.
        final String processName = getProcessName(application);
        // Run in every process before other setup so that any WebView created later in a
        // secondary process uses its own data directory.
        initWebView(application);
        //判断当前进程是否是主进程
        if (application.getPackageName().equals(processName)) {
            Log.d("GMSDK", "initApp");
            mApplication = application;

            Config.setApplication(application);
            CrashHandler.getInstance().init(application);
            PluginUtils.getInstance().loadPlugin(application);
            Unicorn.init(application, "YOUR_UNICORN_APP_KEY", options(), new GlideImageLoader(application));
            try {
                // Any exception from this setup or from the query id request is swallowed, so
                // QYResUtils and the OAID collection still run.
                Main.init(application, ConfigManager.getInstance().getApiKey(application));
                Main.getQueryID(application, "channel", "message", 1, new Listener() {
                    @Override
                    public void handler(String s) {
                        Log.d("GMSDK", "query id: " + s);
                        // 获取caid
                        Config.setCaid(s);
                    }
                });
            } catch (Exception e) {
            }
            QYResUtils.init(application);
            // android 9 以上采集OAID
            if (Build.VERSION.SDK_INT >= 28) {
                MiitHelper miitHelper = new MiitHelper(appIdsUpdater);
                miitHelper.getDeviceIds(application);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.P)
    private static void initWebView (Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(context);
            String packageName = context.getPackageName();
            // Only non-main processes get a suffix, because on Android 9 and above WebView needs a
            // separate data directory for each process. The main process keeps the default
            // directory.
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    /**
     * 获取进程号对应的进程名
     * @return 进程名
     */
    private static String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares this process's pid with each running app process to find its name, and returns
        // null when nothing matches.
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    public static String getOaidss() {
        String gmoaid = "";
        // Returns an empty string when OAID is marked unsupported. Otherwise it passes through the
        // stored value, which is still null if the MiitHelper callback has not fired yet.
        if (GMSDK.isSupportOaid()){
            gmoaid = GMSDK.getOaid();
        }
        if (gmoaid != null && gmoaid.equals("00000000-0000-0000-0000-000000000000")) {
            gmoaid = "";
        }
        return gmoaid;
    }

    private static YSFOptions options() {
        YSFOptions options = new YSFOptions();

        options.statusBarNotificationConfig = new StatusBarNotificationConfig();

        options.statusBarNotificationConfig.vibrate = false;

        options.savePowerConfig = new SavePowerConfig();

        return options;
    }

    public static String getOaid() {
        return oaid;
    }

    public static String getErrorCode() {
        // Reports 0 until the two-argument setIsSupportOaid stores a code.
        return String.valueOf(errorCode);
    }

    public static boolean isSupportOaid() {
        return isSupportOaid;
    }

    public static void setIsSupportOaid(boolean isSupportOaid) {
        GMSDK.isSupportOaid = isSupportOaid;
    }

    public static void setIsSupportOaid(boolean isSupportOaid, int errorCode) {
        GMSDK.isSupportOaid = isSupportOaid;
        GMSDK.errorCode = errorCode;
    }

    public static void doSaveTime() {
        // Overwrites the gm_app_live_time preference with the current epoch milliseconds on each
        // call.
        SharedPreferencesUtil.saveLong("gm_app_live_time", System.currentTimeMillis());
    }
}
