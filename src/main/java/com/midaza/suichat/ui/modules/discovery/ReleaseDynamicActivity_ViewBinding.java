/*
 * Connects ReleaseDynamicActivity's view fields and click handler to its layout. The constructor
 * looks up each required view by ID, writes it into the activity's public fields, and gives four
 * views debounced click listeners that all call onViewClick. unbind undoes this by nulling the
 * fields and detaching the listeners, and it may run only once for each binding.
 */
package com.midaza.suichat.ui.modules.discovery;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.qcloud.tim.uikit.component.LineControllerView;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.midaza.suichat.R;

public class ReleaseDynamicActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which then uses the null to detect a second call.
     */
    private ReleaseDynamicActivity target;

    /**
     * These clickable views are kept here only so unbind can detach their listeners.
     */
    private View viewAudioRoot;
    private View viewVideoRoot;
    private View viewWatch;
    private View viewPublish;

    @UiThread
    public ReleaseDynamicActivity_ViewBinding(ReleaseDynamicActivity target) {
        // Searches the activity's whole window, starting from its decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ReleaseDynamicActivity_ViewBinding(final ReleaseDynamicActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the ID is absent or the view has another type. The quoted text names the field
        // in that error.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.release_dynamic_titlebar, "field 'mTitleBar'", TitleBarLayout.class);
        target.edit_message = Utils.findRequiredViewAsType(source, R.id.edit_commit, "field 'edit_message'", EditText.class);
        // One lookup serves both the root_audio field and the click routing.
        view = Utils.findRequiredView(source, R.id.act_release_dynamic_audio_root, "field 'root_audio' and method 'onViewClick'");
        target.root_audio = Utils.castView(view, R.id.act_release_dynamic_audio_root, "field 'root_audio'", RelativeLayout.class);
        viewAudioRoot = view;
        // The debouncing listener drops a rapid repeat click, which helps against, for example,
        // publishing twice from a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        target.img_audio = Utils.findRequiredViewAsType(source, R.id.act_release_dynamic_audio_img, "field 'img_audio'", ImageView.class);
        target.txt_duration = Utils.findRequiredViewAsType(source, R.id.act_release_dynamic_audio_duration, "field 'txt_duration'", TextView.class);
        view = Utils.findRequiredView(source, R.id.act_release_dynamic_video_root, "field 'root_video' and method 'onViewClick'");
        target.root_video = Utils.castView(view, R.id.act_release_dynamic_video_root, "field 'root_video'", RelativeLayout.class);
        viewVideoRoot = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        target.img_video = Utils.findRequiredViewAsType(source, R.id.act_release_dynamic_video_img, "field 'img_video'", ImageView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recy_imageView, "field 'mRecyclerView'", RecyclerView.class);
        target.root_comment = Utils.findRequiredViewAsType(source, R.id.act_release_dynamic_forbid, "field 'root_comment'", LineControllerView.class);
        // This view gets only a click listener; no activity field holds it.
        view = Utils.findRequiredView(source, R.id.act_release_dynamic_watch, "method 'onViewClick'");
        viewWatch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_fabu, "method 'onViewClick'");
        viewPublish = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ReleaseDynamicActivity target = this.target;
        // A second call throws instead of nulling everything again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mTitleBar = null;
        target.edit_message = null;
        target.root_audio = null;
        target.img_audio = null;
        target.txt_duration = null;
        target.root_video = null;
        target.img_video = null;
        target.mRecyclerView = null;
        target.root_comment = null;
        // Detaching the listeners stops these views from still calling into the old activity.
        viewAudioRoot.setOnClickListener(null);
        viewAudioRoot = null;
        viewVideoRoot.setOnClickListener(null);
        viewVideoRoot = null;
        viewWatch.setOnClickListener(null);
        viewWatch = null;
        viewPublish.setOnClickListener(null);
        viewPublish = null;
    }
}
