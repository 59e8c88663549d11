/*
 * Binds the language RadioGroup of a LanguageSettingActivity to its mLanguageGroup field,
 * searching under the given view or the window's decor view, and clears the field on unbind. A
 * missing group makes construction throw, and a second unbind throws because target is already
 * null.
 */
package com.midaza.suichat.ui.modules.mine.setting;

import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.midaza.suichat.R;

public class LanguageSettingActivity_ViewBinding implements Unbinder {
    @UiThread
    public LanguageSettingActivity_ViewBinding(LanguageSettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LanguageSettingActivity_ViewBinding(LanguageSettingActivity target, View source) {
        this.target = target;

        target.mLanguageGroup = Utils.findRequiredViewAsType(source, R.id.language_group,"field 'mLanguageGroup'", RadioGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LanguageSettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLanguageGroup = null;
    }

    private LanguageSettingActivity target;
}
