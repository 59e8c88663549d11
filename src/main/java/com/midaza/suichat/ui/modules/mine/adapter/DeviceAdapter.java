/*
 * Shows a list of DeviceData login records, one row each, with version, type, site and a formatted
 * login time. Rows are inflated from item_login_device. DeviceHolder fills its fields through
 * ButterKnife when it is created and writes a record's values into them in bind.
 */
package com.midaza.suichat.ui.modules.mine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qcloud.tim.uikit.bean.DeviceData;
import com.midaza.suichat.R;

import shared.app.common.utils.TimeUtils;

import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceHolder> {

    /**
     * The caller's list is stored by reference, so the row count follows that list.
     */
    private final List<DeviceData> items;

    public DeviceAdapter(List<DeviceData> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @NonNull
    @Override
    public DeviceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent's context is used for inflation, so the adapter needs no Context of its own.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_login_device, parent, false);
        return new DeviceHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class DeviceHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_login_version)
        public TextView txt_version;

        @BindView(R.id.item_login_phone_type)
        public TextView txt_type;

        @BindView(R.id.item_login_site)
        public TextView txt_site;

        @BindView(R.id.item_login_time)
        public TextView txt_time;

        public DeviceHolder(@NonNull View itemView) {
            super(itemView);
            // Must run before bind, which writes into the four fields this call assigns.
            ButterKnife.bind(this, itemView);
        }

        public void bind(DeviceData item) {
            txt_version.setText(item.getLoginVersion());
            txt_type.setText(item.getLoginType());
            txt_site.setText(item.getLoginSite());
            // The raw login time passes through TimeUtils.formatLoginTime; the other three values
            // are shown as they are.
            txt_time.setText(TimeUtils.formatLoginTime(item.getLoginTime()));
        }
    }
}
