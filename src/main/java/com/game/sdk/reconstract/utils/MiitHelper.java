/*
 * Starts the mdid SDK with itself as listener and forwards the OAID that SDK reports to an
 * AppIdsUpdater. An init code other than 0 is logged and sent to GMSDK with OAID support marked
 * false.
 */
package com.game.sdk.reconstract.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.game.sdk.GMSDK;

/**
 * Asks the device-id service for the OAID.
 */
public class MiitHelper implements IIdentifierListener {
    private static final String TAG = MiitHelper.class.getName();
    private final AppIdsUpdater appIdsUpdater;

    public MiitHelper(AppIdsUpdater appIdsUpdater) {
        this.appIdsUpdater = appIdsUpdater;
    }

    /** A non-zero code (e.g. device not supported) marks OAID unsupported. */
    public void getDeviceIds(Context context) {
        // Results come back through OnSupport on this object, which is passed as the listener.
        int code = MdidSdkHelper.InitSdk(context, true, this);
        ULogUtil.d(TAG, "InitSdk code " + code);
        if (code != 0) {
            GMSDK.setIsSupportOaid(false, code);
        }
    }

    @Override
    public void OnSupport(boolean isSupport, String oaid) {
        // The OAID is forwarded without looking at isSupport; with a null updater the result is
        // dropped.
        if (appIdsUpdater != null) {
            appIdsUpdater.OnIdsAvalid(oaid);
        }
    }

    /**
     * Implemented by whoever needs the OAID; it receives the id string.
     */
    public interface AppIdsUpdater {
        void OnIdsAvalid(@NonNull String ids);
    }
}
