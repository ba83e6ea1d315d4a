/*
 * Reports game session events to the SDK server and reacts to heartbeat replies. Each report
 * builds a flat string map with an action name, the login token and the game id, posts it through
 * HttpProxy expecting a BaseResult, and relays success or failure to a callback. The overloads
 * without a callback send and ignore the outcome. heartLink sends a heartbeat and, from its reply,
 * may force a logout, then passes the reply to doRealNameInfo, first fetching the real-name config
 * into ConfigManager if it is not cached there. doRealNameInfo stores play time and limits in
 * ConfigManager and can show a countdown dialog.
 */
package com.game.sdk.reconstract.manager;

import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.game.network.HttpProxy;
import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.BaseResult;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.model.GetIdCardInfoEty;
import com.game.sdk.reconstract.presenter.TipsPresenter;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.presenter.UserPresenter;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.game.sdk.reconstract.widget.popupfloat.floatwindow.FloatWindow;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GameInfoManager {
    private static final String TAG = GameInfoManager.class.getName();
    private static final String  SELNUMBER = "由于您的账号多次违反了《示例游戏服务使用协议》第x条，现给予永久封号处理；若有疑问或需解封，请咨询QQ：10000000，或者联系客服热线：400-000-0000";
    /**
     * 发送心跳链接
     *
     * @param interval 心跳间隔
     * @param isFront  前台后台状态
     * @param callback 心跳链接回调
     */
    public static void doHeartbeatLink(int interval, String isFront, final HttpRequestCallback callback) {
        ULogUtil.d(TAG, "[doHeartbeatLink....]    start");
        Map<String, String> map = new HashMap<>();
        map.put("action", "system.heartbeat");
        // Server timestamp in whole seconds from getTimeStamp.
        map.put("ts", String.valueOf(getTimeStamp()));
        map.put("fcm", "2");
        // When no user is logged in the heartbeat is never posted and neither callback method is
        // invoked, so callers get no reply at all.
        if (!UserModel.getInstance().isLogin()) {
            return;
        }
        map.put("token", UserModel.getInstance().isLogin() ? UserModel.getInstance().getUser().getToken() : "");
        map.put("is_front", isFront); //前台后台状态
        map.put("game_id", Config.getGameId());
        map.put("device_info", getDeviceInfo());
        map.put("interval", String.valueOf(interval));

        // Replies are parsed as BaseResult and forwarded unchanged to the caller's callback.
        HttpProxy.post(map, BaseResult.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                ULogUtil.d(TAG, "[doHeartbeatLink....]    onSuccess");
                super.onSuccess(result);
                callback.onSuccess(result);

            }

            @Override
            public void onFail(String error) {
                ULogUtil.d(TAG, "[doHeartbeatLink....]    onFail");
                super.onFail(error);
                callback.onFail(error);
            }
        });


    }

    /**
     * @param status   0:创建角色;1:进入游戏;2:提升等级;3:闯关
     * @param callback 网络请求回调
     */
    public static void doCreatRoleOrBeginnerGuide(String status, final HttpRequestCallback callback) {
        ULogUtil.d(TAG, "[doCreatRoleOrBeginnerGuide....]    start");
        Map<String, String> map = new HashMap<>();
        map.put("action", "system.update_role");
        map.put("ts", String.valueOf(getTimeStamp()));
        // Unlike the heartbeat, this report is still posted without a login, with an empty token.
        map.put("token", UserModel.getInstance().isLogin() ? UserModel.getInstance().getUser().getToken() : "");
        map.put("game_id", Config.getGameId());
        map.put("status", status); //0:创建角色;1:进入游戏;2:升级;3:闯关
        map.put("device_info", getDeviceInfo());
        HttpProxy.post(map, BaseResult.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                ULogUtil.d(TAG, "[doCreatRoleOrBeginnerGuide....]    onSuccess");
                super.onSuccess(result);
                Log.e("doBeginnerGuide: ", result.toString());
                callback.onSuccess(result);



            }

            @Override
            public void onFail(String error) {
                ULogUtil.d(TAG, "[doCreatRoleOrBeginnerGuide....]    onFail");
                super.onFail(error);
                callback.onFail(error);
            }
        });
    }

    /**
     * 上报角色信息(action:system.update_role)
     *
     * @param callback 网络请求回调
     */
    public static void doUpdateRole(String game_level, String role_name, String server_id, String role_id, final HttpRequestCallback callback) {
        // This overload sends no ts or device_info and always sends status 3.
        ULogUtil.d(TAG, "[doUpdateRole....]    start");
        Map<String, String> map = new HashMap<>();
        map.put("action", "system.update_role");
        map.put("token", UserModel.getInstance().isLogin() ? UserModel.getInstance().getUser().getToken() : "");
        map.put("game_id", Config.getGameId());
        map.put("status", "3"); // 3:闯关
        map.put("game_level", game_level);
        map.put("role_name", role_name);
        map.put("server_id", server_id);
        map.put("role_id", role_id);
        HttpProxy.post(map, BaseResult.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                ULogUtil.d(TAG, "[doUpdateRole....]    onSuccess" + result.toString());
                super.onSuccess(result);
                callback.onSuccess(result);

            }

            @Override
            public void onFail(String error) {
                ULogUtil.d(TAG, "[doUpdateRole....]    onFail");
                super.onFail(error);
                callback.onFail(error);
            }
        });
    }

    /**
     * 心跳链接处理反馈封号,关闭,下线判断接口
     */

    public static void heartLink(final String isFront, int interval) {
        //发送心跳连接
        doHeartbeatLink(interval, isFront, new HttpRequestCallback() {
            @Override
            public void onSuccess(final Object result) {
                super.onSuccess(result);


                // The cast holds because doHeartbeatLink posts with BaseResult.class.
                final BaseResult baseResult = (BaseResult) result;
                // A reply without event_type skips both the forced logout and the real-name
                // handling.
                if (baseResult.event_type == null) {
                    return;
                }
                // event_type 为 1 或 2 时强制下线
                if (baseResult.event_type.equals("1") || baseResult.event_type.equals("2")) {

                    //关闭悬浮窗,清除悬浮窗视图
                    FloatWindow.destroy();
                    // Runs after the float window is torn down and before Platform.logout; the
                    // branch does not return, so real-name handling below still runs after a
                    // forced logout.
                    UserPresenter.logoutAccount(Platform.getInstance().getContext());
                    //退出登录
                    Platform.getInstance().logout();

                    ConfigManager.getInstance().setSwitchFromUsercenter(true);

                }
                // 实名制配置已加载则直接处理，否则先拉取配置再处理
                if (ConfigManager.getInstance().getmGetIdCardInfoEty() != null) {
                    doRealNameInfo(baseResult);
                } else {
                    // If this fetch fails the config stays null and this reply is dropped; the
                    // null check runs again on the next heartbeat, so the fetch is retried then.
                    UserCenterManager.getIdCardInfo(new HttpRequestCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            GetIdCardInfoEty getIdCardInfoEty = (GetIdCardInfoEty) response;
                            ConfigManager.getInstance().setmGetIdCardInfoEty(getIdCardInfoEty);
                            doRealNameInfo(baseResult);

                        }

                    });
                }
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);

            }

        });

    }

    /**
     * @param baseResult 心跳返回信息
     */

    public static void doRealNameInfo(BaseResult baseResult) {
        // Real-name limits apply only when the cached config exists and its enable flag is exactly
        // "1"; a missing config and a disabled flag both fall to the log in the else branch.
        if (ConfigManager.getInstance().getmGetIdCardInfoEty() != null
                && ConfigManager.getInstance().getmGetIdCardInfoEty().getEnableRealname() != null
                && ConfigManager.getInstance().getmGetIdCardInfoEty().getEnableRealname().equals("1")) {
            // Without active_time nothing is stored and no dialog is shown, even if limit_login is
            // set.
            if (baseResult.active_time != null) {
                ULogUtil.e(TAG, baseResult.active_time);
                ConfigManager.getInstance().setAllOfPlayTime(baseResult.active_time);
                // limit_login and time_left are copied together into the shared check object
                // whenever limit_login is non-empty, including the literal "null" that the next
                // condition rejects.
                if (baseResult.limit_login != null && !baseResult.limit_login.isEmpty()) {
                    ConfigManager.getInstance().getBanShuRealnameCheck().setLimit_login(baseResult.limit_login);
                    ConfigManager.getInstance().getBanShuRealnameCheck().setTime_left(baseResult.time_left);
                }
                if (baseResult.limit_login != null && !baseResult.limit_login.equals("null") && !baseResult.limit_login.isEmpty()) {
                    // Integer.parseInt throws NumberFormatException for a non-numeric limit_login,
                    // and Double.parseDouble below throws for a null or non-numeric time_left;
                    // zero or negative limits show nothing.
                    if (Integer.parseInt(baseResult.limit_login) > 0) {
                        //弹框处理
                        //time_left剩余倒计时,转换分钟
                        int time = (int) (Math.ceil(Double.parseDouble(baseResult.time_left) / 60));
                        //1、剩余游戏时间15分钟之时，给予提示
                        if (time == 15) {
                            //提示玩家,即将离线
                            if (Integer.parseInt(baseResult.limit_login) == 1) {
                                // Remaining seconds are rounded up to minutes, so time is exactly
                                // 15 only for time_left from 841 to 900, for example 870 / 60 =
                                // 14.5 rounds to 15; limit_login 1 picks code 1111 and any other
                                // positive value 1110.
                                TipsPresenter.showRealNameTipsDialog(Platform.getInstance().getContext(), 15, 1111, "");
                            } else {
                                TipsPresenter.showRealNameTipsDialog(Platform.getInstance().getContext(), 15, 1110, "");
                            }
                        } else
                            //2、剩余游戏时间不足1分钟之时，给予终止
                        if (time <= 1) {
                            //游戏退出提示
                            if (Integer.parseInt(baseResult.limit_login) == 3) {
                                // Reached when time_left is 60 or less, for example 30 gives
                                // ceil(0.5) = 1 and 0 gives 0; limit_login 3, 2 and 1 choose 1108,
                                // 1109 and 1112, values above 3 show nothing, and 2 to 14 or more
                                // than 15 minutes also show nothing.
                                TipsPresenter.showRealNameTipsDialog(Platform.getInstance().getContext(), 0, 1108, "");
                            } else if (Integer.parseInt(baseResult.limit_login) == 2) {
                                TipsPresenter.showRealNameTipsDialog(Platform.getInstance().getContext(), 0, 1109, "");
                            } else if (Integer.parseInt(baseResult.limit_login) == 1) {
                                TipsPresenter.showRealNameTipsDialog(Platform.getInstance().getContext(), 0, 1112, "");
                            }


                        }
                    }
                }

            }

        } else {
            // Also logged when the config exists but real-name is not enabled, despite the message
            // text.
            ULogUtil.d(TAG, "[心跳时候弹框处理....] getmGetIdCardInfoEty : =null");
        }
    }

    /**
     * 创建角色或者闯关的上报
     *
     * @param status 0:创建角色;1:进入游戏;2:升级;3:闯关
     */
    public static void creatRoleOrbeginnerGuide(String status) {
        // Fire-and-forget: the empty callbacks discard both the reply and any error.
        doCreatRoleOrBeginnerGuide(status, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onFail(String result) {

            }
        });
    }

    /**
     * 角色信息上报
     *
     * @param game_level 游戏等级
     * @param role_name  角色名称
     * @param server_id  服务器id
     * @param role_id    角色id
     */
    public static void doUpdateRole(String game_level, String role_name, String server_id, String role_id) {
        // Delegates to the five-argument overload with empty callbacks, so outcomes are ignored.
        doUpdateRole(game_level, role_name, server_id, role_id, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onFail(String result) {

            }
        });
    }

    public static long getTimeStamp() {
        // Integer division truncates milliseconds to Unix seconds, for example 5,250 ms gives 5.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 获取设备信息
     *
     * @return 设备信息
     */
    public static String getDeviceInfo() {
        // Keys are added in order, so if a lookup throws, the exception is printed and the JSON
        // built up to that point is still returned.
        JSONObject deviceObj = new JSONObject();
        try {
            deviceObj.put("oc", "android");
            deviceObj.put("osv", Build.VERSION.RELEASE);
            deviceObj.put("mac", GlobalUtil.getLocalMacAddress(Platform.getInstance().getContext()));
            deviceObj.put("imei", GlobalUtil.getIMEI(Platform.getInstance().getContext()));


        } catch (Exception e) {
            e.printStackTrace();
        }
        ULogUtil.d(TAG, deviceObj.toString());
        return deviceObj.toString();
    }
    /**
     * 发送警告广播
     */
    public static void roleCaveatOrSelNumDialog(String event_title, String event_desc) {
        // Implicit broadcast with action "caveat"; only receivers registered for that action get
        // the title and message extras, and sending uses the Platform context, which must already
        // be set.
        Intent intent = new Intent();
        intent.setAction("caveat");
        intent.putExtra("title", event_title);
        intent.putExtra("message", event_desc);
        Platform.getInstance().getContext().sendBroadcast(intent);
    }
}
