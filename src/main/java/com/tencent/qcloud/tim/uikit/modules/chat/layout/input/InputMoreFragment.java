/*
 * Lets a View start activities for a result through a fragment without a view, found or added
 * under a fixed tag on the FragmentActivity. start stores one callback and launches the Intent;
 * onActivityResult hands the result to that callback once and then drops it.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * A fragment without a view that the input layout adds to its screen to start the pickers and
 * the camera and hear their results.
 */
public class InputMoreFragment extends Fragment {
    private static final String TAG = "InputMoreFragment";

    private ResultCallback mCallback;

    /** The screen's fragment, added on first use. */
    static InputMoreFragment of(FragmentActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(TAG);
        if (!(fragment instanceof InputMoreFragment)) {
            fragment = new InputMoreFragment();
            // commitNow adds the fragment at once, so start can be called on it right away and a
            // later call to of finds it by tag.
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return (InputMoreFragment) fragment;
    }

    void start(Intent intent, int requestCode, ResultCallback callback) {
        // Only one callback is held: a second request started before the first returns replaces
        // the first one's callback.
        mCallback = callback;
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The callback is cleared before it runs, so each result is delivered at most once; a
        // result other than RESULT_OK is not delivered but still clears it.
        ResultCallback callback = mCallback;
        mCallback = null;
        if (callback != null && resultCode == Activity.RESULT_OK) {
            callback.onResult(requestCode, data);
        }
    }

    interface ResultCallback {
        void onResult(int requestCode, @Nullable Intent data);
    }
}
