/*
 * A version-update screen that shows the new APK's size, downloads it in ranged parts into the app
 * cache directory and then offers to install it. The download path is startDownLoading → one
 * DownLoadThread per range → the Handler, which turns the threads' messages into progress, speed,
 * install or failure views via showLlView. Each thread saves its byte count in a "<threadId>.txt"
 * cache file, so the presence of "0.txt" means an unfinished download to resume. The shared state
 * is CurrentProgress, the static finishedThread and the progress bar. A finished APK is checked
 * against an MD5 taken from the download URL before install is offered.
 */
package com.game.sdk.reconstract.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.model.NewVersionCheckResultEntity;
import com.game.sdk.reconstract.presenter.UserPresenter;
import com.game.sdk.reconstract.utils.AppInfoUtils;
import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.ToastHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

/**
 * The fragment switches between three panels (start/retry, downloading, install) on one layout,
 * and calls back into Platform for the version data, quit dialog, web opening and context.
 */
public class NewDownloadTipsFragment extends UserBaseFragment implements View.OnClickListener {
    private TextView newVersionTip_TV;//更新提示信息
    private TextView exitOrcancelTv;//退出或取消
    private TextView downLoadingTv;//开始下载
    private TextView installTv;//安装
    private ProgressBar downloadingPB;//进度条
    private TextView downloadingTipsTv;//进度
    private TextView downloadingSpeedTipsTv;//速度
    private TextView downApkSize;//本次下载大小提示
    private LinearLayout ll_downloading;//下载
    private LinearLayout ll_downtips;//下载中
    private LinearLayout ll_install;//安装
    private ImageView mKefu;
    /**
     * Fixed update text shown in newVersionTip_TV; it is not taken from the version entity.
     */
    private String mTips = "尊敬的用户，您好：\n\n系统已经检测到最新的游戏版本更新，为了获得最新的游戏体验，请更新至最新版本！";// 更新说明
    /**
     * Cache-directory name of the downloaded APK, built in onCreate; checkHasNewApk, startInstall,
     * the MD5 check and each download thread all resolve the same file from it.
     */
    String fileName = "";
    String path = "";//下载地址
    private NewVersionCheckResultEntity entity;
    private TextView downErrorTips;//下载错误提示
    private TextView title_TV;//标题文字

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The version entity must already be set on Platform; path and fileName are derived from
        // it before any view exists.
        entity = Platform.getInstance().getVersionEntity();
        path = entity.getDownload_url();
        fileName = "GM-" + entity.getSdk_version() + "-" + entity.getVersion_code() + "-" + entity.getVersion_name() + "-MG.apk";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View layout = inflater.inflate(getLayoutByName("dialog_download_guaimao2"), null, false);
        newVersionTip_TV = layout.findViewById(getIdByName("tv_downloading_tips_msg"));
        exitOrcancelTv = layout.findViewById(getIdByName("exit_app"));
        downLoadingTv = layout.findViewById(getIdByName("down_apk"));
        installTv = layout.findViewById(getIdByName("start_install"));
        downloadingPB = layout.findViewById(getIdByName("pb_downloading_progress_gm"));
        downloadingTipsTv = layout.findViewById(getIdByName("tv_downloading_progress_guaimao"));
        downApkSize = layout.findViewById(getIdByName("tv_downloading_loading"));
        downloadingSpeedTipsTv = layout.findViewById(getIdByName("tv_downloading_loading_speed"));
        ll_downloading = layout.findViewById(getIdByName("ll_startdown"));
        ll_downtips = layout.findViewById(getIdByName("ll_downinfo"));
        ll_install = layout.findViewById(getIdByName("ll_downover"));
        mKefu = layout.findViewById(getIdByName("download_kf"));
        downErrorTips = layout.findViewById(getIdByName("downerrortips"));
        title_TV = layout.findViewById(getIdByName("title"));
        // The red styling only changes the title colour and the two action-button backgrounds;
        // layout and flow stay the same.
        if (PluginDataUtils.getInstance().isWsyRed()) {
            title_TV.setTextColor(0xffff5757);
            installTv.setBackgroundResource(Config.getDrawableByName("bg_user_center_function_bar_red_coners_guaimao"));
            downLoadingTv.setBackgroundResource(Config.getDrawableByName("bg_user_center_function_bar_red_coners_guaimao"));
        }
        exitOrcancelTv.setOnClickListener(this);
        downLoadingTv.setOnClickListener(this);
        installTv.setOnClickListener(this);
        mKefu.setOnClickListener(this);
        return layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A finished APK with no "0.txt" progress file is treated as complete, so the install
        // panel is shown at once (which also runs the MD5 check).
        if (entity != null) {
            getApkSize();
            newVersionTip_TV.setText(mTips);
            if (checkHasNewApk()) {
                if (!checkNeed2Downleft()) {
                    showLlView(_LL_INSTALL);
                    return;
                }
            }
            // type 1 makes the left button a cancel that returns to login, type 2 makes it quit
            // the game; onClick uses the same two values.
            if (entity.type == 1) {
                exitOrcancelTv.setText("取消");
            } else if (entity.type == 2) {
                exitOrcancelTv.setText("退出游戏");
            }
            showLlView(_LL_DOWNLOADING);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A remaining "0.txt" means an earlier download stopped part-way, so the start button is
        // relabelled; pressing it resumes from the saved count.
        if (checkNeed2Downleft()) {
            downLoadingTv.setText("继续下载");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onBackPressed() {
        //屏蔽返回事件
    }

    /**
     * Shows exactly one of the three panels; codes other than 1, 2 and 3 do nothing.
     */
    private void showLlView(int type) {
        switch (type) {
            case _LL_DOWNLOADING:
                ll_downloading.setVisibility(View.VISIBLE);
                ll_downtips.setVisibility(View.GONE);
                ll_install.setVisibility(View.GONE);
                break;
            case _LL_DOWNTIPS:
                ll_downloading.setVisibility(View.GONE);
                ll_downtips.setVisibility(View.VISIBLE);
                ll_install.setVisibility(View.GONE);
                break;
            case _LL_INSTALL:
                ll_downloading.setVisibility(View.GONE);
                ll_downtips.setVisibility(View.GONE);
                ll_install.setVisibility(View.VISIBLE);
                SpannableStringBuilder ssb = new SpannableStringBuilder(downErrorTips.getText().toString());
                TextViewSpan tvs = new TextViewSpan();
                // Characters 15 to 18 of the error tip become a link that opens the download URL
                // in a browser.
                ssb.setSpan(tvs, 15, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                downErrorTips.setText(ssb);
                downErrorTips.setMovementMethod(LinkMovementMethod.getInstance());
                // 下载地址中倒数第二段为安装包的MD5
                String[] arrays = entity.getDownload_url().split("\\.");
                // For a URL such as "host/name.X.apk", splitting on dots gives "host/name", "X"
                // and "apk", so X is the value compared.
                String md5 = arrays[arrays.length - 2];
                SDKLog.d(NewDownloadTipsFragment.class.getName(), md5);
                // A segment that is not 32 characters long is not taken as an MD5, and install
                // stays offered without checking.
                if (md5.length() != 32) {
                    return;
                }
                // On a mismatch the panel goes back to the start view, so the user can download
                // again rather than install a broken file.
                if (!md5.equals(AppInfoUtils.getFileMD5(new File(Platform.getInstance().getContext().getCacheDir(), fileName)))) {
                    ToastHelper.toast(getContext(), "安装包文件损坏，请重新开始下载");
                    showLlView(_LL_DOWNLOADING);
                    return;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by their resource ids, so each clickable view needs a distinct id in
        // the layout.
        if (v.getId() == exitOrcancelTv.getId()) {
            if (entity.type == 2) {
                Platform.getInstance().showQuitDialog(getContext());
            } else if (entity.type == 1) {
                finishActivity();
                UserPresenter.showLoginActivity(Platform.getInstance().getContext());
            }
        } else if (v.getId() == downLoadingTv.getId()) {
            showLlView(_LL_DOWNTIPS);
            startDownLoading();
        } else if (v.getId() == installTv.getId()) {
            startInstall();
        } else if (v.getId() == mKefu.getId()) {
            startActivity(new Intent(getContext(), NewServiceH5Activity.class));
        }
    }

    //开始安装
    private void startInstall() {
        // Missing files are reported here rather than letting the installer fail on a missing
        // path.
        File file = new File(Platform.getInstance().getContext().getCacheDir(), fileName);
        if (!file.exists()) {
            ToastHelper.toast(getContext(), "安装包文件丢失，请重新下载");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority must equal the package name plus ".gmfileprovider", which has to match
            // a FileProvider declared for this app.
            Uri uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".gmfileprovider", file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            // The installer reads the file itself, so it is made readable outside the app.
            file.setReadable(true, false);
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
        }
        getContext().startActivity(intent);
    }

    // 进度条最大值
    private int pbMax;
    /**
     * startTime is the base for the average speed; intime is when the speed text was last
     * refreshed, limiting updates to one per second.
     */
    private long startTime;
    private long intime;

    /**
     * 获取apk大小显示
     */
    private void getApkSize() {
        // Only the Content-Length is read here; the response body is not downloaded, and failures
        // are just logged, leaving the size text unchanged.
        new Thread() {
            @Override
            public void run() {
                try {
                    URL url = new URL(path);
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    if (conn.getResponseCode() == 200) {
                        int fileLength = conn.getContentLength();
                        Message msg = new Message();
                        msg.what = 4;
                        msg.obj = fileLength;
                        handler.sendMessage(msg);
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 开始下载
     */
    private void startDownLoading() {
        // 使用开启多线程下载方式,
        startTime = System.currentTimeMillis();
        intime = System.currentTimeMillis();
        // Each thread adds its saved progress again, so a retry starts the count from 0.
        CurrentProgress = 0;
        // A first request without a Range header learns the total length; the threads then fetch
        // the parts.
        new Thread() {
            @Override
            public void run() {
                try {
                    URL url = new URL(path);
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    if (conn.getResponseCode() == 200) {
                        // 获取到内容的长度
                        int fileLength = conn.getContentLength();
                        // Kept so the install message can fill the bar completely once the
                        // download ends.
                        pbMax = fileLength;
                        downloadingPB.setMax(fileLength);
                        //存放文件
                        File file = new File(Platform.getInstance().getContext().getCacheDir(), fileName);
                        // 需要设置文件的大小和服务器上的一样
                        RandomAccessFile raf = new RandomAccessFile(file, "rwd");
                        // Pre-sizing the file lets each thread seek to its own offset and write
                        // its part independently.
                        raf.setLength(fileLength);
                        raf.close();

                        // 计算每一个线程下载区间
                        int size = fileLength / ThreadCount;
                        // 开启线程下载
                        for (int i = 0; i < ThreadCount; i++) {
                            // Example with 10000 bytes and three threads: size 3333 gives 0–3332
                            // and 3333–6665, and the last range is widened to 6666–9999 to take
                            // the remainder.
                            int startIndex = i * size;
                            int endIndex = (i + 1) * size - 1;
                            // 保证最后一个位置就是总文件大小 , 防止在开启线程下载文件时 , 后面多出来的文件没有下载下来
                            if (i == ThreadCount - 1) {
                                endIndex = fileLength - 1;
                            }
                            // 开启线程
                            new DownLoadThread(startIndex, endIndex, i).start();
                        }
                    } else {
                        // A non-200 answer to the length request is reported like any other
                        // failure.
                        handler.sendEmptyMessage(_LL_DOWNFAIL);
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(_LL_DOWNFAIL);
                }
            }
        }.start();
    }

    /**
     * 判断是否需要继续下载中的功能
     */
    private boolean checkNeed2Downleft() {
        // Only thread 0's record is checked, so resumability is judged from the first range.
        File cache = Platform.getInstance().getContext().getCacheDir();
        File file = new File(cache, "0.txt");
        return file.exists();
    }

    /**
     * 判断是否含有新版本apk
     */
    private boolean checkHasNewApk() {
        File cache = Platform.getInstance().getContext().getCacheDir();
        File file = new File(cache, fileName);
        return file.exists();
    }

    /**
     * 删除安装包
     */
    private void delete(View v) {
        // Removes the downloaded APK but not the "<threadId>.txt" progress records.
        File cache = Platform.getInstance().getContext().getCacheDir();
        File file = new File(cache, fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    //同时支持多少线程一起下载
    static int ThreadCount = 1;
    //完成的线程个数
    static int finishedThread = 0;
    //当前进度
    int CurrentProgress;
    // 下载速度
    private int downloadSpeed = 0;
    /**
     * These ids serve both as panel codes for showLlView and as Handler message codes; 4 carries
     * the APK size.
     */
    private final int _LL_DOWNLOADING = 1;
    private final int _LL_DOWNTIPS = 2;
    private final int _LL_INSTALL = 3;
    private final int _LL_DOWNFAIL = 5;


    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        // Runs on the thread that created the fragment, so every view change from the download
        // threads is routed through here.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case _LL_DOWNLOADING:
                    // 100L makes the product a long; an int could overflow for files over about 21
                    // MB. Example: 2500 of 10000 gives 25%.
                    downloadingTipsTv.setText((downloadingPB.getProgress() * 100L / downloadingPB.getMax()) + "%");
                    downloadingSpeedTipsTv.setText("下载速度：" + "0" + "KB/s");
                    break;
                case _LL_DOWNTIPS:
                    // The message carries the bytes this thread has written in the current run,
                    // not counting earlier saved progress.
                    int length = (Integer) msg.obj;
                    if (length > 0) {
                        if ((System.currentTimeMillis() - intime) >= 1000) {
                            // 每秒钟的下载速度
                            downloadSpeed = (int) (length / ((System.currentTimeMillis() - startTime) / 1000));
                            downloadSpeed = downloadSpeed / 1024;
                            System.out.println("下载速度===========================" + downloadSpeed * ThreadCount);
                            // Example: 1024 KB/s with one thread reaches the limit and is shown as
                            // "1.00 M/s"; 900 KB/s stays "900 KB/s".
                            if (downloadSpeed * ThreadCount >= 1024) {
                                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                                float downlen = downloadSpeed * (float) ThreadCount / 1024;
                                String lens = decimalFormat.format(downlen);
                                downloadingTipsTv.setText((downloadingPB.getProgress() * 100L / downloadingPB.getMax()) + "%");
                                downloadingSpeedTipsTv.setText("下载速度：" + lens + " M/s");
                            } else {
                                downloadingTipsTv.setText((downloadingPB.getProgress() * 100L / downloadingPB.getMax()) + "%");
                                downloadingSpeedTipsTv.setText("下载速度：" + (downloadSpeed * ThreadCount) + " KB/s");
                            }

                            intime = System.currentTimeMillis();
                        }
                    }
                    break;
                case _LL_INSTALL:
                    downloadingTipsTv.setText("100%");
                    downloadingPB.setProgress(pbMax);
                    showLlView(_LL_INSTALL);
                    break;
                // Example: 5242880 bytes divided by 1048576 is shown as "5.00MB".
                case 4:
                    int fileLength = (Integer) msg.obj;
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    float lens = fileLength / (1024 * 1024f);
                    SDKLog.d("本次更新大小  ", "" + lens);
                    String apkSize = decimalFormat.format(lens);
                    downApkSize.setText("本次更新大小：" + apkSize + "MB");
                    break;
                case _LL_DOWNFAIL:
                    // A failed start or transfer goes back to the start view; a retry goes on from
                    // the saved progress.
                    ToastHelper.toast(getContext(), "下载失败，请重试");
                    showLlView(_LL_DOWNLOADING);
                    break;
            }
        }
    };

    /**
     * 下载线程类
     */
    class DownLoadThread extends Thread {

        /**
         * Inclusive byte range for this part; startIndex is moved forward by any progress saved
         * earlier.
         */
        int startIndex;
        int endIndex;
        // 第几个线程标记记录下载进度的文件
        int threadId;

        public DownLoadThread(int startIndex, int endIndex, int threadId) {
            this.startIndex = startIndex;
            this.endIndex = endIndex;
            this.threadId = threadId;
        }

        @Override
        public void run() {
            try {
                // 计算出上一次的下载进度,将上一次的下载进度和本次开始位置进行叠加
                File file = new File(Platform.getInstance().getContext().getCacheDir(), threadId + ".txt");
                // Progress saved by an earlier run: the record written below counts on from it, so it
                // never gets shorter than the one it overwrites.
                int done = 0;
                // The saved count is added to both the range start and the shared progress, so the
                // retry requests only the missing bytes and the bar resumes where it stopped.
                if (file.exists()) {
                    FileInputStream fis = new FileInputStream(file);
                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(fis));
                    // 进度
                    String line = br.readLine();
                    // The record holds one decimal byte count on its first line.
                    done = Integer.parseInt(line);
                    // 开始位置,后移
                    startIndex += done;
                    // 当前进度
                    CurrentProgress += done;
                    handler.sendEmptyMessage(_LL_DOWNLOADING);
                    fis.close();
                }
                System.out.println("线程" + threadId + "下载区间是" + startIndex + "===="
                        + endIndex);
                URL url = new URL(path);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                // 需要告诉服务器是分段请求
                conn.setRequestProperty("Range", "bytes=" + startIndex + "-"
                        + endIndex);
                // Only 206 Partial Content is accepted; a server that ignores the Range header and
                // answers 200 leads to the failure message.
                if (conn.getResponseCode() == 206) {
                    InputStream is = conn.getInputStream();
                    byte[] b = new byte[1024];
                    int len = -1;
                    File f = new File(Platform.getInstance().getContext().getCacheDir(), fileName);
                    // Opens the pre-sized APK and writes at the range offset, so other threads'
                    // parts are left intact.
                    RandomAccessFile raf = new RandomAccessFile(f, "rwd");
                    // 设置存储起始位置
                    raf.seek(startIndex);
                    // 记录本次下载
                    int count = 0;
                    while ((len = is.read(b)) != -1) {

                        raf.write(b, 0, len);
                        count += len;
                        CurrentProgress += len;
                        downloadingPB.setProgress(CurrentProgress);
                        // 为了防止文件下载过程中断网，记录下载进度,占用磁盘空间很小
                        RandomAccessFile rf = new RandomAccessFile(file, "rwd");
                        // The count is persisted after every 1 KB read, so an interrupted transfer
                        // loses at most the chunk being written.
                        rf.write((done + count + "").getBytes());
                        rf.close();
                        // 通知主线程刷新进度
                        Message msg = new Message();
                        msg.what = _LL_DOWNTIPS;
                        msg.obj = count;
                        // Sent for every chunk; the Handler ignores all but about one per second
                        // when updating the speed.
                        handler.sendMessage(msg);
                    }
                    System.out.println("线程" + threadId + "下载过程结束===========================");
                    raf.close();
                    is.close();
                    conn.disconnect();
                    // 统计现在是否完成了下载任务
                    finishedThread++;
                    // When the last part finishes, all per-thread progress files are removed, so
                    // checkNeed2Downleft reports false and the APK is treated as complete.
                    synchronized (path) {
                        // 下载完毕,删除临时文件
                        if (finishedThread == ThreadCount) {
                            for (int i = 0; i < ThreadCount; i++) {
                                File f2 = new File(Platform.getInstance().getContext().getCacheDir(), i + ".txt");
                                f2.delete();
                            }
                            finishedThread = 0;
                        }
                    }
                    // Each thread that completes its range posts the install message, which fills
                    // the bar and shows the install panel.
                    handler.sendEmptyMessage(_LL_INSTALL);
                } else {
                    handler.sendEmptyMessage(_LL_DOWNFAIL);
                }
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(_LL_DOWNFAIL);
            }
        }
    }

    /**
     * Link style for the span in the error tip: blue, underlined text; clicking opens the APK's
     * download URL outside the app.
     */
    private class TextViewSpan extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#02A7F0"));
            // The size is in pixels, so the link's rendered size depends on screen density.
            ds.setTextSize(32);
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View widget) {
            // Uses the same URL as the in-app download, giving a fallback when the file fails to
            // download or verify.
            downApkWithWeb(path);
        }
    }

    private void downApkWithWeb(String path) {
        Platform.getInstance().openUrlWithWeb(path);
    }
}
