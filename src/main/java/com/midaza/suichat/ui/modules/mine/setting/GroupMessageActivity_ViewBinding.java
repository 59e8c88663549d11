/*
 * Binds the group send screen's title bar, two target labels, input bar and three voice-overlay
 * views from a source view into the activity's public fields. Unbind nulls all seven fields. The
 * one-argument constructor searches the window's decor view. Each lookup fails fast on a missing
 * id, and a second unbind throws.
 */
package com.midaza.suichat.ui.modules.mine.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayoutA;
import com.midaza.suichat.R;

public class GroupMessageActivity_ViewBinding implements Unbinder {
    private GroupMessageActivity activity;


    @UiThread
    public GroupMessageActivity_ViewBinding(GroupMessageActivity target) {
        // Needs the content view to be set already, so that the decor view contains the layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GroupMessageActivity_ViewBinding(GroupMessageActivity activity, View source) {
        this.activity = activity;

        // Throws if the id is absent or the view is not a TitleBarLayout, naming the field.
        activity.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.act_group_message_title_bar, "field 'mTitleBarLayout'", TitleBarLayout.class);
        activity.txt_num = Utils.findRequiredViewAsType(source, R.id.act_group_message_target_num, "field 'txt_num'", TextView.class);
        activity.txt_target = Utils.findRequiredViewAsType(source, R.id.act_group_message_target, "field 'txt_target'", TextView.class);
        // The input bar must be an InputLayoutA, since GroupMessageActivity calls its message and
        // recording handler setters.
        activity.mInputLayout = Utils.findRequiredViewAsType(source,R.id.group_message_input_layout,"field 'mInputLayout'", InputLayoutA.class);
        // The overlay root is stored as a plain View, so the untyped required lookup is enough.
        activity.mRecordingGroup = Utils.findRequiredView(source,R.id.voice_recording_view,"field 'mRecordingGroup'");
        activity.mRecordingIcon = Utils.findRequiredViewAsType(source,R.id.recording_icon,"field 'mRecordingIcon'", ImageView.class);
        activity.mRecordingTips = Utils.findRequiredViewAsType(source,R.id.recording_tips,"field 'mRecordingTips'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        GroupMessageActivity target = this.activity;
        // Fails fast if unbind has already cleared the reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;

        // All seven fields are nulled so the activity no longer holds the views.
        target.mTitleBarLayout = null;
        target.txt_num = null;
        target.txt_target = null;
        target.mInputLayout = null;
        target.mRecordingGroup = null;
        target.mRecordingIcon = null;
        target.mRecordingTips = null;
    }
}
