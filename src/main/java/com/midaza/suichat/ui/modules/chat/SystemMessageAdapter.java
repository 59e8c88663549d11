/*
 * Adapts a SysMessageSource to a RecyclerView. The count and each item come straight from the
 * source, so the adapter keeps no copy and shows whatever the source holds when the list redraws.
 * Each row is inflated from item_system_message and filled with title, time and content.
 */
package com.midaza.suichat.ui.modules.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseViewHolder;
import com.tencent.qcloud.tim.uikit.bean.SysMessageData;
import com.tencent.qcloud.tim.uikit.component.network.datasource.SysMessageSource;

/**
 * Rows of the system messages screen: title, time and text of each message the source has loaded.
 */
public class SystemMessageAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Read on every bind and every count query; this adapter never changes it.
     */
    private final SysMessageSource source;

    public SystemMessageAdapter(SysMessageSource source) {
        this.source = source;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_system_message, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // position runs from 0 to getCount() minus one, and both values are read from the same
        // source.
        SysMessageData item = source.getItem(position);
        holder.getTextView(R.id.item_sys_message_title).setText(item.getBiaoti());
        holder.getTextView(R.id.item_sys_message_time).setText(item.getCreatedate());
        holder.getTextView(R.id.item_sys_message_content).setText(item.getNeirong());
    }

    @Override
    public int getItemCount() {
        return source.getCount();
    }
}
