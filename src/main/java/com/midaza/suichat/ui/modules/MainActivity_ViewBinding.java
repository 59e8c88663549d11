/*
 * Sets and clears MainActivity's bound tab group. The constructor looks the group up in the given
 * view, and unbind drops the reference so the view is no longer held.
 */
package com.midaza.suichat.ui.modules;

import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.midaza.suichat.R;

/**
 * Binds the tab bar of MainActivity.
 */
public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        // Without a source view, the whole window is searched, starting from the decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;
        // Throws if the layout has no view with this id or the view is not a RadioGroup, naming
        // the field in the message.
        target.mTabGroup = Utils.findRequiredViewAsType(source, R.id.act_main_tab_group, "field 'mTabGroup'", RadioGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind fails here, because the first one already cleared the target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mTabGroup = null;
    }
}
