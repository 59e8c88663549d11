/*
 * Base for the kit's fragments: a per-class log tag, a check for whether the host is going away,
 * and loading calls passed on to the host activity.
 */
package com.tencent.qcloud.tim.uikit.base;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * Fragment base: the loading dialog is the host activity's.
 */
public class BaseFragment extends Fragment {

    /**
     * Simple name of the runtime subclass, so each fragment logs under its own name.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * True when the fragment has no host activity or the host is finishing.
     */
    public boolean isFinishing() {
        Activity activity = getActivity();
        return activity == null || activity.isFinishing();
    }

    public void showLoading() {
        // Does nothing when there is no host or the host is not a TXBaseActivity.
        if (getActivity() instanceof TXBaseActivity) {
            ((TXBaseActivity) getActivity()).showLoading();
        }
    }

    public void hideLoading() {
        if (getActivity() instanceof TXBaseActivity) {
            ((TXBaseActivity) getActivity()).hideLoading();
        }
    }
}
