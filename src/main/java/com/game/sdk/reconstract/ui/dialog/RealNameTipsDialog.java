/*
 * Shows a play-time or real-name notice, using the given text when it is non-empty and otherwise a
 * message chosen by type. For the three play-ending types it cannot be cancelled with back or an
 * outside tap, and its button exits the game.
 */
package com.game.sdk.reconstract.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.game.sdk.Platform;

/**
 * 实名/防沉迷提示。1108、1109、1112 表示游戏时间已结束：不可取消，确认后退出游戏。
 */
public class RealNameTipsDialog extends AlertDialog {

    public RealNameTipsDialog(Context context, int time, int type, String text) {
        super(context);
        // Example: type 1110 gives endsPlay false, so the dialog is cancelable and "我知道了" only
        // closes it; type 1109 gives true, so it is locked and the button reads "退出游戏".
        final boolean endsPlay = type == 1108 || type == 1109 || type == 1112;
        setTitle("温馨提示");
        setMessage(TextUtils.isEmpty(text) ? messageOf(time, type) : text);
        setCancelable(!endsPlay);
        setButton(BUTTON_POSITIVE, endsPlay ? "退出游戏" : "我知道了", (dialog, which) -> {
            if (endsPlay) {
                // The game activity is read before exit() so that it can still be finished
                // afterwards.
                Activity game = Platform.getInstance().getContext();
                Platform.getInstance().exit();
                game.finish();
            }
        });
    }

    /**
     * time is in minutes and is used only by types 1110 and 1111; any type not listed gets the
     * general real-name notice.
     */
    private static String messageOf(int time, int type) {
        switch (type) {
            case 1110:
                return "您的游戏时间还剩" + time + "分钟，根据国家规定，未成年人的游戏时间受到限制，请合理安排游戏时间";
            case 1111:
                return "您的游戏时间还剩" + time + "分钟，未实名认证的用户游戏体验时间有限，请尽快完成实名认证";
            case 1108:
                return "根据国家规定，每日22时至次日8时不得为未成年人提供游戏服务，您的游戏时间已结束，请退出游戏";
            case 1109:
                return "根据国家规定，您今日的游戏时长已达上限，游戏时间已结束，请退出游戏";
            case 1112:
                return "您的游客体验时间已结束，请退出游戏，完成实名认证后再来";
            default:
                return "根据国家规定，未实名认证的用户将受到游戏时间限制，请尽快完成实名认证";
        }
    }
}
