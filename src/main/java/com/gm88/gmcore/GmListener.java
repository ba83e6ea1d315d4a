package com.gm88.gmcore;

import android.os.Message;

/**
 * Receives the SDK result codes (msg.what) on the main thread.
 */
public interface GmListener {
    /**
     * Codes are 100/101 for init, 200–202 for login, 300/301 for logout, 400–402 for purchase,
     * 1001–1005 for phone binding and 1101–1105 for ID binding.
     */
    void onCallBack(Message msg);
}
