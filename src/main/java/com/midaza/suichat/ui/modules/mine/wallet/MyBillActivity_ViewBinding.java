/*
 * Connects MyBillActivity's view fields to the views in its layout and clears them again later.
 * The constructor finds each id in the given root view and writes the view straight into the
 * activity's public field, failing if the view is missing or of another type. unbind sets those
 * same fields to null and drops the stored target, so a second unbind throws. Each field assigned
 * here has a matching null in unbind, so adding a bound view means changing both places.
 */
package com.midaza.suichat.ui.modules.mine.wallet;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.qcloud.tim.uikit.component.EmptyLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.midaza.suichat.R;

public class MyBillActivity_ViewBinding implements Unbinder {
    private MyBillActivity target;

    @UiThread
    public MyBillActivity_ViewBinding(MyBillActivity target) {
        // Searches from the window's decor view, so the activity's content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyBillActivity_ViewBinding(MyBillActivity target, View source) {
        this.target = target;

        // The quoted string names the field in the error raised when the view is absent or of the
        // wrong class.
        target.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.bill_list_titlebar, "field 'mTitleBarLayout'", TitleBarLayout.class);
        target.txt_disburse_amount = Utils.findRequiredViewAsType(source, R.id.act_bill_total_disburse_amount, "field 'txt_disburse_amount'", TextView.class);
        target.txt_disburse_num = Utils.findRequiredViewAsType(source, R.id.act_bill_total_disburse_num, "field 'txt_disburse_num'", TextView.class);
        target.txt_income_amount = Utils.findRequiredViewAsType(source, R.id.act_bill_total_income_amount, "field 'txt_income_amount'", TextView.class);
        target.txt_income_num = Utils.findRequiredViewAsType(source, R.id.act_bill_total_income_num, "field 'txt_income_num'", TextView.class);
        target.mDateSpinner = Utils.findRequiredViewAsType(source, R.id.act_bill_date_spinner, "field 'mDateSpinner'", Spinner.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.bill_list_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.bill_list_refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.bill_list_empty_layout, "field 'mEmptyLayout'", EmptyLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyBillActivity target = this.target;
        // target also serves as the bound flag: null means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBarLayout = null;
        target.txt_disburse_amount = null;
        target.txt_disburse_num = null;
        target.txt_income_amount = null;
        target.txt_income_num = null;
        target.mDateSpinner = null;
        target.mRecyclerView = null;
        target.mRefreshLayout = null;
        target.mEmptyLayout = null;
    }
}
