/*
 * Shows the current user's account name and UID once, when the view is created, and offers a link
 * that closes this screen and starts an account switch.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.UserModel;

/**
 * 用户中心：显示当前账号，可切换账号。
 */
public class UserCenterFragment extends UserBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_user_center_gm"), null, false);
        // The texts are set only here, so a later change of user is not reflected until the view
        // is created again.
        User user = UserModel.getInstance().getUser();
        ((TextView) view.findViewById(getIdByName("tv_user_center_account_gm"))).setText("账号：" + user.username);
        ((TextView) view.findViewById(getIdByName("tv_user_center_uid_gm"))).setText("UID：" + user.uid);
        // The activity is finished before Platform starts the switch, so the user center is gone
        // when the switch flow begins.
        view.findViewById(getIdByName("tv_user_center_switch_gm")).setOnClickListener(v -> {
            finishActivity();
            Platform.getInstance().loginSwitch();
        });
        return view;
    }
}
