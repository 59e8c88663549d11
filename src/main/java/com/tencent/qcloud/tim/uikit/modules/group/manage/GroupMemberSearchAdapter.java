/*
 * Shows a list of contacts as avatar-and-name rows and turns a tap on a row into a selection
 * callback. The list belongs to the caller and is held by reference, so the caller changes it and
 * notifies the adapter itself.
 */
package com.tencent.qcloud.tim.uikit.modules.group.manage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;

import java.util.List;

/**
 * Group members found by a search (avatar and name); a tap reports the member as selected. The
 * screen that shows it says where it is used (9: the @-member search).
 */
public class GroupMemberSearchAdapter extends RecyclerView.Adapter<QueryListAdapter.NormalViewHolder> {
    /**
     * This is the caller's list, not a copy, and the item count and the rows read it directly.
     */
    private final List<ContactItemBean> mList;
    private int sourceFrom;
    private OnSelectChangedListener mListener;

    public GroupMemberSearchAdapter(List<ContactItemBean> list) {
        mList = list;
    }

    public void setSourceFrom(int sourceFrom) {
        this.sourceFrom = sourceFrom;
    }

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public QueryListAdapter.NormalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_query_list, parent, false);
        return new QueryListAdapter.NormalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull QueryListAdapter.NormalViewHolder holder, int position) {
        ContactItemBean data = mList.get(position);
        // Both side boxes of the shared row layout are hidden so that only the avatar and the name
        // remain.
        holder.root_leftBox.setVisibility(View.GONE);
        holder.root_rightBox.setVisibility(View.GONE);
        holder.groupListName.setText(data.getAliasOrName());
        Glide.with(holder.groupListIcon).load(data.getAvatarurl()).placeholder(R.drawable.default_head).into(holder.groupListIcon);
        // The listener is read when the tap happens, so a listener set after binding still gets
        // taps, and with none set a tap does nothing. The flag passed is always true, because a
        // tap here only ever selects.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onSelectChanged(data, true);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface OnSelectChangedListener {
        void onSelectChanged(ContactItemBean contact, boolean isSelected);
    }
}
