/*
 * Binds AboutActivity's title bar and version label by id from a source view into its public
 * fields, and nulls them again on unbind. The single-argument constructor uses the window's decor
 * view as that source.
 */
package com.midaza.suichat.ui.modules.mine.setting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.widgets.skin.SkinTextView;
import com.midaza.suichat.R;

public class AboutActivity_ViewBinding implements Unbinder {
    private AboutActivity activity;

    @UiThread
    public AboutActivity_ViewBinding(AboutActivity target) {
        // Uses the decor view as the search root, so the activity's content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AboutActivity_ViewBinding(AboutActivity activity, View source) {
        this.activity = activity;


        // Throws with the quoted field name if the id is missing or the view is not of the stated
        // type.
        activity.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.act_about_title_bar, "field 'mTitleBarLayout'", TitleBarLayout.class);
        activity.txt_version = Utils.findRequiredViewAsType(source, R.id.act_about_version, "field 'txt_version'", SkinTextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        AboutActivity target = this.activity;
        // A second unbind fails fast instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;

        target.mTitleBarLayout = null;
        target.txt_version = null;
    }

}
