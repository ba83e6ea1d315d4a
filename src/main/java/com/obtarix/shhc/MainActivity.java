/*
 * Hosts an Egret native game player inside an Android activity and connects it to the GM SDK, the
 * Platform SDK and the ADMix ad module. Startup shows a launch layout with a login button and
 * initializes GM with a listener. GM callbacks then drive login, fetching the game URL through
 * GmHttpManager, and building a fresh EgretNativeAndroid in reload. The game script calls named
 * external interfaces registered in setExternalInterfaces, and native code answers through
 * callExternalInterface, mostly under names ending in "Done". The handler switches the content
 * view between the launch layout and the player root, and the callbacks share mGameUrl, mExtra,
 * dialog and nativeAndroid.
 */
package com.obtarix.shhc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.ad.ADMix;
import com.game.sdk.reconstract.ad.callback.AdCallBack;
import com.game.sdk.reconstract.presenter.UserModel;
import com.gm.qmxb.bilibili.httputils.HttpUtil;
import com.gm.qmxb.bilibili.loadview.CustomProgressDialog;
import com.gm.qmxb.bilibili.loadview.DoRestart;
import com.gm.qmxb.bilibili.utils.GmHttpManager;
import com.gm.qmxb.bilibili.utils.Utils;
import com.gm88.gmcore.GM;
import com.gm88.gmcore.GmListener;
import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.ToastHelper;
import com.gm88.thirdskeleton.SDKUser;

import java.util.HashMap;
import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    private static final String TAG = "_OverSeaGameActivity";
    /**
     * Last URL returned by doGetGameURL. doReload appends query text to it, and doGetToken reads
     * the token out of it.
     */
    private String mGameUrl;
    /**
     * Stays null until the first reload and is replaced by a new instance on every reload, which
     * is why the lifecycle methods check it for null.
     */
    private EgretNativeAndroid nativeAndroid;
    /**
     * Time of the last accepted back press, used by onKeyDown for the double-press exit; it starts
     * at 0.
     */
    private long mExitTime;
    /**
     * Loading dialog; showLoading cancels any previous one before creating a new one, so at most
     * one is kept here.
     */
    private CustomProgressDialog dialog;
    /**
     * Launch layout, inflated again by showLoadingView on every initEgret call.
     */
    private View launchScreenImageView;
    /**
     * Extra string from the most recent doAdShow call, echoed back to the game in the ad failure
     * and error reports.
     */
    private String mExtra;
    /**
     * Login button inside the launch layout; a click hides it, and GM messages 201 or 202 make it
     * visible again.
     */
    private TextView mIvLogin;

    /**
     * Index into the array that checkUrl is currently testing; the dialog's restart callback
     * resets it to 0.
     */
    private int position = 0;

    /**
     * Created on the main thread while the activity is constructed, so content-view swaps sent
     * from reload and initEgret are handled on the main thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Message 1 shows the launch layout; any other value, such as the 2 sent by reload,
            // shows the player's root frame layout.
            if (msg.what == 1) {
                MainActivity.this.setContentView(launchScreenImageView);
            } else {
                MainActivity.this.setContentView(nativeAndroid.getRootFrameLayout());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The keep-screen-on flag is added to the window before super.onCreate runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        // initEgret inflates the launch layout and sets mIvLogin before GM is initialized, so
        // later GM callbacks that touch the login button find it already in place.
        initEgret();
        init();
    }

    /**
     * Registers ad callbacks that report back to the game through doAdShowDone with a status: "1"
     * for a completed video (using the extra the SDK passes back), "-1" for an error and "-2" for
     * a failure, the last two carrying mExtra. It is called from doCancelLoading, so the ad module
     * is set up only once the game asks to dismiss loading.
     */
    private void initAd() {
        ADMix.setAdCallBack(new AdCallBack() {
            @Override
            public void onAdFailed(final String errormsg) {
                // The failure report is posted 500 ms later on a Handler bound to the calling
                // thread, not sent at once like the error report.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("status", "-2");
                            jsonObject.put("msg", errormsg);
                            jsonObject.put("extra", mExtra);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        SDKLog.e(TAG, "doAdShowDoneonAdFailed " + jsonObject.toString());
                        nativeAndroid.callExternalInterface("doAdShowDone", jsonObject.toString());
                    }
                }, 500);
            }

            @Override
            public void onAdError(String msg) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("status", "-1");
                    jsonObject.put("msg", msg);
                    jsonObject.put("extra", mExtra);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SDKLog.e(TAG, "doAdShowDoneonAdError " + jsonObject.toString());
                nativeAndroid.callExternalInterface("doAdShowDone", jsonObject.toString());
            }

            @Override
            public void onVideoComplete(final String extra) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("status", "1");
                            jsonObject.put("extra", extra);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        SDKLog.e(TAG, "doAdShowDoneonVideoComplete " + jsonObject.toString());
                        nativeAndroid.callExternalInterface("doAdShowDone", jsonObject.toString());
                    }
                }, 500);
            }
        });
        // Called after the callback is registered, so ADMix already has a callback set when
        // initMainActivity runs.
        ADMix.initMainActivity(this);
    }

    /**
     * Installs a GM listener that maps message codes to actions, then calls GM.init. Codes whose
     * case is empty, and any code not listed, are ignored.
     */
    private void init() {
        GM.setListener(new GmListener() {
            @Override
            public void onCallBack(Message msg) {
                switch (msg.what) {
                    case 100:
                        GM.login();
                        break;
                    case 101:
                        break;
                    // Opens the loading dialog with picture name "0", then fetches the game URL; a
                    // successful fetch leads on to reload.
                    case 200:
                        showLoading("0");
                        getGameUrlAndLoading();
                        break;
                    case 201:
                    case 202:
                        // The button change is posted with runOnUiThread, so it runs on the UI
                        // thread whatever thread delivers the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mIvLogin.setVisibility(View.VISIBLE);
                            }
                        });
                        break;
                    // Rebuilds and shows the launch layout, then starts login again.
                    case 300:
                        initEgret();
                        GM.login();
                        break;
                    case 301:
                        break;
                    case 400:
                        break;
                    case 401:
                        break;
                    case 402:
                        break;
                    case 500:
                        finish();
                        break;
                    // Codes 1001 to 1105 are forwarded to the game as "1", "0" or "-1" under the
                    // phone and ID bind and query reply names.
                    case 1001:
                        nativeAndroid.callExternalInterface("doBindPhoneDone", "1");
                        break;
                    case 1002:
                        nativeAndroid.callExternalInterface("doBindPhoneDone", "0");
                        break;
                    case 1003:
                        nativeAndroid.callExternalInterface("doQueryPhoneDone", "1");
                        break;
                    case 1004:
                        nativeAndroid.callExternalInterface("doQueryPhoneDone", "0");
                        break;
                    case 1005:
                        nativeAndroid.callExternalInterface("doQueryPhoneDone", "-1");
                        break;
                    case 1101:
                        nativeAndroid.callExternalInterface("doBindIdDone", "1");
                        break;
                    case 1102:
                        nativeAndroid.callExternalInterface("doBindIdDone", "0");
                        break;
                    case 1103:
                        nativeAndroid.callExternalInterface("doQueryIdDone", "1");
                        break;
                    case 1104:
                        nativeAndroid.callExternalInterface("doQueryIdDone", "0");
                        break;
                    case 1105:
                        nativeAndroid.callExternalInterface("doQueryIdDone", "-1");
                        break;
                    default:
                        break;
                }
            }
        });

        GM.init(this);
    }

    /**
     * Requests the game URL with the current user's GM token. On success the URL is stored in
     * mGameUrl and reload runs on the UI thread. On failure a toast is shown and the dialog
     * switches to its reload state, whose restart callback calls this method again. doReload
     * repeats the same request when its urlAdd is empty.
     */
    private void getGameUrlAndLoading() {
        GmHttpManager.doGetGameURL(SDKUser.getInstance().getUserInfo().getGmUserToken(), new GmHttpManager.HttpRequestCallback2() {
            @Override
            public void onSucc(String url, String orderId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mGameUrl = url;
                        SDKLog.d(TAG, mGameUrl);
                        reload(mGameUrl);
                    }
                });
            }

            @Override
            public void onFail(String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastHelper.toast(MainActivity.this, msg);
                        dialog.showReLoad();
                    }
                });
            }
        });
    }



    /**
     * Tests data[i] through HttpUtil and falls back once to the next entry. For example, with two
     * entries, a failure at index 0 checks index 1, and a failure there calls showReLoad. An empty
     * entry is skipped without a callback, so neither success nor reload follows. The callbacks
     * read the shared position field, so they see whatever index was set last.
     */
    private void checkUrl(final String[] data, int i) {
        position = i;
        if (!data[position].isEmpty()) {
            HttpUtil.checkUrl(data[position], new HttpUtil.UrlCheckCallback() {
                @Override
                public void Succ() {
                    SDKLog.e(TAG, "checkUrl Succ" + data[position]);
                }

                @Override
                public void Failed() {
                    SDKLog.e(TAG, "checkUrl Failed" + data[position]);
                    if (position < 1) {
                        checkUrl(data, position + 1);
                    } else {
                        dialog.showReLoad();
                    }
                }
            });
        }
    }



    /**
     * Cancels and drops any existing dialog, then creates and shows a new one on the UI thread
     * with the given picture name. Its restart callback resets position and fetches the URL again.
     */
    private void showLoading(final String picname) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.cancel();
                    dialog = null;
                }
                dialog = new CustomProgressDialog(MainActivity.this, picname, new DoRestart() {
                    @Override
                    public void doRes() {
                        position = 0;
                        getGameUrlAndLoading();
                    }
                });
                dialog.show();
            }
        });
    }



    /**
     * Inflates a fresh launch layout and queues message 1, so the view switch itself happens when
     * the main-thread handler processes the message.
     */
    private void initEgret() {
        showLoadingView();
        handler.sendEmptyMessage(1);
    }

    /**
     * Shuts down any previous player with exitGame, then builds a new one for the given URL. If
     * the GL ES check fails, a toast is shown and the method returns before message 2 is sent, so
     * the launch layout stays on screen.
     */
    private void reload(final String urladdress) {
        SDKLog.d(TAG, urladdress);
        if (nativeAndroid != null) {
            nativeAndroid.exitGame();
        }
        nativeAndroid = new EgretNativeAndroid(this);

        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }

        // Turns off FPS display and native rendering, keeps the cache, and sets fpsLogTime and
        // loadingTimeout to 0.
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 0;
        nativeAndroid.config.disableNativeRender = true;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;

        // Each reload creates a new player, so the bridge interfaces have to be registered again
        // on that instance before it is initialized.
        setExternalInterfaces();

        initGame(urladdress);

        // Switches the content view to the new player's root layout through the handler.
        handler.sendEmptyMessage(2);
    }

    /**
     * Runs initialize on the UI thread; if it returns false, a toast is the only response and
     * nothing retries.
     */
    private void initGame(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!MainActivity.this.nativeAndroid.initialize(url)) {
                    Toast.makeText(MainActivity.this, "Initialize native failed.", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        });
    }



    /**
     * Inflates the launch layout, crops the background image and scrolls it vertically by the
     * offset that Utils.scrollTo computes for this activity. It then attaches a throttled click
     * handler that hides the login button and starts GM login.
     */
    private void showLoadingView() {
        launchScreenImageView = LayoutInflater.from(this).inflate(R.layout.only_loading, null);
        mIvLogin = launchScreenImageView.findViewById(R.id.iv_game_login);
        ImageView ivBg = launchScreenImageView.findViewById(R.id.iv_game_bg);
        ivBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivBg.scrollTo(0, Utils.scrollTo(this));

        mIvLogin.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {

                mIvLogin.setVisibility(View.GONE);
                GM.login();
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Player errors are caught and printed, so GM.onPause still runs.
        try {
            if (nativeAndroid != null) {
                nativeAndroid.pause();
                nativeAndroid.callExternalInterface("onPause", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        GM.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Player errors are caught and printed, so the Platform float resume call still runs.
        try {
            if (nativeAndroid != null) {
                nativeAndroid.resume();
                nativeAndroid.callExternalInterface("onResume", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Platform.getInstance().floatResume(this);
    }

    /**
     * Passes a click to onMultiClick only when at least MIN_CLICK_DELAY_TIME has passed since the
     * last accepted click, and otherwise shows a toast. Rejected clicks do not update
     * lastClickTime, so with an accepted click at t, clicks at t+1000 and t+2999 are refused and a
     * click at t+3000 is accepted.
     */
    abstract class OnMultiClickListener implements View.OnClickListener {
        // 两次点击按钮之间的点击间隔不能少于3000毫秒
        private static final int MIN_CLICK_DELAY_TIME = 3000;
        /**
         * Starts at 0, so the first click is always accepted.
         */
        private long lastClickTime;

        public abstract void onMultiClick(View v);

        @Override
        public void onClick(View v) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onMultiClick(v);
            } else {
                ToastHelper.toast(MainActivity.this, "请稍后再点击登录按钮");
            }
        }
    }

    /**
     * Registers every game-to-native interface name on the current player; each callback receives
     * the string the game sends.
     */
    private void setExternalInterfaces() {
        // Logs the "error" field of the JSON message. If the message does not parse or lacks that
        // field, only the failure line is logged and the raw message is not.
        nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String msg) {
                try {
                    JSONObject json = new JSONObject(msg);
                    SDKLog.e(TAG, json.getString("error"));
                } catch (JSONException e) {
                    SDKLog.e(TAG, "onError message failed to analyze");
                    return;
                }
                SDKLog.e(TAG, "Native get onError message: " + msg);
            }
        });
        // Builds the GM.pay map from the game's JSON and adds fixed values: count "1", coin rate
        // "1", the product name reused as the description, a fixed coin name, and empty grade,
        // balance, VIP and party fields. If any required key is missing, the JSONException is
        // printed and GM.pay is not called.
        nativeAndroid.setExternalInterface("doPay", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String msg) {
                SDKLog.d(TAG, "doPay :  " + msg);
                JSONObject json;
                try {
                    json = new JSONObject(msg);
                    Map<String, String> map = new HashMap<>();
                    map.put("productId", json.getString("productId"));
                    map.put("productName", json.getString("productName"));
                    map.put("productPrice", json.getString("productPrice"));
                    map.put("productCount", 1 + "");
                    map.put("productDesc", json.getString("productName"));
                    map.put("coinName", "灵玉");
                    map.put("coinRate", 1 + "");
                    map.put("roleId", json.getString("roleId"));
                    map.put("roleName", json.getString("roleName"));
                    map.put("roleGrade", "");
                    map.put("roleBalance", "");
                    map.put("vipLevel", "");
                    map.put("partyName", "");
                    map.put("zoneId", json.getString("zoneId"));
                    map.put("zoneName", json.getString("zoneName"));
                    map.put("gameReceipts", json.getString("gameReceipts"));
                    GM.pay(map);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The "extra" field holds a JSON string, which is parsed again for each value read.
        // roleName, roleServer and roleLevel are required for every spot type, while roleId is
        // optional and defaults to an empty string.
        nativeAndroid.setExternalInterface("doSpot", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String msg) {
                SDKLog.d(TAG, "spot :  " + msg);
                JSONObject json;
                try {
                    json = new JSONObject(msg);
                    String roleName = new JSONObject(json.getString("extra")).getString("roleName");
                    String serviceName = new JSONObject(json.getString("extra")).getString("roleServer");
                    String level = new JSONObject(json.getString("extra")).getString("roleLevel");
                    String roleId = "";
                    if (new JSONObject(json.getString("extra")).has("roleId")) {
                        roleId = new JSONObject(json.getString("extra")).getString("roleId");
                    }

                    // Spot type "1" reports role creation, "2" reports the end of the beginner
                    // guide and "3" updates the role; any other value does nothing.
                    switch (json.getString("spotType")) {
                        case "1":
                            Platform.getInstance().creatRole();
                            break;
                        case "2":
                            Platform.getInstance().overBeginnerGuide();
                            break;
                        case "3":
                            Platform.getInstance().updateRole(level, roleName, serviceName, roleId);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        nativeAndroid.setExternalInterface("share", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String msg) {
                SDKLog.d(TAG, "share: " + msg);
                JSONObject json;
                try {
                    json = new JSONObject(msg);
                    String shareID = json.getString("shareID");
                    String shareName = json.getString("shareName");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        nativeAndroid.setExternalInterface("doGetToken", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String msg) {
                SDKLog.d(TAG, "doGetToken ");
                String token = mGameUrl.split("accessToken=")[1];
                JSONObject tokenInfo = new JSONObject();
                try {

                    tokenInfo.put("accessToken", token);
                    tokenInfo.put("uid", UserModel.getInstance().getUser().getUid());
                    nativeAndroid.callExternalInterface("doGetTokenDone", token);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // After a 500 ms delay on a Handler bound to the calling thread, cancels the loading
        // dialog and sets up the ad module.
        nativeAndroid.setExternalInterface("doCancelLoading", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String msg) {
                SDKLog.d(TAG, "doCancelLoading ");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.cancel();
                        initAd();
                    }
                }, 500);
            }
        });
        // Opens the Platform phone-binding screen and sends no reply from here.
        nativeAndroid.setExternalInterface("doBindPhone", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String msg) {
                SDKLog.d(TAG, "doBindPhone ");
                Platform.getInstance().showBindPhone();
            }
        });
        nativeAndroid.setExternalInterface("doBindId", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String msg) {
                SDKLog.d(TAG, "doBindId ");
                Platform.getInstance().showBindId();
            }
        });
        // Asks Platform whether a phone is bound and sends no reply from here.
        nativeAndroid.setExternalInterface("doQueryPhone", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String msg) {
                SDKLog.d(TAG, "doQueryPhone ");
                Platform.getInstance().doQueryBindPhone();
            }
        });
        nativeAndroid.setExternalInterface("doQueryId", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String msg) {
                SDKLog.d(TAG, "doQueryId ");
                Platform.getInstance().doQueryBindId();
            }
        });
        // Only logs; no action is taken and no reply is sent.
        nativeAndroid.setExternalInterface("doQuery", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String msg) {
                SDKLog.d(TAG, "查询绑定");
            }
        });
        nativeAndroid.setExternalInterface("doLanguage", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String msg) {
                SDKLog.d(TAG, "doLanguage ---> ");
            }
        });
        nativeAndroid.setExternalInterface("openCustomer", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String msg) {
                SDKLog.d(TAG, "openCustomer ---> ");
                Platform.getInstance().openCustomer(MainActivity.this);
            }
        });
        // Logs out of GM, shows a fresh launch layout, then starts GM login again, repeating the
        // startup path.
        nativeAndroid.setExternalInterface("doReLogin", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String msg) {
                SDKLog.d(TAG, "doReLogin ---> ");
                GM.logout();
                initEgret();
                GM.login();
            }
        });
        // Expects JSON with "urlAdd" and "screenPic" and shows the loading dialog with that
        // picture. An empty urlAdd fetches a new URL, as getGameUrlAndLoading does. Otherwise
        // urlAdd is appended as query text, so "h/g?a=1" with "b=2" becomes "h/g?a=1&b=2" and
        // "h/g" becomes "h/g?b=2". mGameUrl itself is left unchanged, so each reload appends to
        // the stored URL, not to the previous result.
        nativeAndroid.setExternalInterface("doReload", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String msg) {
                SDKLog.e(TAG, "doReload-->" + msg);

                try {
                    JSONObject obj = new JSONObject(msg);
                    String urladd = obj.getString("urlAdd");
                    String picname = obj.getString("screenPic");

                    showLoading(picname);
                    if (urladd.isEmpty()) {
                        GmHttpManager.doGetGameURL(SDKUser.getInstance().getUserInfo().getGmUserToken(), new GmHttpManager.HttpRequestCallback2() {
                            @Override
                            public void onSucc(String url, String orderId) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mGameUrl = url;
                                        SDKLog.d(TAG, mGameUrl);
                                        reload(mGameUrl);
                                    }
                                });
                            }

                            @Override
                            public void onFail(String msg) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastHelper.toast(MainActivity.this, msg);
                                        dialog.showReLoad();
                                    }
                                });
                            }
                        });
                    } else {
                        if (mGameUrl.contains("?")) {
                            reload(mGameUrl + "&" + urladd);
                        } else {
                            reload(mGameUrl + "?" + urladd);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        nativeAndroid.setExternalInterface("doEventInfo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String msg) {
                SDKLog.d(TAG, "doEventInfo ---> ");
            }
        });
        nativeAndroid.setExternalInterface("doExitGame", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String msg) {
                // Ends the process directly, without finish or the usual activity teardown.
                System.exit(0);
            }
        });
        // Stores the extra in mExtra before showing the video, so the failure and error callbacks
        // in initAd can echo it back.
        nativeAndroid.setExternalInterface("doAdShow", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String msg) {
                try {
                    JSONObject obj = new JSONObject(msg);
                    int adType = obj.getInt("adType");
                    String extra = obj.getString("extra");
                    mExtra = extra;
                    ADMix.showVideoAD(adType, extra);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Both "code" and "info" are read before the has check, so a missing key ends in the
        // JSONException handler with no reply. Code "1" opens info as a URL and code "2" passes
        // info to joinQQGroup; each sends openPlatformDone with result "1" on success or "0"
        // otherwise. Any other code sends nothing.
        nativeAndroid.setExternalInterface("openPlatform", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String msg) {
                SDKLog.d(TAG, "openPlatform---> " + msg);
                JSONObject json;
                try {
                    json = new JSONObject(msg);
                    JSONObject ret = new JSONObject();
                    ret.put("code", json.getString("code"));
                    ret.put("info", json.getString("info"));

                    if (json.has("code")) {
                        switch (json.getString("code")) {
                            case "1":
                                if (doOpenURLbyWeb(json.getString("info"))) {
                                    ret.put("result", "1");
                                } else {
                                    ret.put("result", "0");
                                }
                                nativeAndroid.callExternalInterface("openPlatformDone", ret.toString());
                                break;
                            case "2":
                                if (joinQQGroup(json.getString("info"))) {
                                    ret.put("result", "1");
                                } else {
                                    ret.put("result", "0");
                                }
                                nativeAndroid.callExternalInterface("openPlatformDone", ret.toString());
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        nativeAndroid.setExternalInterface("doSetPasteboard", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String msg) {
                SDKLog.d(TAG, "doSetPasteboard---> " + msg);
                doSetPasteboard(msg);
            }
        });
    }

    /**
     * Appends the key to a fixed URI and starts a view intent for it. Any exception, such as no
     * app handling the URI, makes the method return false.
     */
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        intent.setData(Uri
                .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    /**
     * Starts an ACTION_VIEW intent for the given string. Any exception is logged and the method
     * returns false, which openPlatform reports to the game as result "0".
     */
    public boolean doOpenURLbyWeb(String urlString) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(urlString));
            startActivity(i);
            return true;
        } catch (Exception e) {
            Log.e("openURL", "Exception", e);
            return false;
        }
    }

    /**
     * Places the text on the clipboard as plain text labelled "text", then reports "1" through
     * doSetPasteboardDone.
     */
    public void doSetPasteboard(String text) {
        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mclipData = ClipData.newPlainText("text", text);
        clip.setPrimaryClip(mclipData);

        nativeAndroid.callExternalInterface("doSetPasteboardDone", "1");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press shows a toast and records the time, and a second press within 2000
        // ms finishes and exits the process. For example, presses at 10000 and 11500 exit, while a
        // press at 12100 after one at 10000 only shows the toast again. The back key is consumed
        // in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }
        // Keys other than back go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (nativeAndroid != null) {
            nativeAndroid.callExternalInterface("onStart", "");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed on to GM after the framework's own handling.
        GM.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued view-switch messages so none of them runs after the activity is
        // destroyed, then stops the player and calls Platform exit.
        handler.removeCallbacksAndMessages(null);
        if (nativeAndroid != null) {
            nativeAndroid.exitGame();
        }
        Platform.getInstance().exit();
    }
}
