package com.game.sdk.reconstract.model;

import com.game.sdk.reconstract.base.BaseResult;

/**
 * A newer version: type 0 none, 1 optional, 2 forced.
 */
public class NewVersionCheckResultEntity extends BaseResult {
    /**
     * An int with no initializer, so it reads 0 when the reply does not set it.
     */
    public int type;
    /**
     * The string fields start as empty strings, so the getters return empty, not null, when
     * nothing assigns them.
     */
    public String version_code = "";
    public String version_name = "";
    public String sdk_version = "";
    public String download_url = "";

    public String getVersion_code() {
        return version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public String getSdk_version() {
        return sdk_version;
    }

    public String getDownload_url() {
        return download_url;
    }
}
