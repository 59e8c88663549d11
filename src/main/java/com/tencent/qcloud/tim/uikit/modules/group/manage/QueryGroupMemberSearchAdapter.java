/*
 * Shows member contacts as avatar-and-name rows and reports the tapped one to a listener. The list
 * starts empty and is replaced whole by setDataSource. Setting it triggers no redraw, so the
 * screen must notify the adapter afterwards.
 */
package com.tencent.qcloud.tim.uikit.modules.group.manage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The members found by QueryGroupMemberSearchActivity: avatar and name; a tap hands the member to
 * the listener.
 */
public class QueryGroupMemberSearchAdapter extends RecyclerView.Adapter<QueryListAdapter.NormalViewHolder> {
    private final Context context;
    /**
     * The list starts empty rather than null, so getItemCount works before any data is set.
     */
    private List<ContactItemBean> mList = new ArrayList<>();
    private OnSelectChangedListener mListener;

    public QueryGroupMemberSearchAdapter(Context context) {
        this.context = context;
    }

    public void setDataSource(List<ContactItemBean> list) {
        mList = list;
    }

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public QueryListAdapter.NormalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated with the context given at construction, not with the parent's context.
        View v = LayoutInflater.from(context).inflate(R.layout.item_query_list, parent, false);
        return new QueryListAdapter.NormalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull QueryListAdapter.NormalViewHolder holder, int position) {
        ContactItemBean data = mList.get(position);
        holder.root_leftBox.setVisibility(View.GONE);
        holder.root_rightBox.setVisibility(View.GONE);
        // Only the nickname is shown here, with no fallback to another name.
        holder.groupListName.setText(data.getNickname());
        Glide.with(context).load(data.getAvatarurl()).placeholder(R.drawable.default_head).into(holder.groupListIcon);
        // The listener is read at tap time, and with none set the tap is ignored.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onSelectChanged(data);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface OnSelectChangedListener {
        void onSelectChanged(ContactItemBean selectBean);
    }
}
