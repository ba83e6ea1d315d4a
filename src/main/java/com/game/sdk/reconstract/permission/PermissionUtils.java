package com.game.sdk.reconstract.permission;

/**
 * Request codes of the SDK's permission requests.
 */
public class PermissionUtils {
    /** Storage and phone-state permissions asked at init. */
    public static final int ResultCode1 = 1001;
}
