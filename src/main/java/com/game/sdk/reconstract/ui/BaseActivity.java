package com.game.sdk.reconstract.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.game.sdk.reconstract.utils.LocalBroadcasts;

/**
 * Base of the SDK screens: one fragment container, back handed to the shown fragment, and the
 * local broadcasts named by listReceiveActions.
 */
public class BaseActivity extends Activity {
    private int containerId;
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // Looked up by name, so the id must be defined in the host package; all fragments are
        // placed in it.
        containerId = getResources().getIdentifier("fl_base_container_gm", "id", getPackageName());
        container.setId(containerId);
        setContentView(container);
        String[] actions = listReceiveActions();
        if (actions != null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onMessageReceive(intent.getAction(), intent);
                }
            };
            // Registered only when actions are listed; onDestroy unregisters this same receiver.
            LocalBroadcasts.register(receiver, actions);
        }
    }

    @Override
    protected void onDestroy() {
        // Null when no actions were listed, so there is nothing to unregister.
        if (receiver != null) {
            LocalBroadcasts.unregister(receiver);
        }
        super.onDestroy();
    }

    /** Shows the first fragment, without a back stack entry. */
    public void initFragment(Fragment fragment) {
        replaceFragment(fragment, false);
    }

    /**
     * With a back stack entry the shown fragment is only hidden, so back returns to it as it was.
     */
    public void replaceFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        Fragment current = getFragmentManager().findFragmentById(containerId);
        // With no current fragment, even a back-stack request becomes a plain replace.
        if (addToBackStack && current != null) {
            transaction.hide(current).add(containerId, fragment).addToBackStack(null);
        } else {
            transaction.replace(containerId, fragment);
        }
        // Allows commits after onSaveInstanceState; such a change can be lost if the activity is
        // restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getFragmentManager().findFragmentById(containerId);
        // A BaseFragment decides back itself, and super is not called for it.
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /** The local broadcast actions this screen listens to; null for none. */
    public String[] listReceiveActions() {
        return null;
    }

    protected void onMessageReceive(String action, Intent intent) {
    }
}
