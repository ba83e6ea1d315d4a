/*
 * A modal loading dialog whose background image is picked from picname. One of five recognized
 * names shows a fixed image with the loading animation hidden; any other name shows a default
 * image and starts the animation. showReLoad may be called from any thread. It hops to the UI
 * thread, and a chain of handler messages hides the animation after 1000 ms and reveals the reload
 * control 500 ms later. Tapping reload shows the animation again and calls doRestart.doRes(). The
 * back key and outside touches never close the dialog, and dismiss clears any pending messages.
 */
package com.gm.qmxb.bilibili.loadview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gm.qmxb.bilibili.utils.Utils;
import com.gm88.gmutils.SDKLog;
import com.obtarix.shhc.R;

public class CustomProgressDialog extends Dialog {

    private LoadingView loadingView;
    private Activity context;
    private ImageView background;
    private TextView mReload;
    private String picname;
    private DoRestart doRestart;


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    loadingView.setVisibility(View.GONE);
                    scheduleMessage(2, 500);
                    break;
                case 2:
                    mReload.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };


    public CustomProgressDialog(Context context, String picname, final DoRestart doRestart) {
        super(context, R.style.sdk_dialog);
        // The cast requires an Activity, since showReLoad needs its runOnUiThread; any other
        // Context throws ClassCastException here.
        this.context = (Activity) context;
        this.picname = picname;
        this.doRestart = doRestart;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setContentView(R.layout.progress_dialog);
        background = findViewById(R.id.background);
        loadingView = findViewById(R.id.loadingview);
        mReload = findViewById(R.id.reload);
        showBg();
        // Runs after showBg so the vertical offset from Utils.scrollTo applies to the image just
        // chosen.
        background.scrollTo(0, Utils.scrollTo(context, picname));
    }

    /**
     * 根据 picname 选择背景图片，并判断是否要显示加载动画
     */
    private void showBg() {
        // Stays -1 for any unlisted name, which selects the default branch below.
        int value = -1;

        switch (picname) {
            case "1224":
                value = 0;
                break;
            case "1324":
                value = 1;
                break;
            case "1424":
                value = 2;
                break;
            case "1524":
                value = 3;
                break;
            case "1624":
                value = 4;
                break;
        }


        // For example, "1424" maps to 2, showing reload_1424 with no animation, while "9999" stays
        // -1 and gets qmxb_loading plus smoothToShow.
        switch (value) {
            case 0:
                background.setImageResource(R.drawable.reload_1224);
                loadingView.setVisibility(View.GONE);
                break;
            case 1:
                background.setImageResource(R.drawable.reload_1324);
                loadingView.setVisibility(View.GONE);
                break;
            case 2:
                background.setImageResource(R.drawable.reload_1424);
                loadingView.setVisibility(View.GONE);
                break;
            case 3:
                background.setImageResource(R.drawable.reload_1524);
                loadingView.setVisibility(View.GONE);
                break;
            case 4:
                background.setImageResource(R.drawable.reload_1624);
                loadingView.setVisibility(View.GONE);
                break;
            default:
                background.setImageResource(R.drawable.qmxb_loading);
                loadingView.smoothToShow();
                break;
        }

    }


    @Override
    public void onBackPressed() {
    }

    public void showReLoad() {
        SDKLog.e("showReLoad", "showReLoad");
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKLog.e("showReLoad", "runOnUiThread");
                // The reload control appears 1500 ms after this runs. Each call replaces the
                // previous click listener.
                scheduleMessage(1, 1000);
                mReload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Restores the loading state before restarting; the reload control stays
                        // hidden until showReLoad is called again.
                        loadingView.setVisibility(View.VISIBLE);
                        mReload.setVisibility(View.GONE);
                        doRestart.doRes();
                    }
                });
            }
        });

    }

    private void scheduleMessage(int what, long delayMillis) {
        mHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        loadingView.hide();
        // Drops any queued message 1 or 2 so neither changes views after dismissal.
        mHandler.removeCallbacksAndMessages(null);
    }
}
