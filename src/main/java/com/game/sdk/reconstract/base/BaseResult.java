package com.game.sdk.reconstract.base;

import java.io.Serializable;

/**
 * Common reply of the platform API; the heartbeat fills the event and real-name fields.
 */
public class BaseResult implements Serializable {
    /**
     * Field names match the reply's JSON keys, since Gson maps them by name.
     */
    public boolean status;
    public String errortext;
    public String event_type;
    public String active_time;
    public String limit_login;
    public String time_left;
}
