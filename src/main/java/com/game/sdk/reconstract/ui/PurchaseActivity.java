/*
 * Purchase entry point: takes the pending purchase from ConfigManager and picks a single first
 * fragment. The phone bind step wins when bind info is loaded, its bindType is non-zero and the
 * user has no phone. Otherwise a promote point balance above zero leads to
 * PromotePointPayFragment, and anything else leads to PayInfoFragment.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.model.BindPhoneInfoEntity;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.presenter.PurchasePresenter;
import com.game.sdk.reconstract.presenter.UserModel;

/**
 * Hosts the purchase: the phone bind step when needed, else the promote point page when the user
 * has points, else the pay page.
 */
public class PurchaseActivity extends BaseActivity {
    public Purchase purchase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        purchase = ConfigManager.getInstance().getmPurchase();
        BindPhoneInfoEntity phoneInfo = getPhoneInfoEntity();
        // Example: bindType 1 with an empty phone shows the bind step even when the user has 50
        // points; bindType 0 skips it.
        if (phoneInfo != null && phoneInfo.bindType != 0 && TextUtils.isEmpty(UserModel.getInstance().getUser().phone)) {
            initFragment(PurchaseBindPhoneFragment.getFragmentByName(this, PurchaseBindPhoneFragment.class));
        } else if (Double.parseDouble(UserModel.getInstance().getUserPromotePoint()) > 0) {
            PromotePointPayFragment fragment = PromotePointPayFragment.getFragmentByName(this, PromotePointPayFragment.class);
            Bundle bundle = new Bundle();
            // Each page reads the purchase under its own key: "purchase" here,
            // "data_for_purchase_entity" for the pay page.
            bundle.putSerializable("purchase", purchase);
            fragment.setArguments(bundle);
            initFragment(fragment);
        } else {
            PayInfoFragment fragment = PayInfoFragment.getFragmentByName(this, PayInfoFragment.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data_for_purchase_entity", purchase);
            fragment.setArguments(bundle);
            initFragment(fragment);
        }
    }

    /**
     * The phone bind info loaded before this screen opened, null if none.
     */
    public BindPhoneInfoEntity getPhoneInfoEntity() {
        return PurchasePresenter.getBindPhoneInfo();
    }
}
