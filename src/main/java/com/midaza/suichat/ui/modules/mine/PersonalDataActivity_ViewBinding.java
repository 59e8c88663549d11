/*
 * Wires the personal data screen's views into the activity and routes clicks on the four editable
 * rows to onViewClicked. The nickname, gender and signature rows are both stored in fields and
 * given listeners. The avatar row only gets a listener. Each clickable view is also kept here, so
 * unbind can remove its listener after the activity's fields are nulled.
 */
package com.midaza.suichat.ui.modules.mine;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.qcloud.tim.uikit.component.LineControllerView;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.midaza.suichat.R;

public class PersonalDataActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind. While it is null, the bindings count as cleared.
     */
    private PersonalDataActivity target;

    /**
     * Kept only so unbind can detach the listener. The avatar row has no matching field in the
     * activity.
     */
    private View avatarRootView;

    private View nickRootView;

    private View signRootView;

    private View genderRootView;

    @UiThread
    public PersonalDataActivity_ViewBinding(PersonalDataActivity target) {
        // Searching the decor view requires the activity's layout to be inflated before this
        // constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PersonalDataActivity_ViewBinding(final PersonalDataActivity target, View source) {
        this.target = target;

        View view;
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.act_personal_title_bar, "field 'mTitleBar'", TitleBarLayout.class);
        target.img_avatar = Utils.findRequiredViewAsType(source, R.id.act_personal_avatar_img, "field 'img_avatar'", ImageView.class);
        // The lookup is split into find and cast so the same view can be stored, given a listener
        // and kept for unbind. The message names both the field and the method in case of error.
        view = Utils.findRequiredView(source, R.id.act_personal_nickname_root, "field 'root_nick' and method 'onViewClicked'");
        target.root_nick = Utils.castView(view, R.id.act_personal_nickname_root, "field 'root_nick'", LineControllerView.class);
        nickRootView = view;
        // The debouncing listener lets only one click through per frame, so a fast double tap does
        // not open the editor twice. Every row calls the same onViewClicked, which tells them
        // apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.act_personal_gender_root, "field 'root_gender' and method 'onViewClicked'");
        target.root_gender = Utils.castView(view, R.id.act_personal_gender_root, "field 'root_gender'", LineControllerView.class);
        genderRootView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.act_personal_sign_root, "field 'root_sign' and method 'onViewClicked'");
        target.root_sign = Utils.castView(view, R.id.act_personal_sign_root, "field 'root_sign'", LineControllerView.class);
        signRootView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.root_ID = Utils.findRequiredViewAsType(source, R.id.act_personal_id_root, "field 'root_ID'", LineControllerView.class);
        target.root_phone = Utils.findRequiredViewAsType(source, R.id.act_personal_phone_root, "field 'root_phone'", LineControllerView.class);
        // This row is found only for its click listener, so the error message names just the
        // method.
        view = Utils.findRequiredView(source, R.id.act_personal_avatar_root, "method 'onViewClicked'");
        avatarRootView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        PersonalDataActivity target = this.target;
        // A second unbind throws here, before any field or listener is touched.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTitleBar = null;
        target.img_avatar = null;
        target.root_nick = null;
        target.root_gender = null;
        target.root_sign = null;
        target.root_ID = null;
        target.root_phone = null;

        // Listeners are removed so the views no longer reach the activity through the click
        // callbacks.
        nickRootView.setOnClickListener(null);
        nickRootView = null;
        genderRootView.setOnClickListener(null);
        genderRootView = null;
        signRootView.setOnClickListener(null);
        signRootView = null;
        avatarRootView.setOnClickListener(null);
        avatarRootView = null;
    }
}
