// Stand-in for the MSA (OAID) device-id service: no such service here, so the device is unsupported.
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdkHelper {
    /** Never calls the listener. */
    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        return ErrorCode.INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
