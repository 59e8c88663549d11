/*
 * Connects VerifiedIDCardActivity's view fields to the views in a source view, looked up by
 * resource id, and routes taps on the submit button to onSubmitClick. The constructor fills every
 * field and attaches the listener. unbind reverses this by nulling the same fields and removing
 * the listener, and the binding can be unbound only once.
 */
package com.midaza.suichat.ui.modules.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.midaza.suichat.R;

public class VerifiedIDCardActivity_ViewBinding implements Unbinder {
    private VerifiedIDCardActivity target;

    /**
     * Kept so unbind can detach the submit button's click listener.
     */
    private View view2;

    @UiThread
    public VerifiedIDCardActivity_ViewBinding(VerifiedIDCardActivity target) {
        // Uses the window's decor view as the source, so the activity's layout must already be set
        // when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VerifiedIDCardActivity_ViewBinding(final VerifiedIDCardActivity target, View source) {
        this.target = target;

        // Each required lookup fails with an error naming the field if the id is absent or the
        // view has another type.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.act_verified_title_bar, "field 'mTitleBar'", TitleBarLayout.class);

        target.root_undone = Utils.findRequiredViewAsType(source, R.id.act_verified_undone_root, "field 'root_undone'", LinearLayout.class);
        target.edit_name = Utils.findRequiredViewAsType(source, R.id.act_verified_undone_name_edit, "field 'edit_name'", EditText.class);
        target.edit_idCardNo = Utils.findRequiredViewAsType(source, R.id.act_verified_undone_id_edit, "field 'edit_idCardNo'", EditText.class);
        target.edit_phone = Utils.findRequiredViewAsType(source, R.id.act_verified_undone_phone_edit, "field 'edit_phone'", EditText.class);

        target.root_done = Utils.findRequiredViewAsType(source, R.id.act_verified_done_root, "field 'root_done'", LinearLayout.class);
        target.txt_name = Utils.findRequiredViewAsType(source, R.id.act_verified_done_name_txt, "field 'txt_name'", TextView.class);
        target.txt_id = Utils.findRequiredViewAsType(source, R.id.act_verified_done_id_txt, "field 'txt_id'", TextView.class);
        target.txt_phone = Utils.findRequiredViewAsType(source, R.id.act_verified_done_phone_txt, "field 'txt_phone'", TextView.class);

        view2 = Utils.findRequiredView(source, R.id.act_verified_undone_submit_btn, "method 'onSubmitClick'");
        // The debouncing listener drops a rapid repeat click, which stops one tap from starting
        // the submit flow twice.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSubmitClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        VerifiedIDCardActivity target = this.target;
        // Clearing target first makes a second unbind throw rather than quietly doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTitleBar = null;

        target.root_undone = null;
        target.edit_name = null;
        target.edit_idCardNo = null;
        target.edit_phone = null;

        target.root_done = null;
        target.txt_name = null;
        target.txt_id = null;
        target.txt_phone = null;

        // Removing the listener stops a late click from calling back into an unbound activity.
        view2.setOnClickListener(null);
        view2 = null;
    }
}
