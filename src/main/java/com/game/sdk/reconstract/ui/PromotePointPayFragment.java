/*
 * Promote point payment page. The purchase arrives in the arguments under "purchase", and the page
 * shows its name and coin price beside the user's points from UserModel. Confirm hands the
 * purchase to PurchaseManager.promotePointPay: success finishes the activity, while failure toasts
 * and stays on the page so the user can try again. Closing reports a cancel to the game's purchase
 * callback before finishing.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.PurchaseManager;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.GlobalUtil;

/**
 * Pays the whole product with the user's promote points.
 */
public class PromotePointPayFragment extends PurchaseBaseFragment implements View.OnClickListener {
    private TextView confirm_TV;
    private RelativeLayout close_RL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, purchase stays null and the name and price views keep their layout
        // text.
        if (getArguments() != null) {
            purchase = (Purchase) getArguments().getSerializable("purchase");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_promote_point_pay"), null, false);
        TextView productName_TV = view.findViewById(getIdByName("tv_promote_point_pay_product_name_gm"));
        TextView price_TV = view.findViewById(getIdByName("tv_promote_point_pay_price_gm"));
        TextView points_TV = view.findViewById(getIdByName("tv_promote_point_pay_points_gm"));
        confirm_TV = view.findViewById(getIdByName("tv_promote_point_pay_confirm_gm"));
        close_RL = view.findViewById(getIdByName("rl_close_gm"));
        if (purchase != null) {
            productName_TV.setText(purchase.getProductName());
            price_TV.setText(String.valueOf(purchase.getCoins()));
        }
        points_TV.setText(UserModel.getInstance().getUserPromotePoint());
        confirm_TV.setOnClickListener(this);
        close_RL.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Confirm and close are told apart by id.
        if (v.getId() == confirm_TV.getId()) {
            // PurchaseManager itself tells the game's PurchaseCallback the result.
            PurchaseManager.getInstance().promotePointPay(purchase, new HttpRequestCallback() {
                @Override
                public void onSuccess(Object data) {
                    finishActivity();
                }

                @Override
                public void onFail(String error) {
                    GlobalUtil.shortToast(error);
                }
            });
        } else if (v.getId() == close_RL.getId()) {
            // The cancel is sent to the game before the screen closes, even though no payment
            // request was made.
            CallbackManager.getPurchaseCallback().onCancel("支付已取消");
            finishActivity();
        }
    }
}
