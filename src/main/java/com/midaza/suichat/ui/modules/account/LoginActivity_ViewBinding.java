/*
 * Binds LoginActivity's view fields and its four click targets to views found under a source view,
 * and clears them again in unbind. The constructor looks up each required view, casts it and
 * stores it on the target activity. It routes the area-code, confirm, forget and register clicks
 * to onViewClicked through debouncing listeners. It keeps the clickable views in its own fields so
 * that unbind can remove their listeners. unbind may be called only once.
 */
package com.midaza.suichat.ui.modules.account;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.midaza.suichat.R;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;
    private View areaCodeView;
    private View forgetView;
    private View registerView;
    private View confirmView;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        // Uses the window's decor view as the root, so the lookups search the activity's whole
        // view hierarchy.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // The required lookups throw when the id is absent or the view has the wrong type; the
        // description string names the field in that error.
        target.edit_phone = Utils.findRequiredViewAsType(source, R.id.act_login_phone_edit, "field 'edit_phone'", EditText.class);
        // The area-code view is both a field and a click target, so it is found once and then
        // cast.
        view = Utils.findRequiredView(source, R.id.act_login_phone_area_code, "field 'txt_region' and method 'onViewClicked'");
        target.txt_region = Utils.castView(view, R.id.act_login_phone_area_code, "field 'txt_region'", TextView.class);
        // Kept so that unbind can detach its listener.
        areaCodeView = view;
        // DebouncingOnClickListener drops repeat taps that come in before the previous tap has
        // been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.edit_password = Utils.findRequiredViewAsType(source, R.id.act_login_password_edit, "field 'edit_password'", EditText.class);
        target.box_hide = Utils.findRequiredViewAsType(source, R.id.act_login_password_hide_check_box, "field 'box_hide'", CheckBox.class);
        target.mTvAgreements = Utils.findRequiredViewAsType(source, R.id.act_login_user_agreements_txt, "field 'mTvAgreements'", TextView.class);
        target.mReadBox = Utils.findRequiredViewAsType(source, R.id.act_login_read_check_box, "field 'mReadBox'", CheckBox.class);


        // The confirm, forget and register buttons get click handlers only; the target has no
        // fields for them.
        view = Utils.findRequiredView(source, R.id.act_login_confirm_btn, "method 'onViewClicked'");
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.act_login_forget_btn, "method 'onViewClicked'");
        forgetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.act_login_register_btn, "method 'onViewClicked'");
        registerView = view;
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
        LoginActivity target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any later unbind call fail at the check above.
        this.target = null;

        target.edit_phone = null;
        target.txt_region = null;
        target.edit_password = null;
        target.box_hide = null;
        target.mTvAgreements = null;
        target.mReadBox = null;
        // Removing the listeners stops the views from holding the anonymous listeners, which refer
        // back to the activity.
        areaCodeView.setOnClickListener(null);
        areaCodeView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
        forgetView.setOnClickListener(null);
        forgetView = null;
        registerView.setOnClickListener(null);
        registerView = null;

    }
}
