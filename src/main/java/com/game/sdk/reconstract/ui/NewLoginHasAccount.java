package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.LoginManager;
import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.LoginInfo;

/**
 * 账号登录：账号和密码登录，也可转到注册。
 */
public class NewLoginHasAccount extends UserBaseFragment implements View.OnClickListener {
    private EditText account_ET;
    private EditText password_ET;
    private TextView login_TV;
    private TextView register_TV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_account_form_gm"), null, false);
        ((TextView) view.findViewById(getIdByName("tv_account_form_title_gm"))).setText("账号登录");
        account_ET = view.findViewById(getIdByName("et_account_form_account_gm"));
        password_ET = view.findViewById(getIdByName("et_account_form_password_gm"));
        login_TV = view.findViewById(getIdByName("tv_account_form_submit_gm"));
        register_TV = view.findViewById(getIdByName("tv_account_form_link_gm"));
        login_TV.setText("登录");
        register_TV.setText("注册新账号");
        login_TV.setOnClickListener(this);
        register_TV.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == register_TV.getId()) {
            redirectFragment(NewRegisterFragment.getFragmentByName(baseActivity, NewRegisterFragment.class));
        } else if (v.getId() == login_TV.getId()) {
            String account = account_ET.getText().toString().trim();
            String password = password_ET.getText().toString();
            if (!NewRegisterFragment.checkInput(account, password)) {
                return;
            }
            LoginManager.login(account, password, new HttpRequestCallback() {
                @Override
                public void onSuccess(Object data) {
                    LoginPresenter.loginSuccessAndSave((User) data);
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

    /** 返回键：无上一页时取消登录 */
    @Override
    protected void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            CallbackManager.getLoginCallback().onCancel();
        }
        super.onBackPressed();
    }
}
