/*
 * Fills the four view fields of RedPacketRecordsActivity from a view tree and clears them again on
 * unbind. The one-argument constructor searches the activity's window decor view, so the content
 * view must already be set when it runs. Each lookup goes through ButterKnife's Utils, which fails
 * at bind time, naming the quoted field, if an id is missing or has another type.
 */
package com.midaza.suichat.ui.modules.mine.wallet;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.qcloud.tim.uikit.component.EmptyLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.midaza.suichat.R;

public class RedPacketRecordsActivity_ViewBinding implements Unbinder {
    private RedPacketRecordsActivity target;

    @UiThread
    public RedPacketRecordsActivity_ViewBinding(RedPacketRecordsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RedPacketRecordsActivity_ViewBinding(RedPacketRecordsActivity target, View source) {
        this.target = target;

        target.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.act_red_packet_records_title_bar, "field 'mTitleBarLayout'", TitleBarLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.act_red_packet_records_list, "field 'mRecyclerView'", RecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.act_red_packet_records_refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.act_red_packet_records_empty_layout, "field 'mEmptyLayout'", EmptyLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RedPacketRecordsActivity target = this.target;
        // target doubles as the bound flag: null means unbind has already run, so a second call
        // throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBarLayout = null;
        target.mRecyclerView = null;
        target.mRefreshLayout = null;
        target.mEmptyLayout = null;
    }
}
