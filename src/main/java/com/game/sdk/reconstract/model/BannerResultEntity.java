/*
 * Reply flag saying whether a banner exists, plus its content string.
 */
package com.game.sdk.reconstract.model;

import com.game.sdk.reconstract.base.BaseResult;

public class BannerResultEntity extends BaseResult {
    public boolean hasBanner;
    public String content;
}
