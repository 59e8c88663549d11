/*
 * Binds ContactItemBean rows for ContactListView and keeps the selection state in the beans
 * themselves. A row with index 0 is a contact; a non-zero index marks a fixed row, which never
 * shows a check box and is never toggled by a tap. A row tap first toggles the selection when a
 * select listener is set, then reports the click. The bulk methods read or write the isSelected
 * flags, keyed by IM id or, after setSelectByLocalId(true), by local id.
 */
package com.tencent.qcloud.tim.uikit.modules.contact;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.message.ApplyMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of the contact list. With a select listener every row shows a check box; selections are
 * keyed by IM id, or by local id when the list asks for it. Fixed rows (new friends, group
 * notifications, my groups) show their own icon and the unread application counts.
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ViewHolder> {

    /**
     * Shared with ContactListView, which fills it. The adapter reads and changes the items in
     * place and never replaces the list.
     */
    private final List<ContactItemBean> mData;
    private ContactListView.OnSelectChangedListener mOnSelectChangedListener;
    private ContactListView.OnItemClickListener mOnClickListener;
    /**
     * Unread application counts for the fixed rows; while it is null, no badge shows.
     */
    private ApplyMessage mApplyMessage;
    private boolean mSelectByLocalId;

    public ContactAdapter(List<ContactItemBean> data) {
        this.mData = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.contact_selecable_adapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final ContactItemBean bean = mData.get(position);
        holder.tvName.setText(bean.getAliasOrName());
        // The check box appears only in select mode and only on contact rows. A row that may not
        // be cancelled keeps it disabled.
        holder.ccSelect.setVisibility(mOnSelectChangedListener != null && bean.getIndex() == 0 ? View.VISIBLE : View.GONE);
        holder.ccSelect.setChecked(bean.isSelected());
        holder.ccSelect.setEnabled(bean.isCanCancel());
        holder.content.setOnClickListener(v -> onRowClick(holder, bean));

        // An icon of 0 means a normal contact whose avatar is loaded from its url; a fixed row
        // uses its own drawable. Only the new-friend and group-notification rows get counts.
        int unread = 0;
        int icon = 0;
        if (bean.getIndex() == R.id.contact_new_friend) {
            icon = R.drawable.contact_new_friend;
            unread = mApplyMessage == null ? 0 : mApplyMessage.getFriendCount();
        } else if (bean.getIndex() == R.id.contact_group_notification) {
            icon = R.drawable.contact_group_notification;
            unread = mApplyMessage == null ? 0 : mApplyMessage.getGroupCount();
        } else if (bean.getIndex() == R.id.contact_my_groups) {
            icon = R.drawable.contact_my_groups;
        }
        holder.unreadText.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        // The badge is capped: 150 shows "99+", 7 shows "7".
        holder.unreadText.setText(unread > 99 ? "99+" : String.valueOf(unread));
        if (icon != 0) {
            holder.avatar.setImageResource(icon);
        } else {
            Glide.with(holder.avatar).load(bean.getAvatarurl()).placeholder(R.drawable.default_head)
                    .error(R.drawable.default_head).into(holder.avatar);
        }
    }

    private void onRowClick(ViewHolder holder, ContactItemBean bean) {
        if (mOnSelectChangedListener != null && bean.getIndex() == 0) {
            // A selected row that may not be unselected ignores the tap entirely and does not even
            // report the click.
            if (bean.isSelected() && !bean.isCanCancel()) {
                return;
            }
            bean.setSelected(!bean.isSelected());
            holder.ccSelect.setChecked(bean.isSelected());
            // The bean, the check box and the listener are updated together, so the row needs no
            // rebind.
            mOnSelectChangedListener.onSelectChanged(bean, bean.isSelected());
        }
        if (mOnClickListener != null) {
            // The click is reported after any selection change, so the click listener sees the new
            // state.
            mOnClickListener.onItemClick(holder.getAdapterPosition(), bean);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public List<ContactItemBean> getDataSource() {
        return mData;
    }

    public void setOnSelectChangedListener(ContactListView.OnSelectChangedListener listener) {
        this.mOnSelectChangedListener = listener;
        // Rebinds every row so the check boxes appear or vanish with the mode.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ContactListView.OnItemClickListener listener) {
        this.mOnClickListener = listener;
    }

    public void setApplyMessage(ApplyMessage applyMessage) {
        this.mApplyMessage = applyMessage;
        notifyDataSetChanged();
    }

    /** Select keys are local ids instead of IM ids. */
    void setSelectByLocalId(boolean selectByLocalId) {
        this.mSelectByLocalId = selectByLocalId;
    }

    private String keyOf(ContactItemBean bean) {
        // Only the FRIEND_SELECT_LOCAL load turns local-id keys on; every other load uses IM ids.
        return mSelectByLocalId ? bean.getLocalId() : bean.getId();
    }

    /** Selects exactly the rows whose key is in the map. */
    public void setSelectSource(Map<String, ContactItemBean> selected) {
        for (ContactItemBean bean : mData) {
            if (bean.getIndex() == 0) {
                // Rows missing from the map become unselected, as does every row when the map is
                // null. This holds even for rows marked as not cancellable.
                bean.setSelected(selected != null && selected.containsKey(keyOf(bean)));
            }
        }
        notifyDataSetChanged();
    }

    /** The selected rows by their key. */
    public Map<String, ContactItemBean> getSelectSource() {
        Map<String, ContactItemBean> selected = new HashMap<>();
        for (ContactItemBean bean : mData) {
            // Rows with an empty key are left out. When two rows share a key, the later one wins.
            if (bean.getIndex() == 0 && bean.isSelected() && !TextUtils.isEmpty(keyOf(bean))) {
                selected.put(keyOf(bean), bean);
            }
        }
        return selected;
    }

    public void setSelectAll() {
        for (ContactItemBean bean : mData) {
            if (bean.getIndex() == 0) {
                bean.setSelected(true);
            }
        }
        notifyDataSetChanged();
    }

    /** Unselects every row the user may unselect. */
    public void clearAllSelect() {
        for (ContactItemBean bean : mData) {
            // Only canCancel is checked, so fixed rows are set to false as well, while locked
            // preselected rows stay selected.
            if (bean.isCanCancel()) {
                bean.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final View content;
        final CheckBox ccSelect;
        final ImageView avatar;
        final TextView tvName;
        final TextView unreadText;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.contact_item_content);
            ccSelect = itemView.findViewById(R.id.contact_check_box);
            avatar = itemView.findViewById(R.id.contact_item_avatar);
            tvName = itemView.findViewById(R.id.contact_item_name);
            unreadText = itemView.findViewById(R.id.contact_item_unread);
        }
    }
}
