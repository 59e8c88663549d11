/*
 * Keeps the host's action listener for subclass pages; it stays null until setOnActionsListener
 * runs.
 */
package com.tencent.qcloud.tim.uikit.modules.contact;

import androidx.fragment.app.FragmentActivity;

import com.tencent.qcloud.tim.uikit.base.BaseFragment;
import com.tencent.qcloud.tim.uikit.modules.contact.interfaces.OnActionsListener;

/**
 * Base of the pages ProfileActivity shows (friend, group member, application): the host hands in
 * the listener that carries out their actions.
 */
public abstract class ProfileFragment extends BaseFragment {
    protected OnActionsListener mListener;

    public void setOnActionsListener(OnActionsListener listener) {
        this.mListener = listener;
    }

    /**
     * Returns getActivity(), so it is null while the fragment is not attached.
     */
    public FragmentActivity getHostActivity() {
        return getActivity();
    }
}
