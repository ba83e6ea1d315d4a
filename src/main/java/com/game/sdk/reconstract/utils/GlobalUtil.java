/*
 * Small helpers: a toast on the application context, device identifiers with "" fallbacks, logging
 * of request params in debug mode, checks of Chinese names and 18-character ID numbers, and
 * opening a URL with an ACTION_VIEW intent.
 */
package com.game.sdk.reconstract.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.game.sdk.reconstract.base.Config;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Map;

public class GlobalUtil {
    private static final String TAG = GlobalUtil.class.getName();
    /**
     * One weight for each of the first 17 ID digits, multiplied and summed in isIdNum.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by that weighted sum mod 11 to give the expected 18th character.
     */
    private static final String ID_CHECK_CODES = "10X98765432";

    public static void shortToast(String msg) {
        // Uses the application context, so no activity is needed, but it has to be called on a
        // thread with a Looper.
        Toast.makeText(Config.getApplication(), msg, Toast.LENGTH_SHORT).show();
    }

    public static String getLocalMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getMacAddress();
    }

    /**
     * The device id, "" where the permission or the system refuses it.
     */
    public static String getIMEI(Context context) {
        try {
            // getDeviceId throws SecurityException when the phone-state permission is missing;
            // that failure, any other, or a null id all give "".
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The wlan0 hardware address, "" where unknown.
     */
    public static String getMacFromHardware() {
        try {
            // Walks every interface and returns the first one named wlan0, in any letter case,
            // that reports a hardware address.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (nif.getName().equalsIgnoreCase("wlan0") && mac != null) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        // Bytes become uppercase hex pairs joined by colons, e.g. 0x0A and 0xFF
                        // give "0A:FF".
                        sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            ULogUtil.e(TAG, "getMacFromHardware", e);
        }
        return "";
    }

    /** Logs the request parameters in debug mode. */
    public static void testParams(Map<String, String> params) {
        if (Config.isDebug()) {
            ULogUtil.d(TAG, "params: " + params);
        }
    }

    /** 2 to 16 Chinese characters. */
    public static boolean isChineseName(String name) {
        // String.matches tests the whole string, so a trailing space or a single character fails.
        return name != null && name.matches("[\\u4e00-\\u9fa5]{2,16}");
    }

    /**
     * An 18-character ID number: 17 digits and the check character computed from them.
     */
    public static boolean isIdNum(String id) {
        // Anything other than exactly 17 digits followed by a digit, X or x is rejected before the
        // checksum runs.
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Example: seventeen '1' digits sum to the weights' total of 100, 100 % 11 is 1, and
            // ID_CHECK_CODES.charAt(1) is '0', so the 18th character must be '0'.
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // The last character is upper-cased so that a lowercase x matches the X in ID_CHECK_CODES.
        return Character.toUpperCase(id.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }

    public static void openUrl(Activity activity, String url) {
        // startActivity throws ActivityNotFoundException when no installed app handles the URL.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
