/*
 * Shows a phone-binding step inside the purchase flow and moves the user on to payment once the
 * phone is bound or the step is closed. Button clicks send a verification code, clear the phone
 * field, open a close-confirmation dialog, or validate the input and ask the register presenter to
 * bind. The close dialog's cancel callback and the bind-result dialog's confirm callback both lead
 * to showNextView, which reads the phone info and purchase held by the host activity. Because of
 * the casts there, the host activity must be a PurchaseActivity.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.presenter.RegisterPresenter;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.uiinterface.IRegisterPresenter;
import com.game.sdk.reconstract.widget.CountDownButton;

public class PurchaseBindPhoneFragment extends UserBaseFragment implements View
        .OnClickListener, PurchaseConfirmDialogFragment.PurchaseDialogListener,
        PurchaseSuccessDialogFragment.PurchaseSuccessDialogListener {
    /**
     * Built in onCreate with this fragment as its view; the overridden getPhone and getVCode
     * expose the text of the two input fields.
     */
    private IRegisterPresenter registerPresenter;
    //计时按钮
    private CountDownButton sendCodeBtn_CDB;
    //手机号输入框
    private EditText phone_ET;
    //验证码输入框
    private EditText verifyCode_ET;
    // 关闭按钮
    private ImageView close_IV;
    // 清除手机号按钮
    private RelativeLayout phoneClear_RL;
    // 确认绑定按钮
    private TextView confirm_TV;

    /**
     * Created in onCreate with this fragment set as its listener, so it is ready before the close
     * icon can be tapped.
     */
    private PurchaseBindPhoneConfirmDialogFragment dialogFragment;
    /**
     * Built only once by initDialog, with dialog type 1 and this fragment as listener; the same
     * instance is shown after every successful bind.
     */
    private BindPhoneResultDialogFragment resultDialogFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerPresenter = new RegisterPresenter(this);
        dialogFragment = new PurchaseBindPhoneConfirmDialogFragment();
        dialogFragment.setListener(this);
        // Preparing the result dialog here means it already exists by the time any bind can
        // succeed.
        initDialog();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Layouts and ids are looked up by resource name at runtime; the view is inflated with no
        // parent, so nothing is attached here.
        View view = inflater.inflate(getLayoutByName("fragment_purchase_bind_phone_guaimao"), null, false);
        sendCodeBtn_CDB = view.findViewById(getIdByName("cdb_purchase_bind_phone_verify_code_send_button"));
        phone_ET = view.findViewById(getIdByName("et_purchase_bind_phone_gm"));
        verifyCode_ET = view.findViewById(getIdByName("et_purchase_bind_phone_verify_code_gm"));
        confirm_TV = view.findViewById(getIdByName("tv_purchase_bind_phone_confirm_button_gm"));
        phoneClear_RL = view.findViewById(getIdByName("rl_purchase_bind_phone_clear_gm"));
        close_IV = view.findViewById(getIdByName("iv_purchase_bind_phone_close_gm"));

        close_IV.setOnClickListener(this);
        sendCodeBtn_CDB.setOnClickListener(this);
        confirm_TV.setOnClickListener(this);
        phoneClear_RL.setOnClickListener(this);
        // Must run after the lookups above, because the watcher uses both phone_ET and
        // phoneClear_RL.
        initEvents();
        return view;
    }

    private void initEvents() {
        phone_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The text is trimmed before the check, so "  " hides the clear button and " 138"
                // shows it; INVISIBLE keeps its layout space so the row doesn't shift.
                phoneClear_RL.setVisibility(TextUtils.isEmpty(editable.toString().trim()) ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public String getPhone() {
        return phone_ET.getText().toString();
    }

    @Override
    public String getVCode() {
        return verifyCode_ET.getText().toString();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id, so the four clickable views need distinct ids for each branch
        // to be reachable.
        if (v.getId() == sendCodeBtn_CDB.getId()) {
            registerPresenter.doGetVerifyCode(verifyCode_ET);
        } else if (v.getId() == phoneClear_RL.getId()) {
            phone_ET.setText("");
        } else if (v.getId() == close_IV.getId()) {
            showConfirmDialog();
        } else if (v.getId() == confirm_TV.getId()) {
            bindPhone();
        }
    }

    @Override
    public void sendCodeResult(boolean isSuccess, String msg) {
        super.sendCodeResult(isSuccess, msg);
        if (isSuccess) {
            // Only a successful send starts the countdown, by calling the button's own click
            // handler with a throwaway View built from the host activity; a failed send leaves the
            // button enabled.
            sendCodeBtn_CDB.onClick(new View(baseActivity));
        }
    }


    // 绑定手机号
    private void bindPhone() {
        boolean isCheckPhoneFormatRight = RegisterPresenter.checkPhone(getPhone());
        // Binding is requested only if the phone passes checkPhone and the code has at least 4
        // characters; for example, a 3-character code does nothing and shows no message.
        if (isCheckPhoneFormatRight && !TextUtils.isEmpty(getVCode()) && String.valueOf(getVCode()).length() >= 4) {
            registerPresenter.doBindPhoneForPurchase();
        }
    }

    //显示关闭确认的dialog
    private void showConfirmDialog() {
        // Rebuilds the dialog only if the reference has been lost.
        if (dialogFragment == null) {
            dialogFragment = new PurchaseBindPhoneConfirmDialogFragment();
        }
        dialogFragment.show(baseActivity.getFragmentManager(), "confirm_bind_phone");
    }

    @Override
    public void onCancel() {
        showNextView();
    }

    /**
     * 展示下一页
     */
    private void showNextView() {
        // With no phone info, or with bindType 2, the activity finishes; any other bindType
        // continues to the payment screens.
        if (((PurchaseActivity) getActivity()).getPhoneInfoEntity() == null) {
            finishActivity();
        } else {
            if (((PurchaseActivity) getActivity()).getPhoneInfoEntity().bindType == 2) {
                finishActivity();
            } else {
                showPurchaseProcessView();
            }
        }

    }

    // 支付流程

    private void showPurchaseProcessView() {
        String userPromotePoint = UserModel.getInstance().getUserPromotePoint();
        Purchase purchase = ((PurchaseActivity) baseActivity).purchase;

        // A positive point balance, such as "0.5", picks the promote-point screen, while "0" picks
        // PayInfoFragment; parseDouble throws if the stored value is null or not numeric.
        if (Double.parseDouble(userPromotePoint) > 0) {
            PromotePointPayFragment fragmentByName = PromotePointPayFragment.getFragmentByName(baseActivity,
                    PromotePointPayFragment.class);

            Bundle bundle = new Bundle();
            if (purchase != null) {
                // The two screens read the purchase under different keys; if the purchase is null
                // an empty bundle is still set as the arguments.
                bundle.putSerializable("purchase", purchase);
            }
            fragmentByName.setArguments(bundle);
            redirectFragmentCantGoBack(fragmentByName);
        } else {

            PayInfoFragment fragmentByName = PayInfoFragment.getFragmentByName(getActivity(), PayInfoFragment.class);

            Bundle bundle = new Bundle();
            if (purchase != null) {
                bundle.putSerializable("data_for_purchase_entity", purchase);
            }
            fragmentByName.setArguments(bundle);
            redirectFragmentCantGoBack(fragmentByName);
        }
    }

    // 绑定手机号成功页面
    @Override
    public void onBindPhoneSuccess() {
        super.onBindPhoneSuccess();
        // initDialog only builds a dialog if none exists, so this reuses the instance created in
        // onCreate.
        initDialog();
        resultDialogFragment.show(baseActivity.getFragmentManager(), "bind_phone_result");
    }

    @Override
    public void onSuccessConfirm() {
        showNextView();
    }

    @Override
    public void onConfirm() {

    }

    private void initDialog() {
        if (resultDialogFragment == null) {
            resultDialogFragment = new BindPhoneResultDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("data_for_bind_phone_dialog_type", 1);
            resultDialogFragment.setArguments(bundle);
            resultDialogFragment.setListener(this);
        }
    }
}
