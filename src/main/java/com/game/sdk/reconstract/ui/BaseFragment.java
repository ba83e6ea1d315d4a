package com.game.sdk.reconstract.ui;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.game.sdk.reconstract.utils.LocalBroadcasts;

/**
 * Common base of the SDK fragments, hosted by a BaseActivity.
 */
public class BaseFragment extends Fragment {
    protected BaseActivity baseActivity;
    private BroadcastReceiver receiver;

    /** A new instance of the fragment class. */
    public static <T extends Fragment> T getFragmentByName(Context context, Class<T> clazz) {
        try {
            // The class needs an accessible no-argument constructor. Any reflection failure is
            // rethrown as an unchecked RuntimeException that wraps the cause.
            return clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if this fragment is attached to an activity that is
        // not a BaseActivity. The redirect and finish helpers all use this field.
        baseActivity = (BaseActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read only once, in onCreate, so a later change in the returned actions registers nothing
        // new. Null means no receiver is created.
        String[] actions = listReceiveActions();
        if (actions != null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Hands over the action and the whole intent, so subclasses can branch on the
                    // action.
                    onMessageReceive(intent.getAction(), intent);
                }
            };
            LocalBroadcasts.register(receiver, actions);
        }
    }

    @Override
    public void onDestroy() {
        // The receiver exists only when actions were registered in onCreate, so this pairs with
        // that registration.
        if (receiver != null) {
            LocalBroadcasts.unregister(receiver);
        }
        super.onDestroy();
    }

    public int getLayoutByName(String name) {
        // Looks the resource up by name in the host package. A name that is not found gives 0.
        return getResources().getIdentifier(name, "layout", baseActivity.getPackageName());
    }

    public int getIdByName(String name) {
        return getResources().getIdentifier(name, "id", baseActivity.getPackageName());
    }

    /** Shows the fragment; back returns here. */
    public void redirectFragment(Fragment fragment) {
        baseActivity.replaceFragment(fragment, true);
    }

    public void redirectFragmentCantGoBack(Fragment fragment) {
        baseActivity.replaceFragment(fragment, false);
    }

    public void finishActivity() {
        baseActivity.finish();
    }

    /** No SDK fragment shows a loading indicator of its own, so there is nothing to hide. */
    public void dismissLoading() {
    }

    /** Back: the previous fragment if any, else the screen closes. */
    protected void onBackPressed() {
        // Pops one entry. With an empty back stack, the whole activity closes instead.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            finishActivity();
        }
    }

    /** The local broadcast actions this fragment listens to; null for none. */
    public String[] listReceiveActions() {
        return null;
    }

    protected void onMessageReceive(String event, Intent intent) {
    }
}
