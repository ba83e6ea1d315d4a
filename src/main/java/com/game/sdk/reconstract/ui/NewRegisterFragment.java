/*
 * Account form shared by register and login. onCreateView inflates one layout and fills its words
 * from texts(); a submit tap validates with checkInput, then calls submit, while the link opens
 * linkTarget(). Subclasses change only these three hooks, as NewLoginHasAccount does. A successful
 * register reports the new uid to PluginDataUtils before the shared LoginDone success path.
 */
package com.game.sdk.reconstract.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.manager.LoginManager;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.utils.GlobalUtil;

/**
 * 注册：账号和密码注册后直接登录，也可转到账号登录。
 */
public class NewRegisterFragment extends UserBaseFragment implements View.OnClickListener {
    private EditText account_ET;
    private EditText password_ET;
    private TextView submit_TV;
    private TextView link_TV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_account_form_gm"), null, false);
        // texts() must return at least three entries, in the order title, button, link.
        String[] texts = texts();
        ((TextView) view.findViewById(getIdByName("tv_account_form_title_gm"))).setText(texts[0]);
        account_ET = view.findViewById(getIdByName("et_account_form_account_gm"));
        password_ET = view.findViewById(getIdByName("et_account_form_password_gm"));
        submit_TV = view.findViewById(getIdByName("tv_account_form_submit_gm"));
        link_TV = view.findViewById(getIdByName("tv_account_form_link_gm"));
        submit_TV.setText(texts[1]);
        link_TV.setText(texts[2]);
        submit_TV.setOnClickListener(this);
        link_TV.setOnClickListener(this);
        return view;
    }

    /** The form's title, button and link words. */
    String[] texts() {
        return new String[]{"注册账号", "注册", "已有账号登录"};
    }

    /** The other form, which the link opens. */
    Class<? extends Fragment> linkTarget() {
        return NewLoginHasAccount.class;
    }

    /** Registers the account; the new user is reported and logged in. */
    void submit(String account, String password) {
        LoginManager.register(account, password, new LoginDone() {
            @Override
            public void onSuccess(Object data) {
                // The success data is cast to User; the uid is reported before super runs the
                // shared LoginDone success handling.
                PluginDataUtils.getInstance().register(((User) data).uid);
                super.onSuccess(data);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id, with the link checked first.
        if (v.getId() == link_TV.getId()) {
            redirectFragment(getFragmentByName(baseActivity, linkTarget()));
        } else if (v.getId() == submit_TV.getId()) {
            String account = account_ET.getText().toString().trim();
            // The password is not trimmed, unlike the account, so spaces count toward its length.
            String password = password_ET.getText().toString();
            if (checkInput(account, password)) {
                submit(account, password);
            }
        }
    }

    /** Toasts the first mistake: empty account, empty password, password under 6 characters. */
    private static boolean checkInput(String account, String password) {
        if (TextUtils.isEmpty(account)) {
            GlobalUtil.shortToast("请输入账号");
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            GlobalUtil.shortToast("请输入密码");
            return false;
        }
        // The order of checks decides which toast shows: account "abc" with password "12345" gets
        // only the short password message.
        if (password.length() < 6) {
            GlobalUtil.shortToast("密码不能少于6位");
            return false;
        }
        return true;
    }

    @Override
    protected void onBackPressed() {
        // Back here does not pop the stack as BaseFragment does; it runs cancelLoginOnBack
        // instead.
        cancelLoginOnBack();
    }
}
