/*
 * Binds the three option rows of the official service screen to the activity's fields and clears
 * them again on unbind. The constructor looks each row up by id in a given root view, and unbind
 * releases the references. A second unbind throws.
 */
package com.midaza.suichat.ui.modules.mine;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.midaza.suichat.R;

/**
 * @Description: 官方服务
 */
public class OfficialServiceActivity_ViewBinding implements Unbinder {
    private OfficialServiceActivity target;

    @UiThread
    public OfficialServiceActivity_ViewBinding(OfficialServiceActivity target) {
        // With no root view given, the window's decor view is searched, so the activity's content
        // view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OfficialServiceActivity_ViewBinding(OfficialServiceActivity target,
            View source) {
        this.target = target;

        // Each lookup fails at once if the id is missing or the view is not a LinearLayout. The
        // quoted text names the field in that error.
        target.mLlBuyingAgent = Utils.findRequiredViewAsType(source, R.id.ll_buying_agent, "field 'mLlBuyingAgent'", LinearLayout.class);
        target.mLlPrepaidRecharge = Utils.findRequiredViewAsType(source, R.id.ll_prepaid_recharge, "field 'mLlPrepaidRecharge'", LinearLayout.class);
        target.mLlTransfer = Utils.findRequiredViewAsType(source, R.id.ll_transfer, "field 'mLlTransfer'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        OfficialServiceActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, so a second call fails at the null check above instead of
        // nulling the fields twice.
        this.target = null;
        target.mLlBuyingAgent = null;
        target.mLlPrepaidRecharge = null;
        target.mLlTransfer = null;
    }
}
