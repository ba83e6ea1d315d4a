/*
 * Builds the shared request map and sends the device, config and account posts through HttpProxy.
 * params is the base of every request in this class, LoginManager and SystemManager.
 * getUserRealNameInfo and requestGetUserInfo wrap the caller's callback so they can update shared
 * state first, then pass success, fail and error on. getUserRealNameInfo stores the real-name info
 * and may open the ID bind screen; requestGetUserInfo replaces the current user.
 */
package com.game.sdk.reconstract.manager;

import android.content.Intent;

import com.game.network.HttpProxy;
import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.BaseResult;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.model.BindIdCardResultEntity;
import com.game.sdk.reconstract.model.FloatInfoEntity;
import com.game.sdk.reconstract.model.GetIdCardInfoEty;
import com.game.sdk.reconstract.model.RealNameInfoEntity;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.ui.BindIdCardActivity;
import com.game.sdk.reconstract.utils.ULogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Device, config and account requests; each method is one post to the platform API.
 */
public class UserCenterManager {
    private static final String TAG = UserCenterManager.class.getName();

    /** The common fields: action, game_id and the token when logged in. */
    static Map<String, String> params(String action) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        // game_id comes from Config.setGameId, not from the settings file. If it was never set,
        // the value is null and HttpProxy sends it as an empty field.
        map.put("game_id", Config.getGameId());
        // The token is read each time a map is built, so requests made after a login or logout
        // pick up the change.
        if (UserModel.getInstance().isLogin()) {
            map.put("token", UserModel.getInstance().getUser().getToken());
        }
        return map;
    }

    /** 激活游戏／设备 */
    public static void activateGame(String type) {
        Map<String, String> map = params("system.activate");
        map.put("type", type);
        // A plain HttpRequestCallback ignores every outcome, so nothing reports whether activation
        // worked.
        HttpProxy.post(map, BaseResult.class, new HttpRequestCallback());
    }

    public static void getAdSettingInfo(HttpRequestCallback callback) {
        HttpProxy.post(params("system.ad_setting"), BaseResult.class, callback);
    }

    /** 获取配置，仅记录返回内容 */
    public static void getLocalConfig() {
        // Fail and error outcomes are dropped here.
        HttpProxy.post(params("system.config"), BaseResult.class, new HttpRequestCallback() {
            @Override
            public void onStringSuccess(String data) {
                ULogUtil.d(TAG, "[getLocalConfig] " + data);
            }
        });
    }

    public static void getIdCardInfo(HttpRequestCallback callback) {
        HttpProxy.post(params("user.idcard_config"), GetIdCardInfoEty.class, callback);
    }

    public static void requestDeviceNo(HttpRequestCallback callback) {
        HttpProxy.post(params("system.device_no"), BaseResult.class, callback);
    }

    public static void getFloatInfo(HttpRequestCallback callback) {
        HttpProxy.post(params("system.float_info"), FloatInfoEntity.class, callback);
    }

    /**
     * Stores the real-name info; with show true and no real name, opens the ID bind screen.
     */
    public static void getUserRealNameInfo(HttpRequestCallback cb, final boolean show) {
        // A null callback is replaced by a no-op one, so the wrapper below can forward without
        // null checks.
        final HttpRequestCallback callback = cb != null ? cb : new HttpRequestCallback();
        HttpProxy.post(params("user.realname_info"), RealNameInfoEntity.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                RealNameInfoEntity info = (RealNameInfoEntity) data;
                // Stored before the caller's callback runs, so the caller's onSuccess already sees
                // the new info in ConfigManager.
                ConfigManager.getInstance().setRealNameInfoEntity(info);
                // Needs a current user in UserModel when the reply arrives. The flag is the
                // inverse of isRealname, so a real-named user gets false.
                UserModel.getInstance().getUser().needBindIdCardInfo = !info.isRealname();
                if (show && !info.isRealname()) {
                    // With show false, or for a real-named user, no screen opens. The screen is
                    // started from Platform's context.
                    Intent intent = new Intent(Platform.getInstance().getContext(), BindIdCardActivity.class);
                    intent.putExtra("isLoginPopup", true);
                    Platform.getInstance().getContext().startActivity(intent);
                }
                callback.onSuccess(data);
            }

            @Override
            public void onFail(String msg) {
                callback.onFail(msg);
            }

            @Override
            public void onError(String msg) {
                callback.onError(msg);
            }
        });
    }

    public static void requestUpdateUserLevelInfo(int level, HttpRequestCallback callback) {
        Map<String, String> map = params("user.update_level");
        map.put("level", String.valueOf(level));
        HttpProxy.post(map, BaseResult.class, callback);
    }

    /** 获取用户信息并刷新 UserModel */
    public static void requestGetUserInfo(final HttpRequestCallback callback) {
        HttpProxy.post(params("user.info"), User.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                User user = (User) data;
                // Example: when the reply's token is null or empty, the token of the user already
                // in UserModel is kept, so later params calls still include a token.
                if (user.token == null || user.token.isEmpty()) {
                    user.token = UserModel.getInstance().getUser().getToken();
                }
                // The stored user is replaced whole, so old field values the reply does not carry
                // are lost, apart from the token.
                UserModel.getInstance().setUser(user);
                callback.onSuccess(user);
            }

            @Override
            public void onFail(String msg) {
                callback.onFail(msg);
            }

            @Override
            public void onError(String msg) {
                callback.onError(msg);
            }
        });
    }

    /** 绑定实名信息 */
    public static void bindIdCardInfo(String name, String idNo, String phone, String code, HttpRequestCallback callback) {
        // All four values go as given; a null one is sent as an empty field.
        Map<String, String> map = params("user.bind_idcard");
        map.put("name", name);
        map.put("idcard", idNo);
        map.put("phone", phone);
        map.put("code", code);
        HttpProxy.post(map, BindIdCardResultEntity.class, callback);
    }
}
