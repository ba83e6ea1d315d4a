package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.LoginManager;
import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.LoginInfo;

/**
 * 注册：账号和密码注册后直接登录，也可转到账号登录。
 */
public class NewRegisterFragment extends UserBaseFragment implements View.OnClickListener {
    private EditText account_ET;
    private EditText password_ET;
    private TextView register_TV;
    private TextView login_TV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_account_form_gm"), null, false);
        ((TextView) view.findViewById(getIdByName("tv_account_form_title_gm"))).setText("注册账号");
        account_ET = view.findViewById(getIdByName("et_account_form_account_gm"));
        password_ET = view.findViewById(getIdByName("et_account_form_password_gm"));
        register_TV = view.findViewById(getIdByName("tv_account_form_submit_gm"));
        login_TV = view.findViewById(getIdByName("tv_account_form_link_gm"));
        register_TV.setText("注册");
        login_TV.setText("已有账号登录");
        register_TV.setOnClickListener(this);
        login_TV.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == login_TV.getId()) {
            redirectFragment(NewLoginHasAccount.getFragmentByName(baseActivity, NewLoginHasAccount.class));
        } else if (v.getId() == register_TV.getId()) {
            String account = account_ET.getText().toString().trim();
            String password = password_ET.getText().toString();
            if (!checkInput(account, password)) {
                return;
            }
            LoginManager.register(account, password, new HttpRequestCallback() {
                @Override
                public void onSuccess(Object data) {
                    User user = (User) data;
                    PluginDataUtils.getInstance().register(user.uid);
                    LoginPresenter.loginSuccessAndSave(user);
                    LoginInfo.getInstance().goLogin();
                    finishActivity();
                }

                @Override
                public void onFail(String msg) {
                    GlobalUtil.shortToast(msg);
                }

                @Override
                public void onError(String msg) {
                    GlobalUtil.shortToast(msg);
                }
            });
        }
    }

    /** Toasts the first mistake: empty account, empty password, password under 6 characters. */
    static boolean checkInput(String account, String password) {
        if (TextUtils.isEmpty(account)) {
            GlobalUtil.shortToast("请输入账号");
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            GlobalUtil.shortToast("请输入密码");
            return false;
        }
        if (password.length() < 6) {
            GlobalUtil.shortToast("密码不能少于6位");
            return false;
        }
        return true;
    }

    /** 返回键：无上一页时取消登录 */
    @Override
    protected void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            CallbackManager.getLoginCallback().onCancel();
        }
        super.onBackPressed();
    }
}
