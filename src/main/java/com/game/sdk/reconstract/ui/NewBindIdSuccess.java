/*
 * Real-name success page: reads "name" and "idNo" from the fragment arguments, shows the number
 * through maskIdNo, and closes the activity on confirm.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 实名认证成功：显示姓名和打码的身份证号，确认关闭页面
 */
public class NewBindIdSuccess extends UserBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_new_bind_id_success_gm"), null, false);
        TextView name_TV = view.findViewById(getIdByName("tv_bind_success_name_gm"));
        TextView idNo_TV = view.findViewById(getIdByName("tv_bind_success_id_gm"));
        // The arguments must be set by the caller; a missing key falls back to an empty string.
        name_TV.setText("姓名：" + getArguments().getString("name", ""));
        idNo_TV.setText("身份证号：" + maskIdNo(getArguments().getString("idNo", "")));
        view.findViewById(getIdByName("tv_bind_success_confirm_gm")).setOnClickListener(v -> finishActivity());
        return view;
    }

    /** 保留前3位和后4位，中间打码 */
    static String maskIdNo(String idNo) {
        // Numbers under 8 characters are shown unchanged; at 7, the 3 kept in front and 4 at the
        // end would leave nothing to hide.
        if (idNo.length() < 8) {
            return idNo;
        }
        // Stars fill length minus 7 places: an 18-character number gives 3 characters, 11 stars,
        // then 4 characters.
        return idNo.substring(0, 3) + "*".repeat(idNo.length() - 7) + idNo.substring(idNo.length() - 4);
    }
}
