/*
 * Acts as a process-wide singleton front for a game SDK. The host calls initPlatform with its
 * current Activity; it checks permissions, migrates saved accounts once, keeps a persistent unique
 * ID, starts tracking, the customer-service listener and an account-ban receiver, then fires
 * several server requests. Login, logout, purchase and binding queries go to presenters and
 * managers and answer through callbacks held by CallbackManager, so those callbacks must be set
 * first. The static mContext is the Activity every screen and dialog starts from, and a static
 * executor sends periodic heartbeat reports. exit undoes the registrations and clears the
 * singleton.
 */
package com.game.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.listeners.BindCallback;
import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.listeners.InitCallback;
import com.game.sdk.reconstract.listeners.LoginCallback;
import com.game.sdk.reconstract.listeners.LogoutCallback;
import com.game.sdk.reconstract.listeners.PurchaseCallback;
import com.game.sdk.reconstract.listeners.RegistRealNameCallback;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.manager.FileUserInfoManagerCache;
import com.game.sdk.reconstract.manager.FileUserInfoManagerOld;
import com.game.sdk.reconstract.manager.GameInfoManager;
import com.game.sdk.reconstract.manager.SystemManager;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.BannerResultEntity;
import com.game.sdk.reconstract.model.FloatInfoEntity;
import com.game.sdk.reconstract.model.GetIdCardInfoEty;
import com.game.sdk.reconstract.model.NewVersionCheckResultEntity;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.permission.PermissionUtils;
import com.game.sdk.reconstract.permission.request.IRequestPermissions;
import com.game.sdk.reconstract.permission.request.RequestPermissions;
import com.game.sdk.reconstract.permission.requestresult.IRequestPermissionsResult;
import com.game.sdk.reconstract.permission.requestresult.RequestPermissionsResultSetApp;
import com.game.sdk.reconstract.presenter.PurchasePresenter;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.presenter.UserPresenter;
import com.game.sdk.reconstract.ui.AccountBannedActivity;
import com.game.sdk.reconstract.ui.BindIdCardActivity;
import com.game.sdk.reconstract.ui.BindPhoneActivity;
import com.game.sdk.reconstract.ui.NewServiceH5Activity;
import com.game.sdk.reconstract.ui.SDKInitActivity;
import com.game.sdk.reconstract.ui.UserActivity;
import com.game.sdk.reconstract.ui.dialog.DialogCaveatOrSelNum;
import com.game.sdk.reconstract.utils.AppInfoUtils;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.game.sdk.reconstract.widget.popupfloat.floatwindow.FloatWindow;
import com.gm88.gmutils.SDKLog;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.reyun.tracking.sdk.Tracking;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class Platform {
	private static final String TAG = Platform.class.getName();
	private static Platform ourInstance;
	private static final String mCaveat = "警告";
	private static final String mSelNum = "封号";
	/**
	 * Static, so it outlives ourInstance being cleared in exit. It holds whichever Activity was
	 * last passed to initPlatform, floatResume or setContext.
	 */
	private static Activity mContext;
	/**
	 * At most one warning dialog is kept; showDialogCaveatOrSelNum dismisses the previous one
	 * before building the next.
	 */
	private DialogCaveatOrSelNum dialogCaveatOrSelNum;
	private BannerResultEntity bannerResultEntity;
	/**
	 * Filled by a successful version check; getVersionEntity substitutes an empty entity while
	 * this is null.
	 */
	private NewVersionCheckResultEntity versionCheckResultEntity;
	private boolean shouldShowLoginView = false;
	private HashMap<String, String> map;
	/**
	 * Non-null exactly while the ban receiver is registered: registeBroadcst skips registration
	 * when it is set, and exit unregisters it and sets it back to null.
	 */
	private DynamicReceiver dynamicReceiver;

	public boolean isHideLogout() {
		return hideLogout;
	}

	/**
	 * Read by both isHideLogout and shouldHideLogout, which return the same value.
	 */
	private boolean hideLogout = false;
	private int channel_value = 0;

	/**
	 * The permission request and its result are handled by shared singletons. The request code
	 * PermissionUtils.ResultCode1 lets onRequestPermissionsResult recognise the answer to this
	 * request.
	 */
	private IRequestPermissions requestPermissions = RequestPermissions.getInstance();
	private IRequestPermissionsResult requestPermissionsResult = RequestPermissionsResultSetApp.getInstance();

	public boolean requestPermissions() {
		String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
		// When this returns false, initPlatform stops and returns null; the remaining setup then
		// runs from onRequestPermissionsResult once the user grants.
		return requestPermissions.requestPermissions(mContext, permissions, PermissionUtils.ResultCode1);
	}



	/**
	 * Creation is not synchronized. After exit clears ourInstance, the next call builds a fresh
	 * object whose instance fields start from their defaults.
	 */
	public static Platform getInstance() {
		if (ourInstance == null) ourInstance = new Platform();
		return ourInstance;
	}

	private Platform() {
	}

	/**
	 * Do init operation.
	 *
	 * @param context
	 * @param gameID
	 */
	public Platform initPlatform(Activity context, String gameID) {
		// The log level is set to DEBUG on every init.
		ULogUtil.setLogLevel(Log.DEBUG);
		ULogUtil.d(TAG, "[initPlatform].... " + " 初始化");
		// mContext and the game ID are stored before the permission check, so
		// onRequestPermissionsResult can rerun init with the same Activity and Config.getGameId().
		mContext = context;
		Config.setGameId(gameID);
		if (!requestPermissions()) {
			return null;
		}
		requestdeviceNo();
		// The account copy runs once per install. The flag defaults to true, so the first init
		// copies any users from the old store and the cache store via saveToCache; it then saves
		// false, and later inits only log.
		if (SharedPreferencesUtil.getBoolean("gm_account_copy_new", true)) {
			ULogUtil.d("测试", "copy");
			if (FileUserInfoManagerOld.getInstance().getUserList() != null && FileUserInfoManagerOld.getInstance()
					.getUserList().
							size() > 0) {
				ULogUtil.d("测试", "copy from sdcard" + FileUserInfoManagerOld.getInstance().getUserList().size());
				FileUserInfoManagerOld.getInstance().saveToCache();
			}
			if (FileUserInfoManagerCache.getInstance().getUserList() != null && FileUserInfoManagerCache.getInstance()
					.getUserList().size() > 0) {
				ULogUtil.d("测试", "copy from cache" + FileUserInfoManagerCache.getInstance().getUserList().size());
				FileUserInfoManagerCache.getInstance().saveToCache();
			}
			SharedPreferencesUtil.saveBoolean("gm_account_copy_new", false);
		} else {
			ULogUtil.d("测试", "copied");
		}
		PurchasePresenter.initNowPay(context);
		//主动退出游戏标志位
		SharedPreferencesUtil.saveBoolean("gm_is_logout_by_user", false);
		//1.激活游戏／设备
		UserCenterManager.activateGame("device_activated");

		// 新的标识符ID，首次生成后保存到本地
		if (!SharedPreferencesUtil.getString("gm_user_new_unique_id", "").isEmpty()) {
			ULogUtil.d(TAG,
					"not first time id is:" + SharedPreferencesUtil.getString("gm_user_new_unique_id",
							""));
		} else {
			// A UUID is generated only when none is stored, so the same ID is reused across
			// launches until the preference is cleared.
			String strId = UUID.randomUUID().toString();
			ULogUtil.d(TAG, "first time id is:" + strId);
			SharedPreferencesUtil.saveString("gm_user_new_unique_id", strId);
		}
		PluginDataUtils.getInstance().initInMainActivity(context);

		// 热云渠道ID为空时不初始化
		if (GMSDK.getApplication() != null && !ConfigManager.getInstance().getRyChannelId(GMSDK.getApplication()).equals(""))  {
			// Tracking also requires GMSDK.getApplication() to be non-null. The key and channel ID
			// are read again from ConfigManager for the call.
			Tracking.initWithKeyAndChannelId(GMSDK.getApplication(), ConfigManager.getInstance().getRyAppKey(GMSDK.getApplication()), ConfigManager.getInstance().getRyChannelId(GMSDK.getApplication()));// 由appkey和渠道ID初始化
		}
		// The stored total is written by exit as the current time minus gm_app_live_time. When
		// gm_app_live_time is absent, that difference is 0 and setAppDuration is skipped below.
		GMSDK.doSaveTime();
		ULogUtil.d(TAG, "AppDuration=" + SharedPreferencesUtil.getLong("gm_app_live_time_total", 0));
		if (SharedPreferencesUtil.getLong("gm_app_live_time_total", 0) != 0) {
			Tracking.setAppDuration((SharedPreferencesUtil.getLong("gm_app_live_time_total", 0)));// 设置APP使用时长
		}

		ConfigManager.requestLoginTypeByGMConfig(mContext);

		// 3.注册广播，监听账号被封
		registeBroadcst();

		// 4.注册七鱼
		addUnreadCountChangeListener(true);

		// 5.打印当前小时
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH");
		ULogUtil.e(TAG, simpleDateFormat.format(new Date()));

		// 7.获取adsetting信息，完成后回调初始化成功
		UserCenterManager.getAdSettingInfo(new HttpRequestCallback() {
			@Override
			public void onSuccess(Object data) {
				// All three outcomes report initSuccess, so init counts as successful whatever the
				// ad-setting request returns. An init callback must be set through setCallbacks
				// before initPlatform runs.
				CallbackManager.getInitCallback().initSuccess();
			}

			@Override
			public void onFail(String msg) {
				CallbackManager.getInitCallback().initSuccess();
			}

			@Override
			public void onError(String msg) {
				CallbackManager.getInitCallback().initSuccess();
			}
		});

		// 8.获取配置
		UserCenterManager.getLocalConfig();

		// 获取身份证信息
		checkShouldGoToBind();

		// 9.获取上报设置
		requestReportSetting();

		// 10.获取浮标信息
		requestFloatWindow();
		// Returns as soon as the requests are issued; nothing here waits for their callbacks.
		return this;
	}

	private  void checkShouldGoToBind() {
		// Only a success changes state, by storing the ID card info in ConfigManager. A failure
		// keeps the previous value, and nothing here opens a binding screen.
		UserCenterManager.getIdCardInfo(new HttpRequestCallback() {
			@Override
			public void onSuccess(Object data) {
				GetIdCardInfoEty getIdCardInfoEty = (GetIdCardInfoEty) data;
				ConfigManager.getInstance().setmGetIdCardInfoEty(getIdCardInfoEty);
			}

			@Override
			public void onFail(String msg) {

			}
		});
	}

	private void requestdeviceNo() {
		UserCenterManager.requestDeviceNo(new HttpRequestCallback() {
			@Override
			public void onStringSuccess(String data) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					// getBoolean throws JSONException for a missing or non-boolean key. That
					// exception is only printed, which leaves ConfigManager's hasRegistered
					// unchanged.
					boolean hasRegistered = jsonObject.getBoolean("hasRegistered") ;
					ConfigManager.getInstance().setHasRegistered(hasRegistered);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(String msg) {
				super.onFail(msg);
			}
		});
	}
	private void requestCheckVersion() {
		// login saves the auto-login flag and then calls this. The response decides whether the
		// login screen or the download notice opens next.
		ULogUtil.d(TAG, "[requestCheckVersion  获取版本信息中] ... ");
		SystemManager.getNewCheckVersion(new HttpRequestCallback() {
			@Override
			public void onSuccess(Object data) {
				ULogUtil.d(TAG, "[requestCheckVersion] success..." + data);
				super.onSuccess(data);
				// A type of 0 skips the version check entirely. Otherwise the SDKInitActivity
				// download notice replaces the login screen only when the local app or SDK is
				// older. Every other path, failures included, opens login.
				NewVersionCheckResultEntity mData = (NewVersionCheckResultEntity) data;
				if (mData != null) {
					// Stored before branching, so getVersionEntity returns this response
					// afterwards.
					versionCheckResultEntity = mData;
					if (mData.type == 0) {
						UserPresenter.showLoginActivity(mContext);
					} else if (checkLocalApkIsOld(versionCheckResultEntity)) {
						//版本公告检测
						showSDKInitActivity(SDKInitActivity.DOWNLOAD);
					} else {
						UserPresenter.showLoginActivity(mContext);
					}
				} else {
					UserPresenter.showLoginActivity(mContext);
				}
			}

			@Override
			public void onFail(String msg) {
				super.onFail(msg);
				ULogUtil.d(TAG, "[requestCheckVersion] failed... ");
				UserPresenter.showLoginActivity(mContext);
			}

			@Override
			public void onError(String msg) {
				super.onError(msg);
				ULogUtil.d(TAG, "[requestCheckVersion] onError... ");
				UserPresenter.showLoginActivity(mContext);
			}
		});
	}

	private boolean checkLocalApkIsOld(NewVersionCheckResultEntity data) {
		// Any empty field returns false, so an incomplete response leads to login. Otherwise one
		// of three checks is enough: a lower app version code (local 5, remote 6), an older app
		// version name, or an older SDK version.
		if (data.version_code.isEmpty() || data.version_name.isEmpty() || data.sdk_version.isEmpty()
				|| data.download_url.isEmpty()) {
			return false;
		}
		// version_code must parse as an integer, or Integer.valueOf throws NumberFormatException.
		if (AppInfoUtils.getAppVersionCode(mContext) < Integer.valueOf(data.getVersion_code())) {
			return true;
		}
		if (checkVersionNameIsNew(AppInfoUtils.getVersionName(Platform.getInstance().getContext()), data.getVersion_name())) {
			return true;
		}
		if (checkVersionNameIsNew(Config.getSDKVersion(), data.getSdk_version())) {
			return true;
		}
		return false;
	}

	private boolean checkVersionNameIsNew(String loclVersion, String newVersion) {
		// split takes a regex, hence the escaped dot. For example, local "1.2.3" against remote
		// "1.3.0" has equal first parts and then 2 < 3, so it returns true. "1.4.0" against
		// "1.3.9" returns false at the second part.
		String[] local = loclVersion.split("\\.");
		String[] remote = newVersion.split("\\.");
		if (local.length == remote.length) {
			for (int i = 0; i < local.length; i++) {
				// Parts are compared left to right and the first part that differs decides.
				// Versions with a different number of parts never count as newer, e.g. "1.2"
				// against "1.2.1" returns false. A non-numeric part throws NumberFormatException.
				if (Integer.valueOf(local[i]) < Integer.valueOf(remote[i])) {
					return true;
				}
				if (Integer.valueOf(local[i]) > Integer.valueOf(remote[i])) {
					return false;
				}
			}
		}
		// Reached for identical versions and for versions with different part counts.
		return false;
	}

	//获取浮标的显示状态
	public void requestFloatWindow() {
		UserCenterManager.getFloatInfo(new HttpRequestCallback() {
			@Override
			public void onSuccess(Object data) {
				FloatInfoEntity mData = (FloatInfoEntity) data;
				// toolbar_type 0 turns the float window off and 1 turns it on. Any other value
				// leaves the earlier setting, and a failed request turns it off. floatResume reads
				// this setting.
				if (mData.toolbar_type == 0) {
					ConfigManager.getInstance().setFloatWindow(false);
				} else if (mData.toolbar_type == 1) {
					ConfigManager.getInstance().setFloatWindow(true);
				}
			}

			@Override
			public void onFail(String msg) {
				super.onFail(msg);
				ConfigManager.getInstance().setFloatWindow(false);
			}
		});
	}

	//获取上报设置
	public void requestReportSetting() {
		SystemManager.getReportSetting(new HttpRequestCallback() {

			@Override
			public void onStringSuccess(String data) {
				// The raw response string goes to PluginDataUtils unparsed. A failure only runs
				// the default handler.
				PluginDataUtils.getInstance().setReportSetting(data);
			}

			@Override
			public void onFail(String msg) {
				super.onFail(msg);
			}
		});
	}

	public void requestBannerInfo() {
		ULogUtil.d(TAG, "[requestBannerInfo  获取banner信息中] ... ");
		// The result only opens a banner screen; failures and errors just log.
		SystemManager.getBannerInfo(new HttpRequestCallback() {
			@Override
			public void onSuccess(Object data) {
				super.onSuccess(data);
				BannerResultEntity mData = (BannerResultEntity) data;
				// Skipped when gm_is_logout_by_user is true. init and exit both reset that flag to
				// false.
				if (mData != null && mData.hasBanner && !SharedPreferencesUtil.getBoolean("gm_is_logout_by_user",
						false)) {
					bannerResultEntity = mData;
					showSDKInitActivity(SDKInitActivity.BANNER);
				}
			}

			@Override
			public void onFail(String msg) {
				super.onFail(msg);
				ULogUtil.d(TAG, "[requestBannerInfo] onFail... ");
			}

			@Override
			public void onError(String msg) {
				super.onError(msg);
				ULogUtil.d(TAG, "[requestBannerInfo] onError... ");
			}
		});
	}

	/**
	 * Heartbeat period in seconds. It is used both as the schedule rate and as the time value
	 * reported by each heartbeat.
	 */
	static private int intervalTime = 60;
	/**
	 * Holds the executor from the latest doSomething call; stopHeartLink and exit shut it down.
	 */
	static private ScheduledExecutorService timeExecutor;

	static public void doSomething(int delayTime) {
		// Restarts the heartbeat. The earlier executor is shut down first, so at most one schedule
		// stays active. A new single-thread executor is then stored for the next restart or stop
		// to find.
		endExecutorScan(timeExecutor);
		final ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
		timeExecutor = executor;
		// new Handler() binds to the calling thread's Looper, so callers need a thread that has
		// one, such as the main thread. The delay is in milliseconds: doSomething(5000) sends the
		// first report about 5 s later and then one every 60 s.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				// The post schedules on the executor made with it. If a later call, a stop or exit
				// has shut that down within the delay, nothing is scheduled.
				if (!executor.isShutdown()) {
					executor.scheduleAtFixedRate(heartLink(intervalTime), 0, intervalTime, TimeUnit.SECONDS);
				}

			}
		}, delayTime);
	}

	static public void stopHeartLink() {
		// The executor is shut down but the reference stays. A later doSomething calls shutdownNow
		// on it again, which has no further effect on a terminated executor.
		endExecutorScan(timeExecutor);
		SDKLog.i(TAG, "stopHeartLink");
	}

	static private Runnable heartLink(final int time) {
		return new Runnable() {

			@Override
			public void run() {
				// The instance and Activity are looked up on every tick, so a tick is skipped
				// while there is no context. The foreground flag is recomputed each time.
				if (getInstance().getContext() != null) {
					GameInfoManager.heartLink(isBackground(getInstance().getContext().getApplicationContext()),
							time);
				}
			}
		};

	}

	public String getBanshuCheckInfo() {
		return ConfigManager.getInstance().getBanShuRealnameCheck().toString();
	}

	/**
	 * Returns "0" when this package's process is listed with any importance other than
	 * IMPORTANCE_FOREGROUND. It returns "1" when the process is foreground, is not in the list, or
	 * when the lookup throws.
	 */
	static public String isBackground(Context context) {

		try {
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
			// The first process whose name equals the package name decides the result.
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.processName.equals(context.getPackageName())) {
					ULogUtil.d(TAG, context.getPackageName() + "此appimportace =" + appProcess.importance + "" + "" +
							",context.getClass().getName()=" + context.getClass().getName());
					if (appProcess.importance != ActivityManager.RunningAppProcessInfo
							.IMPORTANCE_FOREGROUND) {
						ULogUtil.d(TAG, context.getPackageName() + "处于后台" + appProcess.processName);
						return "0";
					} else {
						ULogUtil.d(TAG, context.getPackageName() + "处于前台" + appProcess.processName);

						return "1";
					}
				}

			}
		} catch (Exception e) {
			return "1";
		}
		return "1";
	}

	static private void endExecutorScan(ScheduledExecutorService scheduleService) {
		if (scheduleService != null) {
			scheduleService.shutdownNow();
		}
	}


	/**
	 * The view type goes in the extra data_for_init_view_type; callers here pass DOWNLOAD or
	 * BANNER. It needs an Activity already stored in mContext.
	 */
	private void showSDKInitActivity(int viewType) {
		Intent intent = new Intent();
		intent.putExtra("data_for_init_view_type", viewType);
		intent.setClass(mContext, SDKInitActivity.class);
		mContext.startActivity(intent);
	}

	/*
	 * 设置是否隐藏退出按钮
	 */
	public void hideLogoutButton(boolean isHide){
		hideLogout = isHide;
	}

	/*
	 * 返回退出按钮是否隐藏
	 */
	public boolean shouldHideLogout(){
		return hideLogout;
	}

	/*
	 * 判断用户是否已经登录
	 */
	public boolean isLogin(){
		return UserPresenter.isLogin();
	}

	/*
	 * 设置登出回调并登出
	 */
	public void logout(Activity activity, LogoutCallback logoutCallback){
		// The given callback is stored before logoutAccount runs. The float window is hidden
		// through mContext, not through the activity passed in.
		CallbackManager.setLogoutCallback(logoutCallback);
		UserPresenter.logoutAccount(activity);
	    FloatWindow.getInstance(mContext).hide();
	}

	/**
	 * Android 退出账号接口
	 */
	public void logout() {
		ULogUtil.d(TAG, "[logout...start]");
		// setRedDot runs even with no logged-in user. Logging out and hiding happen only when
		// UserModel reports a login, so for a logged-out user only the red-dot call has any
		// effect.
		FloatWindow.getInstance(mContext).setRedDot();
		if (UserModel.getInstance().isLogin()) {
			UserPresenter.logoutAccount();
			FloatWindow.getInstance(mContext).hide();
		}
	}

	/**
	 * 返回用户的 uid
	 *
	 * @return
	 */
	public String getUserInfo() {
		// Despite the method name, only the uid of the current user is returned.
		return UserModel.getInstance().getUser().getUid();
	}

	/**返回手机信息
	 *
	 * @return
	 */
	public String getPhoneInfo() {
		// Builds one JSON object with the keys phone_model, phone_brand and phone_version. A put
		// error is printed, and whatever keys were added are still returned.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("phone_model",Build.MODEL);
			jsonObject.put("phone_brand",Build.BRAND);
			jsonObject.put("phone_version",Build.VERSION.RELEASE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/*
	 * 调用登录需要判断登录回调是否为null
	 */
	public void login() {
		// true saves gm_is_need_auto_login as set before the version check runs.
		login(true);
	}

	/*
	 * 切换账号：先登出再登录
	 */
	public void loginSwitch() {
		// Logs out first (only if a user is logged in), then starts login with auto-login off.
		logout();
		login(false);
	}

	/**
	 * Same as loginSwitch but without the logout step.
	 */
	public void switchCount() {
		login(false);
	}

	private void login(boolean isAutoLogin) {
		// Without a login callback, a toast asks for one and neither the flag nor the version
		// check is touched.
		if (CallbackManager.getLoginCallback() == null) {
			GlobalUtil.shortToast("请先设置登录回调");
			return;
		}
		// The flag goes to preferences rather than being passed along, so later readers see the
		// value from the most recent call.
		SharedPreferencesUtil.saveBoolean("gm_is_need_auto_login", isAutoLogin);
		requestCheckVersion();
	}

	/**
	 * 登出并重新显示登录界面
	 */
	public void selNumGoNormolLoginView() {
		logout();
		login(false);
		// The flag is cleared after the logout and the new login flow have been started.
		SharedPreferencesUtil.saveBoolean("gm_selnum_go_to_normol_login_view", false);
	}

	/**
	 * 创建角色
	 */
	public void creatRole() {
		// "1" marks role creation; overBeginnerGuide sends "2" through the same call.
		GameInfoManager.creatRoleOrbeginnerGuide("1");
	}

	/**
	 * 新手引导任务完成
	 */
	public void overBeginnerGuide() {
		GameInfoManager.creatRoleOrbeginnerGuide("2");
	}

	public void updateRole(String roleid, String roleName, String gameServer, String roleCareer) {
		GameInfoManager.doUpdateRole(roleid, roleName, gameServer, roleCareer);
	}

	public void realNameCheck() {
		// Passes a null callback and true.
		UserCenterManager.getUserRealNameInfo(null, true);
	}

	public int userPlayTimeLeft() {
		// A real-name user aged 18 or more gets Integer.MAX_VALUE; age must then parse as an
		// integer. When no remaining time is stored, the result is Integer.MIN_VALUE.
		if (ConfigManager.getInstance().getRealNameInfoEntity().isRealname() && Integer.parseInt(ConfigManager.getInstance().getRealNameInfoEntity().getAge()) >= 18) {
			return Integer.MAX_VALUE;
		} else if (ConfigManager.getInstance().getBanShuRealnameCheck().getTime_left() == null) {
			return Integer.MIN_VALUE;
		} else {
			// Integer division of time_left by 60. For example, "3599" gives 59 and "59" gives 0.
			return Integer.parseInt(ConfigManager.getInstance().getBanShuRealnameCheck().getTime_left()) / 60;
		}
	}

	public void showLoginView(Activity context) {
		// Opens login directly on the given Activity, without the version check that login runs.
		UserPresenter.showLoginActivity(context);
	}

	public void purchase(Activity activity, Purchase purchase, PurchaseCallback purchaseCallback) {
		// Unlike purchase(Purchase), this stores the callback itself and does not check the
		// product name.
		CallbackManager.setPurchaseCallback(purchaseCallback);
		PurchasePresenter.doPay(activity, purchase);
	}

	public void doCustomService(String name, String uid, String level) {
		ConsultSource source = new ConsultSource(name, uid, level);
		// When the service is unavailable, nothing opens and nothing is reported. It starts from
		// mContext.
		if (Unicorn.isServiceAvailable()) {
			Unicorn.openServiceActivity(getContext(), "示例客服", source);
		}
	}

	public void purchase(Purchase purchase) {
		// Both checks only show a toast and return; payment then starts from mContext.
		if (CallbackManager.getPurchaseCallback() == null) {
			GlobalUtil.shortToast("请先设置PurchaseCallback");
			return;
		}

		if (TextUtils.isEmpty(purchase.getProductName())) {
			GlobalUtil.shortToast("请调用purchase.setProductName()方法设置商品名称");
			return;
		}

		PurchasePresenter.doPay(mContext, purchase);
	}

	public void setCallbacks(LoginCallback loginCallback, LogoutCallback logoutCallback,
	                         PurchaseCallback
			                         purchaseCallback, InitCallback initCallback, BindCallback bindCallback,
	                         RegistRealNameCallback registRealNameCallback) {
		// Each callback is stored as given, so passing null replaces an earlier callback with
		// null.
		CallbackManager.setLoginCallback(loginCallback);
		CallbackManager.setLogoutCallback(logoutCallback);
		CallbackManager.setPurchaseCallback(purchaseCallback);
		CallbackManager.setInitCallback(initCallback);
		CallbackManager.setBindCallback(bindCallback);
		CallbackManager.setRegistRealNameCallback(registRealNameCallback);
	}

	public void setLogoutCallback(LogoutCallback callback) {
		CallbackManager.setLogoutCallback(callback);
	}

	public void setLoginCallback(LoginCallback callback) {
		CallbackManager.setLoginCallback(callback);
	}

	public void setPurchaseCallback(PurchaseCallback callback) {
		CallbackManager.setPurchaseCallback(callback);
	}


	public void setShouldShowLoginViewAuto(boolean shouldShowLoginView) {
		// Only stored here; isShouldShowLoginView reads it back.
		this.shouldShowLoginView = shouldShowLoginView;
	}

	public void startFloatView(Context activity) {
		// The window is always obtained through mContext; the argument is only checked for being
		// an Activity.
		if (FloatWindow.getInstance(mContext).isShowing()) return;
		if ((activity instanceof Activity)&& UserPresenter.isLogin()) {
			FloatWindow.getInstance(mContext).show();
		}
	}

	/*
	 * 在onResume时调用，更新当前Activity并显示浮标
	 */
	public void floatResume(Activity activity) {
		// The resumed Activity becomes mContext, so later dialogs and screens start from the
		// visible screen.
		mContext = activity;
		PluginDataUtils.getInstance().onResume(activity);
		// Needs both a logged-in user and the server setting stored by requestFloatWindow.
		if (UserModel.getInstance().isLogin() && ConfigManager.getInstance().isFloatWindow()) {
			startFloatView(mContext);
		}
	}

	public void exit() {
		ULogUtil.d("Platform", "exit");
		// Example: a start of 1,000,000 ms and an exit at 1,600,000 ms store 600,000. With no
		// saved start, the default is the current time and about 0 is stored.
		SharedPreferencesUtil.saveLong("gm_app_live_time_total", System.currentTimeMillis() - SharedPreferencesUtil.getLong("gm_app_live_time", System.currentTimeMillis()));
		// The receiver is registered and unregistered on the application context, which stays the
		// same when floatResume changes the current Activity.
		if (dynamicReceiver != null) {
			getContext().getApplicationContext().unregisterReceiver(dynamicReceiver);
			dynamicReceiver = null;
		}
		if (timeExecutor != null) {
			// The field keeps pointing at the stopped executor; a later doSomething shuts it down
			// again before replacing it.
			timeExecutor.shutdownNow();
		}
		PluginDataUtils.getInstance().exitApp();
		// Removes the unread-count listener that init registered.
		addUnreadCountChangeListener(false);
		FloatWindow.destroy();
		UserModel.getInstance().logout();
		SharedPreferencesUtil.saveBoolean("gm_is_logout_by_user", false);
		// The next getInstance builds a new object, while static state such as mContext,
		// timeExecutor and intervalTime keeps its values.
		ourInstance = null;
	}

	public Activity getContext() {
		return mContext;
	}

	public void setContext(Activity activity) {
		mContext = activity;
	}

	public NewVersionCheckResultEntity getVersionEntity() {
		// Never returns null; each call without stored data returns a new, empty entity.
		if (versionCheckResultEntity != null) {
			return versionCheckResultEntity;
		} else {
			return new NewVersionCheckResultEntity();
		}
	}

	private void registeBroadcst() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("caveat");
		// A second call while the receiver is registered does nothing, so init can run again
		// without a duplicate registration.
		if (dynamicReceiver == null) {
			dynamicReceiver = new DynamicReceiver();
			// From API 33 on, the receiver is registered as not exported, so other apps cannot
			// send it the "caveat" action.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				mContext.getApplicationContext().registerReceiver(dynamicReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				mContext.getApplicationContext().registerReceiver(dynamicReceiver, intentFilter);
			}
		}
	}

	class DynamicReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver context need not be an Activity, so the screen starts in a new task.
			Intent bannedIntent = new Intent(context, AccountBannedActivity.class);
			bannedIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Forwards only the "message" extra; a missing extra is passed as null.
			bannedIntent.putExtra("message", intent.getStringExtra("message"));
			context.startActivity(bannedIntent);
		}
	}

	private void showDialogCaveatOrSelNum(Context context, String title, String message, View.OnClickListener listener) {
		// Shows nothing unless the context's class name equals the top activity reported by
		// AppInfoUtils, which keeps the dialog off screens that are not on top.
		if (!(context.getClass().getName().equals(AppInfoUtils.getTopActivity(context)))) {
			return;
		}
		if (dialogCaveatOrSelNum != null) {
			dialogCaveatOrSelNum.dismiss();
		}
		dialogCaveatOrSelNum = new DialogCaveatOrSelNum.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setCancelButton(listener)
				.create();
		dialogCaveatOrSelNum.show();
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The host must forward its permission results here, and only ResultCode1 is handled.
		if (requestCode == PermissionUtils.ResultCode1) {
			boolean isGranted = requestPermissionsResult.doRequestPermissionsResult(mContext, permissions,
					grantResults);
			if (isGranted) {
				// Reruns the whole init with the stored Activity and game ID, which calls
				// requestPermissions again before continuing.
				initPlatform(mContext, Config.getGameId());
			} else {
				// Reports initFail to the init callback, then shows a toast on mContext.
				CallbackManager.getInitCallback().initFail();
				Toast.makeText(mContext, "请给APP授权，否则功能无法正常使用！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public boolean isShouldShowLoginView() {
		return shouldShowLoginView;
	}

	public void exitApp() {
		exit();
		// mContext is static, so it is still set after exit has cleared ourInstance.
		mContext.finish();
		System.exit(0);
	}

	private void addUnreadCountChangeListener(boolean register) {
		// true adds the listener and false removes it; init passes true and exit passes false.
		Unicorn.addUnreadCountChangeListener(listener, register);
	}

	private UnreadCountChangeListener listener = new UnreadCountChangeListener() {
		/**
		 * @param unreadCount 当前的未读消息数量
		 */
		@Override
		public void onUnreadCountChange(int unreadCount) {
			// The count is always saved. A count of 1 or more sets both flags and shows a toast
			// with the number, for example 3; a count of 0 clears both flags.
			SharedPreferencesUtil.saveInt("gm_user_kf_message_number", unreadCount);
			if (unreadCount >= 1) {
				SharedPreferencesUtil.saveBoolean("gm_user_message_has_update", true);
				SharedPreferencesUtil.saveBoolean("gm_user_has_new_kf_msg", true);
				Toast.makeText(getContext(), "新消息" + unreadCount + "条", Toast.LENGTH_SHORT).show();
			} else {
				SharedPreferencesUtil.saveBoolean("gm_user_message_has_update", false);
				SharedPreferencesUtil.saveBoolean("gm_user_has_new_kf_msg", false);
			}
		}
	};

	public void isDebug(boolean isDebug) {
		Config.setIsDebug(isDebug);
	}


	public void updateRoleLevel(int level) {
		// On success only the default handler runs; the result is not used here.
		UserCenterManager.requestUpdateUserLevelInfo(level, new HttpRequestCallback() {
			@Override
			public void onSuccess(Object data) {
				super.onSuccess(data);
			}
		});

	}

	public void onPause(Context context) {
		PluginDataUtils.getInstance().onPause(context);
	}

	public void quit() {
		showQuitDialog();
	}

	public void showQuitDialog() {
		if (mContext == null) {
			SDKLog.e(TAG, "showQuitDialog context is null...");
			return;
		}

		new AlertDialog.Builder(mContext).setMessage("是否确认退出游戏？").setTitle("提示").setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// exit runs before the process is killed. Cancel only dismisses the dialog.
				Platform.getInstance().exit();
				Process.killProcess(Process.myPid());
				dialog.dismiss();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
	}

	public void showQuitDialog(Context context) {
		// Checks mContext for null but builds the dialog on the given context.
		if (mContext == null) {
			SDKLog.e(TAG, "showQuitDialog context is null...");
			return;
		}

		new AlertDialog.Builder(context).setMessage("是否确认退出游戏？").setTitle("提示").setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Platform.getInstance().exit();
				Process.killProcess(Process.myPid());
				dialog.dismiss();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
	}

	public void openUrlWithWeb(String url) {
		// This is only a prefix check, so "https" URLs pass too. Anything else is logged and
		// ignored.
		if (!url.startsWith("http")) {
			SDKLog.e(TAG, "url incorrect!");
			return;
		}

		Uri uri = Uri.parse(url);
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setData(uri);
		// The VIEW intent starts from the current Activity stored in mContext.
		Platform.getInstance().getContext().startActivity(intent);
	}

	//显示客服界面
	public void openCustomer(Context context) {
		// Starts from the given context rather than mContext.
		context.startActivity(new Intent(context, NewServiceH5Activity.class));
	}

	//显示用户中心
	public void showUserCenter(Context context) {
		// The extra selects UserActivity.USER_CENTER for the opened screen.
		context.startActivity(new Intent(context, UserActivity.class).putExtra("data_for_user_activity_view_type", UserActivity.USER_CENTER));
	}

	/*
	 * 查询用户是否绑定手机
	 */
	public void doQueryBindPhone() {
		UserCenterManager.requestGetUserInfo(new HttpRequestCallback() {
			@Override
			public void onSuccess(Object data) {
				User user = (User) data;
				//已绑定
				if (!TextUtils.isEmpty(user.phone)) {
					// Code 1 means phone. A non-empty phone counts as bound. A bind callback must
					// be set, because all paths call it.
					CallbackManager.getBindCallback().isBinded(1);
				} else { // 未绑定
					CallbackManager.getBindCallback().notBinded(1);
				}
			}

			@Override
			public void onFail(String msg) {
				//已绑定
				if (!TextUtils.isEmpty(UserModel.getInstance().getUser().phone)) {
					// When the request fails, the locally cached user decides. A cached phone
					// still reports bound; otherwise the result is queryFailed(1).
					CallbackManager.getBindCallback().isBinded(1);
				} else { //查询失败
					CallbackManager.getBindCallback().queryFailed(1);
				}
			}
		});
	}

	/*
	 * 查询用户是否绑定身份证
	 */
	public void doQueryBindId() {
		UserCenterManager.requestGetUserInfo(new HttpRequestCallback() {
			@Override
			public void onSuccess(Object data) {
				User user = (User) data;
				//已绑定
				if (!user.needBindIdCardInfo) {
					// Code 2 means ID card; needBindIdCardInfo false counts as bound. On failure
					// the cached user's flag decides the same way, or the result is
					// queryFailed(2).
					CallbackManager.getBindCallback().isBinded(2);
				} else { //未绑定
					CallbackManager.getBindCallback().notBinded(2);
				}
			}

			@Override
			public void onFail(String msg) {
				//已绑定
				if (!UserModel.getInstance().getUser().needBindIdCardInfo) {
					CallbackManager.getBindCallback().isBinded(2);
				} else { //查询失败
					CallbackManager.getBindCallback().queryFailed(2);
				}
			}
		});
	}

	/**
	 * 进入到绑定手机界面
	 */
	public void showBindPhone() {
		// Starts from mContext, so an Activity must have been stored first.
		Intent intent = new Intent(mContext, BindPhoneActivity.class);
		mContext.startActivity(intent);
	}

	/**
	 * 进入到绑定身份认证界面
	 */
	public void showBindId() {
		// Like showBindPhone, this starts from mContext.
		Intent intent = new Intent(mContext, BindIdCardActivity.class);
		mContext.startActivity(intent);
	}

	/**
	 * 设置剪切板
	 */
	public void setPasteboard(String content) {
		// Uses the current Activity to reach the clipboard and stores the content as plain text
		// labelled "text".
		ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("text", content);
		cmb.setPrimaryClip(clip);
	}


}
