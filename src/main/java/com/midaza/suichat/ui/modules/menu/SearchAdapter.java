/*
 * Draws each ContactItemBean in the shared list as an avatar, a name and a local code, and decides
 * what a tap does from sourceFrom. Selection state lives on the beans themselves, so a toggled row
 * keeps its state when it is rebound. The adapter only reports changes to its listeners. Because
 * it holds the caller's list, the caller must call the notify methods after changing that list.
 */
package com.midaza.suichat.ui.modules.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.midaza.suichat.R;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactListView;

import java.util.List;

/**
 * Search results over the caller's list (changed in place by the caller). Source 4 is a picker:
 * each row has a check box and a tap toggles it; from any other source a tap opens the row.
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {
    public static final int FROM_SELECT = 4;

    /**
     * This is the caller's list, not a copy; binding and getItemCount read it live.
     */
    private final List<ContactItemBean> data;
    /**
     * Only compared with FROM_SELECT. It defaults to 0, so rows act as plain items until
     * setSourceFrom(4) is called. It is read at bind time, so rows already on screen keep their
     * old mode until they are rebound.
     */
    private int sourceFrom;
    private ContactListView.OnSelectChangedListener onSelectChangedListener;
    private ContactListView.OnItemClickListener onItemClickListener;

    public SearchAdapter(List<ContactItemBean> data) {
        this.data = data;
    }

    public void setSourceFrom(int sourceFrom) {
        this.sourceFrom = sourceFrom;
    }

    public void setOnSelectChangedListener(ContactListView.OnSelectChangedListener listener) {
        this.onSelectChangedListener = listener;
    }

    public void setOnItemClickListener(ContactListView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ContactItemBean bean = data.get(position);
        holder.name.setText(bean.getAliasOrName());
        // A null local code is shown as an empty string inside profile_id instead of the word
        // null.
        holder.desc.setText(holder.itemView.getContext().getString(R.string.profile_id,
                bean.getLocalCode() == null ? "" : bean.getLocalCode()));
        // The default head is shown while the image loads and again if the url fails.
        Glide.with(holder.avatar).load(bean.getAvatarurl()).placeholder(R.drawable.default_head)
                .error(R.drawable.default_head).into(holder.avatar);
        // Captured by the click lambda, so each row keeps the mode it was bound with.
        boolean select = sourceFrom == FROM_SELECT;
        holder.check.setVisibility(select ? View.VISIBLE : View.GONE);
        // Set on every bind, because a recycled holder still carries the previous row's check
        // state.
        holder.check.setChecked(bean.isSelected());
        holder.itemView.setOnClickListener(v -> {
            if (select) {
                // A tap on a bean that is selected and has isCanCancel false is ignored, and
                // nothing is reported. An unselected bean can always be selected.
                if (bean.isSelected() && !bean.isCanCancel()) {
                    return;
                }
                bean.setSelected(!bean.isSelected());
                holder.check.setChecked(bean.isSelected());
                if (onSelectChangedListener != null) {
                    onSelectChangedListener.onSelectChanged(bean, bean.isSelected());
                }
            } else if (onItemClickListener != null) {
                // getAdapterPosition gives the row's current position, which can differ from the
                // one it was bound at after inserts. It is -1 while the row is being removed.
                onItemClickListener.onItemClick(holder.getAdapterPosition(), bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox check;
        final ImageView avatar;
        final TextView name;
        final TextView desc;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            check = itemView.findViewById(R.id.search_item_check);
            avatar = itemView.findViewById(R.id.search_item_avatar);
            name = itemView.findViewById(R.id.search_item_name);
            desc = itemView.findViewById(R.id.search_item_desc);
        }
    }
}
