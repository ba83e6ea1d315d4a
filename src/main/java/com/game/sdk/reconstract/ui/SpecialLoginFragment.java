/*
 * Lists each saved account as a tappable row and logs in with that account's stored token. A
 * failed token login, or a tap on the "other" link, switches to the account-login fragment. Back
 * cancels the login only when nothing is under this screen on the back stack.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.manager.FileUserInfoManager;
import com.game.sdk.reconstract.manager.LoginManager;
import com.game.sdk.reconstract.model.User;

/**
 * 选择已保存的账号，用其token登录；或转到账号登录。
 */
public class SpecialLoginFragment extends UserBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_special_login_gm"), null, false);
        LinearLayout accounts_LL = view.findViewById(getIdByName("ll_special_login_accounts_gm"));
        // 12 dp turned into pixels, so at density 3.0 each row gets 36 px of padding on every
        // side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        // Rows follow the order getUserList returns; an empty list leaves only the "other" link on
        // screen.
        for (final User user : FileUserInfoManager.getInstance().getUserList()) {
            TextView account_TV = new TextView(baseActivity);
            account_TV.setText(user.username);
            account_TV.setPadding(padding, padding, padding, padding);
            account_TV.setOnClickListener(v -> loginByToken(user));
            accounts_LL.addView(account_TV);
        }
        view.findViewById(getIdByName("tv_special_login_other_gm")).setOnClickListener(v -> showLoginView());
        return view;
    }

    private void loginByToken(User user) {
        // On success the inherited LoginDone saves the user, tells the game and closes. The
        // override keeps the toast through super and then falls back to account login; onError
        // calls onFail, so errors fall back the same way.
        LoginManager.loginByToken(user.token, new LoginDone() {
            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                showLoginView();
            }
        });
    }

    private void showLoginView() {
        redirectFragment(NewLoginHasAccount.getFragmentByName(baseActivity, NewLoginHasAccount.class));
    }

    @Override
    protected void onBackPressed() {
        cancelLoginOnBack();
    }
}
