/*
 * Phone binding screen: the activity shows one nested fragment that reads a phone number and an
 * SMS code, asks RegisterPresenter to send the code or to bind, and closes the activity once
 * binding succeeds. The fragment passes itself to the presenter as its view and exposes the two
 * inputs through getPhone and getVCode. Results come back into the fragment through the
 * sendCodeResult and onBindPhoneSuccess overrides.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.game.sdk.reconstract.presenter.RegisterPresenter;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.widget.CountDownButton;

/**
 * 功能---绑定手机号
 */
public class BindPhoneActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragment(new BindPhoneFragment());
    }

    /**
     * 手机号、验证码、发送验证码与绑定；成功后关闭。
     */
    public static class BindPhoneFragment extends UserBaseFragment implements View.OnClickListener {
        private RegisterPresenter registerPresenter;
        private EditText phone_ET;
        private EditText verifyCode_ET;
        private CountDownButton sendCodeBtn_CDB;
        private View confirm_TV;
        private View close_TV;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A fresh presenter is made each time the view is built, with this fragment as the
            // view it reads from and reports to.
            registerPresenter = new RegisterPresenter(this);
            View view = inflater.inflate(getLayoutByName("fragment_bind_phone_gm"), null, false);
            phone_ET = view.findViewById(getIdByName("et_bind_phone_gm"));
            verifyCode_ET = view.findViewById(getIdByName("et_bind_phone_code_gm"));
            sendCodeBtn_CDB = view.findViewById(getIdByName("cdb_bind_phone_send_gm"));
            confirm_TV = view.findViewById(getIdByName("tv_bind_phone_confirm_gm"));
            close_TV = view.findViewById(getIdByName("tv_bind_phone_close_gm"));
            sendCodeBtn_CDB.setOnClickListener(this);
            confirm_TV.setOnClickListener(this);
            close_TV.setOnClickListener(this);
            return view;
        }

        @Override
        public void onClick(View v) {
            if (v == sendCodeBtn_CDB) {
                registerPresenter.doGetVerifyCode(verifyCode_ET);
            } else if (v == confirm_TV) {
                // Checked locally before any request: a number that RegisterPresenter.checkPhone
                // rejects, or a code under 4 characters such as "123", only toasts and sends
                // nothing.
                if (!RegisterPresenter.checkPhone(getPhone()) || getVCode().length() < 4) {
                    GlobalUtil.shortToast("请输入正确的手机号和验证码");
                    return;
                }
                registerPresenter.doBindPhoneForPurchase();
            } else if (v == close_TV) {
                finishActivity();
            }
        }

        @Override
        public String getPhone() {
            // Trimmed, so spaces typed around the number are neither checked nor sent.
            return phone_ET.getText().toString().trim();
        }

        @Override
        public String getVCode() {
            return verifyCode_ET.getText().toString().trim();
        }

        @Override
        public void sendCodeResult(boolean isSuccess, String msg) {
            // The parent's handling runs first; only a successful send then triggers the countdown
            // button's own click logic, so a failed send leaves it untouched.
            super.sendCodeResult(isSuccess, msg);
            if (isSuccess) {
                sendCodeBtn_CDB.onClick(sendCodeBtn_CDB);
            }
        }

        @Override
        public void onBindPhoneSuccess() {
            // The toast and closing come after the parent's handling of the same event.
            super.onBindPhoneSuccess();
            GlobalUtil.shortToast("绑定成功");
            finishActivity();
        }
    }
}
