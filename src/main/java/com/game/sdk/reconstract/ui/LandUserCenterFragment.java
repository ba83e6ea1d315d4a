package com.game.sdk.reconstract.ui;

/**
 * 横屏用户中心，与竖屏相同。
 */
public class LandUserCenterFragment extends UserCenterFragment {
}
