/*
 * Binds the editor's title bar, text field and edit area to the activity's fields and clears them
 * on unbind. No click listeners are set here; the activity attaches its own in initView.
 */
package com.midaza.suichat.ui.modules.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.midaza.suichat.R;

public class PersonalNickSignActivity_ViewBinding implements Unbinder {
    private PersonalNickSignActivity target;

    @UiThread
    public PersonalNickSignActivity_ViewBinding(PersonalNickSignActivity target) {
        // With no root view given, the decor view is searched, so the activity's layout must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PersonalNickSignActivity_ViewBinding(PersonalNickSignActivity target, View source) {
        this.target = target;

        // Each lookup fails at once if the id is missing or the view has the wrong type.
        target.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.nick_sign_titlebar, "field 'mTitleBarLayout'", TitleBarLayout.class);
        target.etNickSign = Utils.findRequiredViewAsType(source, R.id.et_nick_sign, "field 'etNickSign'", EditText.class);
        target.root_edit = Utils.findRequiredViewAsType(source, R.id.act_nick_edit_root, "field 'root_edit'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        PersonalNickSignActivity target = this.target;
        // A second unbind throws here instead of clearing fields that are already null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTitleBarLayout = null;
        target.etNickSign = null;
        target.root_edit = null;
    }
}
