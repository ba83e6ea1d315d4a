/*
 * Coupon picker: reads the matching coupons and the current pick from the arguments, lists a "no
 * coupon" row followed by one tappable row per coupon, and on a tap broadcasts
 * "bc_for_purchase_update_coupon", then pops back. A receiver tells "no coupon" apart by the
 * missing coupon extra.
 */
package com.game.sdk.reconstract.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.model.CouponItemEntity;
import com.game.sdk.reconstract.utils.LocalBroadcasts;

import java.util.List;

/**
 * Lists the usable coupons; a pick is broadcast to the pay page, then this page goes back.
 */
public class PurchaseCouponListFragment extends BaseFragment {

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_purchase_coupon_list"), null, false);
        LinearLayout list_LL = view.findViewById(getIdByName("ll_purchase_coupon_list_gm"));
        List<CouponItemEntity> coupons = (List<CouponItemEntity>) getArguments().getSerializable("data_for_select_coupon_match_coupons");
        CouponItemEntity cur = (CouponItemEntity) getArguments().getSerializable("data_for_select_coupon_cur_selected_coupon");
        // The no-coupon row comes first and carries null, so its broadcast has no coupon extra.
        addRow(list_LL, "不使用优惠券", null);
        if (coupons != null) {
            for (CouponItemEntity coupon : coupons) {
                // Matched by pay_coupon_id with TextUtils.equals, which also treats two null ids
                // as equal.
                boolean selected = cur != null && TextUtils.equals(cur.pay_coupon_id, coupon.pay_coupon_id);
                // Example: name "新人券" with deduct_amount 5 gives "新人券  减5元", plus "（已选）" when it
                // is the current pick.
                addRow(list_LL, coupon.name + "  减" + coupon.deduct_amount + "元" + (selected ? "（已选）" : ""), coupon);
            }
        }
        return view;
    }

    private void addRow(LinearLayout list, String text, final CouponItemEntity coupon) {
        TextView row = new TextView(getActivity());
        row.setText(text);
        // Padding is in pixels, not dp.
        row.setPadding(30, 30, 30, 30);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("bc_for_purchase_update_coupon");
                if (coupon != null) {
                    intent.putExtra("data_for_purchase_coupon_entity", coupon);
                }
                // A fragment beneath on the back stack has not reached onDestroy, so the receiver
                // BaseFragment registered for it still hears this broadcast, which goes out before
                // the pop.
                LocalBroadcasts.sendLocalBroadcast(intent);
                getFragmentManager().popBackStack();
            }
        });
        list.addView(row);
    }
}
