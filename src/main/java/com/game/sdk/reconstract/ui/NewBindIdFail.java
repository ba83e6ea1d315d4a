/*
 * Real-name failure page: retry goes back one step on the fragment back stack, and close finishes
 * the whole activity.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 实名认证失败：重新认证回到表单，或关闭页面
 */
public class NewBindIdFail extends UserBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_new_bind_id_fail_gm"), null, false);
        // Popping rather than replacing returns to the fragment beneath instead of stacking a new
        // form.
        view.findViewById(getIdByName("tv_bind_fail_retry_gm")).setOnClickListener(v -> getFragmentManager().popBackStack());
        view.findViewById(getIdByName("tv_bind_fail_close_gm")).setOnClickListener(v -> finishActivity());
        return view;
    }
}
