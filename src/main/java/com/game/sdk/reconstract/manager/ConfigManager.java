/*
 * Lazily created singleton that holds the SDK's runtime state: the real-name config and info, the
 * purchase in progress, and the float-window and account-switch flags. It also has getters for
 * three keys of the settings file. requestLoginTypeByGMConfig is its only network call. That call
 * fills switch_account asynchronously, so isSwitch_account reads false until the reply arrives on
 * the main thread.
 */
package com.game.sdk.reconstract.manager;

import android.content.Context;

import com.game.network.HttpProxy;
import com.game.sdk.reconstract.base.BaseResult;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.model.BanShuRealnameCheck;
import com.game.sdk.reconstract.model.GetIdCardInfoEty;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.model.RealNameInfoEntity;

import org.json.JSONObject;

/**
 * Settings getters and the config state the SDK keeps while running.
 */
public class ConfigManager {
    private static ConfigManager instance;
    /**
     * mGetIdCardInfoEty and mPurchase stay null until their setters run.
     */
    private GetIdCardInfoEty mGetIdCardInfoEty;
    private boolean hasRegistered;
    private boolean floatWindow;
    /**
     * Starts as an empty entity, and the setter swaps null for a new empty one, so
     * getRealNameInfoEntity never returns null.
     */
    private RealNameInfoEntity realNameInfoEntity = new RealNameInfoEntity();
    /**
     * One check object for the instance's whole life; there is no setter to replace it.
     */
    private final BanShuRealnameCheck banShuRealnameCheck = new BanShuRealnameCheck();
    private boolean switchFromUsercenter;
    private boolean switch_account;
    private String allOfPlayTime;
    private Purchase mPurchase;

    public static ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * Each of these settings getters returns an empty string when its key is absent from the
     * settings file.
     */
    public String getApiKey(Context context) {
        return Config.getSetting(context, "device_key");
    }

    public String getRyAppKey(Context context) {
        return Config.getSetting(context, "ry_app_key");
    }

    public String getRyChannelId(Context context) {
        return Config.getSetting(context, "ry_channel_id");
    }

    /** 获取登录方式配置（switch_account） */
    public static void requestLoginTypeByGMConfig(Context context) {
        // The reply is read raw in onStringSuccess because BaseResult has no switch_account field.
        // A reply without the key sets the flag to false, and a failed request leaves it
        // unchanged.
        HttpProxy.post(UserCenterManager.params("system.login_type"), BaseResult.class, new HttpRequestCallback() {
            @Override
            public void onStringSuccess(String data) {
                try {
                    // Runs on the main thread after HttpProxy has already parsed this same body as
                    // JSON, so the parse here is repeating one that succeeded.
                    getInstance().setSwitch_account(new JSONObject(data).optBoolean("switch_account"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** The real-name config; null until it is fetched. */
    public GetIdCardInfoEty getmGetIdCardInfoEty() {
        return mGetIdCardInfoEty;
    }

    public void setmGetIdCardInfoEty(GetIdCardInfoEty getIdCardInfoEty) {
        mGetIdCardInfoEty = getIdCardInfoEty;
    }

    public void setHasRegistered(boolean hasRegistered) {
        this.hasRegistered = hasRegistered;
    }

    public boolean isFloatWindow() {
        return floatWindow;
    }

    public void setFloatWindow(boolean floatWindow) {
        this.floatWindow = floatWindow;
    }

    public RealNameInfoEntity getRealNameInfoEntity() {
        return realNameInfoEntity;
    }

    public void setRealNameInfoEntity(RealNameInfoEntity entity) {
        realNameInfoEntity = entity != null ? entity : new RealNameInfoEntity();
    }

    public BanShuRealnameCheck getBanShuRealnameCheck() {
        return banShuRealnameCheck;
    }

    public boolean isSwitchFromUsercenter() {
        return switchFromUsercenter;
    }

    public void setSwitchFromUsercenter(boolean switchFromUsercenter) {
        this.switchFromUsercenter = switchFromUsercenter;
    }

    public boolean isSwitch_account() {
        return switch_account;
    }

    public void setSwitch_account(boolean switch_account) {
        this.switch_account = switch_account;
    }

    public void setAllOfPlayTime(String allOfPlayTime) {
        this.allOfPlayTime = allOfPlayTime;
    }

    public Purchase getmPurchase() {
        return mPurchase;
    }

    public void setmPurchase(Purchase purchase) {
        mPurchase = purchase;
    }
}
