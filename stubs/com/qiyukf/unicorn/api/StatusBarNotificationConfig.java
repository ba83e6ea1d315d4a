// Stand-in for the Qiyu chat's notification options.
package com.qiyukf.unicorn.api;

public class StatusBarNotificationConfig {
    public boolean vibrate;
}
