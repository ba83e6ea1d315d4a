/*
 * Collects a name and an ID number, checks them locally, then submits them through
 * UserCenterManager.bindIdCardInfo. Success reports bind code 2, opens NewBindIdSuccess with the
 * entered values, refreshes real-name info and hides the tips dialog; failure reports code 2 and
 * opens NewBindIdFail. The "from" and "isLoginPopup" arguments read in onCreate shape the screen:
 * a popup shows skip and hides close, otherwise the reverse, and from 8 swaps in a payment hint.
 * Close, skip and back all go through getUserReanlName.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.BindIdCardResultEntity;
import com.game.sdk.reconstract.presenter.TipsPresenter;
import com.game.sdk.reconstract.ui.dialog.RealNameTipsDialog;
import com.game.sdk.reconstract.utils.GlobalUtil;

public class BindIdCardInfoWithoutPhoneFragment extends UserBaseFragment implements View.OnClickListener, PurchaseSuccessDialogFragment.PurchaseSuccessDialogListener {
    private RelativeLayout close_RL;
    private TextView confirm_TV;
    private TextView skip_TV;
    private EditText name_ET;
    private EditText idNo_ET;
    private TextView title_TV;
    private TextView hint_TV;
    private boolean isLoginPopup = false;
    /**
     * Entry code; 0 when absent, and 8 selects the hint that unverified users cannot pay.
     */
    private int from = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt returns 0 for a missing key, so this check keeps the default rather than
            // overwriting it.
            if (getArguments().getInt("from") != 0) {
                from = getArguments().getInt("from");
            }
            isLoginPopup = getArguments().getBoolean("isLoginPopup");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Layout and view ids are resolved by resource name, so these names must exist in the
        // host's resources.
        View view = inflater.inflate(getLayoutByName("fragment_new_bind_id"), null, false);
        close_RL = view.findViewById(getIdByName("rl_close_gm"));
        confirm_TV = view.findViewById(getIdByName("tv_bind_id_btn_gm"));
        name_ET = view.findViewById(getIdByName("et_bind_id_name_gm"));
        idNo_ET = view.findViewById(getIdByName("et_bind_id_gm"));
        hint_TV = view.findViewById(getIdByName("tv_bind_hint_gm"));
        title_TV = view.findViewById(getIdByName("tv_title_gm"));
        skip_TV = view.findViewById(getIdByName("tv_bind_id_btn_skip"));
        // Red theme: red title text and a red button background.
        if (PluginDataUtils.getInstance().isWsyRed()) {
            title_TV.setTextColor(0xFFFF5757);
            confirm_TV.setBackgroundResource(Config.getDrawableByName("bg_user_center_function_bar_red_coners_guaimao"));
        }
        if (from == 8) {
            hint_TV.setText("       根据规定未实名用户无法支付，请尽快完成实名认证，以获得完整的游戏体验");
        }
        close_RL.setOnClickListener(this);
        confirm_TV.setOnClickListener(this);
        skip_TV.setOnClickListener(this);

        // The root view must be focusable in touch mode to receive key events through
        // backlistener.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(backlistener);

        // Exactly one of close and skip is shown: skip when this is a login popup, close
        // otherwise.
        if (isLoginPopup) {
            close_RL.setVisibility(View.GONE);
        } else {
            skip_TV.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Close and skip lead to the same exit logic; only confirm submits.
        if (v.getId() == close_RL.getId()) {
            getUserReanlName();
            return;
        } else if (v.getId() == confirm_TV.getId()) {
            goToBindIdInfo();
            return;
        } else if (v.getId() == skip_TV.getId()) {
            getUserReanlName();
        }
    }

    private void goToBindIdInfo() {
        if (!checkInput()) {
            return;
        }
        // The request sends trimmed values, and two empty strings fill its remaining parameters.
        UserCenterManager.bindIdCardInfo(name_ET.getText().toString().trim(), idNo_ET.getText().toString().trim(), "", "", new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                // This cast assumes the callback delivers a BindIdCardResultEntity; any other type
                // throws ClassCastException. A false status is a failed bind: its text is shown and
                // it ends as onFail does.
                BindIdCardResultEntity baseResult = (BindIdCardResultEntity) data;
                if (!baseResult.status) {
                    GlobalUtil.shortToast(baseResult.errortext);
                    onFail(baseResult.errortext);
                    return;
                }
                // A success is reported to the bind callback with code 2 before the screen
                // switches.
                CallbackManager.getBindCallback().bindSuccess(2);
                // The success fragment gets the same trimmed name and ID number that were sent in
                // the request.
                NewBindIdSuccess bindIdSuccess = NewBindIdSuccess.getFragmentByName(baseActivity, NewBindIdSuccess.class);
                Bundle bundle = new Bundle();
                bundle.putString("name", name_ET.getText().toString().trim());
                bundle.putString("idNo", idNo_ET.getText().toString().trim());
                bindIdSuccess.setArguments(bundle);
                redirectFragment(bindIdSuccess);
                // Refreshes cached real-name info without a callback, then closes any real-name
                // tips dialog still open.
                UserCenterManager.getUserRealNameInfo(null, false);
                TipsPresenter.hideRealNameTipsDialog();
            }

            @Override
            public void onFail(String errorMsg) {
                super.onFail(errorMsg);
                // Both a false status and a transport failure end here, so the bind callback
                // always hears failure with code 2.
                CallbackManager.getBindCallback().bindFail(2);
                NewBindIdFail bindIdFail = NewBindIdFail.getFragmentByName(getActivity(), NewBindIdFail.class);
                redirectFragment(bindIdFail);
            }
        });
    }

    /**
     * The checks run in order and stop at the first failure with a toast; for example, an empty
     * name never reaches the ID checks. They test the raw text, while the request sends trimmed
     * text.
     */
    private boolean checkInput() {
        if (TextUtils.isEmpty(name_ET.getText().toString())) {
            showErrorTips("请输入姓名");
            return false;
        }
        if (!GlobalUtil.isChineseName(name_ET.getText().toString())) {
            showErrorTips("姓名格式不正确，请输入2~16位中文字符");
            return false;
        }
        if (TextUtils.isEmpty(idNo_ET.getText().toString())) {
            showErrorTips("请输入正确的身份证号");
            return false;
        }
        if (!GlobalUtil.isIdNum(idNo_ET.getText().toString())) {
            showErrorTips("请输入正确的身份证号");
            return false;
        }
        return true;
    }

    private void showErrorTips(String desc) {
        GlobalUtil.shortToast(desc);
    }

    /**
     * 绑定手机号成功
     */
    @Override
    public void onBindPhoneSuccess() {
        super.onBindPhoneSuccess();
    }

    /**
     * 点击确认无问题弹窗确认
     */
    @Override
    public void onSuccessConfirm() {
        // Closes the activity first, then refreshes bind state and user info.
        finishActivity();
        refreshIdCardBind();
        refreshUserInfo();
    }

    public void getUserReanlName() {
        // Codes 0 and 8 close the screen directly; any other code, for example 3, closes it and
        // shows RealNameTipsDialog for that code.
        if (from == 0 || from == 8) {
            finishActivity();
        } else {
            showRealNameTips(from);
        }

    }

    /**
     * 返回键：关闭页面或弹出实名提示
     */
    @Override
    protected void onBackPressed() {
        getUserReanlName();
    }

    private void showRealNameTips(int from) {
        // The dialog is built on the Platform context because the hosting activity is being
        // finished.
        finishActivity();
        new RealNameTipsDialog(Platform.getInstance().getContext(), 0, from, "").show();
    }

    /** 屏蔽back按键事件 */
    private View.OnKeyListener backlistener = (v, keyCode, event) -> {
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    };
}
