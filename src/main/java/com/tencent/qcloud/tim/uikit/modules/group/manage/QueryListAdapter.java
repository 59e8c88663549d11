/*
 * Shows a list of group members in one of four modes, chosen by the type passed at construction,
 * and acts on a row click according to that mode. getItemViewType returns each item's member type,
 * which onBindViewHolder uses to collapse rows before it binds the avatar, the name and the mode's
 * controls. Mode 1 reports the tapped position to OnSelectQueryChangedListener, and mode 2 toggles
 * a checkbox and reports the result to QueryClickListener. Modes 3 and 4 send a receive-state or
 * mute change to the server. On success those calls write the new state into the shared list and
 * rebind that one row.
 */
package com.tencent.qcloud.tim.uikit.modules.group.manage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.component.eventbus.MessageEventHelper;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.api.CustomAPI;
import com.tencent.qcloud.tim.uikit.component.network.api.GroupAPI;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;


import java.util.List;

public class QueryListAdapter extends RecyclerView.Adapter<QueryListAdapter.NormalViewHolder> {
    /**
     * Backing list, held by reference. The receive-state and mute callbacks write into its items,
     * and both listener interfaces are handed this same list.
     */
    private List<ContactItemBean> mList;
    private Context context;
    private OnSelectQueryChangedListener mSelectCallback;
    /**
     * Mode fixed at construction. For values other than 1 to 4, bind sets only the avatar and name
     * and attaches no click handler.
     */
    private int queryType;
    private QueryClickListener onClickListener;

    public QueryListAdapter(Context context, List<ContactItemBean> mList, int type) {
        this.mList = mList;
        this.context = context;
        this.queryType = type;
    }

    /**
     * Forwards the full list and the position captured at bind time. It does nothing while no
     * listener is set.
     */
    private void onSelectQueryItem(int position, View view) {
        if (mSelectCallback != null) {
            mSelectCallback.onSelectQueryChanged(mList, position);
        }
    }

    /**
     * onClickListener is called without a null check, so setQueryClickListener must be called
     * before any row is clicked in mode 2.
     */
    private void onQueryItemClick(@NonNull NormalViewHolder holder, View v) {
        // The checkbox is flipped first and then read. A row that becomes checked reports
        // clickSet, and one that becomes unchecked reports clickCancel. The position is read at
        // click time, not captured at bind time.
        holder.adminCheckBox.setChecked(!holder.adminCheckBox.isChecked());
        if (holder.adminCheckBox.isChecked()) {
            onClickListener.clickSet(mList, holder.getAdapterPosition());
            return;
        }
        onClickListener.clickCancel(mList, holder.getAdapterPosition());
    }

    private void onReceiveStateClick(ContactItemBean data, int position, View v) {
        // Receive state 1 maps to action 2, and anything else maps to action 1; for example, state
        // 2 or 0 sends 1. On success the sent action becomes the row's state, so repeated taps
        // flip between 1 and 2.
        int action = (data.getReceiveState() == 1) ? 2 : 1;
        toggleReceiveState(data.getGroupId(), data.getLocalId(), action, position);
    }

    private void onMuteClick(@NonNull ContactItemBean data, int position, View v) {
        // Mute state "1" sends action 2, and any other value, null included, sends 1. On success
        // the state is stored as "1" or "2", so a muted row shows the tag and an unmuted one hides
        // it.
        int action = ("1".equals(data.getMuteState())) ? 2 : 1;
        muteGroupMember(data.getGroupId(), data.getLocalId(), action, position);
    }

    /**
     * The loading indicator opens before the request and closes in both callbacks. position is the
     * value captured when the row was bound, and it is used both to update the list item and to
     * rebind that row.
     */
    private void muteGroupMember(String groupId, String userId, int action, int position) {
        MessageEventHelper.onStartLoading();
        GroupAPI.muteMember(groupId, userId, action, new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException errorInfo) {
                // On failure the list is left unchanged, so the row keeps its old tag.
                ToastUtil.toastLongMessage(R.string.action_failed);
                MessageEventHelper.onStopLoading();
            }

            @Override
            public void onSuccess(BaseResult baseResult) {
                MessageEventHelper.onStopLoading();
                ToastUtil.toastLongMessage(baseResult.msg);
                // Stored as a string because onBindViewHolder compares the mute state with "1".
                mList.get(position).setMuteState("" + action);
                notifyItemChanged(position);
            }
        });
    }

    /**
     * Same flow as muteGroupMember, against the receive-state endpoint. The int action becomes the
     * new receive state, which the bind step tests for 1 or 2.
     */
    private void toggleReceiveState(String groupId, String userId, int action, int position) {
        MessageEventHelper.onStartLoading();
        CustomAPI.allowReceiveState(groupId, userId, action, new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException errorInfo) {
                ToastUtil.toastLongMessage(R.string.action_failed);
                MessageEventHelper.onStopLoading();
            }

            @Override
            public void onSuccess(BaseResult baseResult) {
                ToastUtil.toastLongMessage(baseResult.msg);
                MessageEventHelper.onStopLoading();
                mList.get(position).setReceiveState(action);
                notifyItemChanged(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Member type doubles as the view type. The range check keeps a stale position from
        // throwing. Out of range, it falls back to the base value 0, which the bind step treats as
        // a shown row.
        if (!mList.isEmpty() && mList.size() > position) {
            return mList.get(position).getMemberType();
        }
        return super.getItemViewType(position);
    }

    public void setOnSelectQueryChangedListener(OnSelectQueryChangedListener listener) {
        this.mSelectCallback = listener;
    }

    public void setQueryClickListener(QueryClickListener listener) {
        this.onClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull NormalViewHolder holder, int position) {
        // Type 1 rows are always collapsed, and type 2 rows are collapsed except in modes 1 and 2.
        // Every other type is shown. setVisible runs in both directions because a collapsed holder
        // may be recycled for a visible row.
        int typeView = getItemViewType(position);
        switch(typeView){
            case 1:
                holder.setVisible(false);
                return;
            case 2:
                if(queryType != 1 && queryType != 2){
                    holder.setVisible(false);
                    return;
                }else{
                    holder.setVisible(true);
                }
                break;
            default:
                holder.setVisible(true);
            break;
        }
        ContactItemBean data = mList.get(position);
        // An empty avatar or nickname puts back the default head or an empty name, so a recycled
        // row shows nothing of the member bound before.
        if (!data.getAvatarurl().isEmpty()) {
            Glide.with(context)
            .load(data.getAvatarurl())
            .into(holder.groupListIcon);
        } else {
            Glide.with(context).load(R.drawable.default_head).into(holder.groupListIcon);
        }
        if (!data.getNickname().isEmpty()) {
            holder.groupListName.setText(data.getNickname());
        } else {
            holder.groupListName.setText("");
        }
        // Each mode attaches its own click listener, which replaces whatever a recycled holder
        // carried.
        switch(queryType) {
            case 1:
                holder.root_leftBox.setVisibility(View.GONE);
                holder.root_rightBox.setVisibility(View.GONE);
                // The position is captured at bind time here, unlike mode 2, which reads the
                // adapter position at click time.
                holder.itemView.setOnClickListener(v -> onSelectQueryItem(position, v));
                break;
            case 2:
                // The admin checkbox starts from the member's current role: a plain member is
                // unchecked and an admin is checked.
                holder.adminCheckBox.setVisibility(View.VISIBLE);
                holder.ccSelect.setVisibility(View.GONE);
                holder.root_rightBox.setVisibility(View.GONE);
                switch(data.getMemberType()){
                    case V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER:
                        holder.adminCheckBox.setChecked(false);
                        break;
                    case V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN:
                        holder.adminCheckBox.setChecked(true);
                        break;
                }
                holder.itemView.setOnClickListener(v -> onQueryItemClick(holder, v));
                break;
            case 3:
                holder.root_leftBox.setVisibility(View.GONE);
                holder.root_rightBox.setVisibility(View.GONE);
                // The role label starts visible and is hidden only for plain members. Owner and
                // admin each get their own background, text and style.
                holder.groupListRole.setVisibility(View.VISIBLE);
                switch(data.getMemberType()){
                    case V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_SUPER:
                        holder.groupListRole.setBackgroundResource(R.drawable.shape_radius_b);
                        holder.groupListRole.setText(context.getResources().getString(R.string.group_owner));
                        holder.groupListRole.setTextAppearance(context, R.style.font_white_10);
                        break;
                    case V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN:
                        holder.groupListRole.setBackgroundResource(R.drawable.shape_stroke_c);
                        holder.groupListRole.setText(context.getResources().getString(R.string.group_admin));
                        holder.groupListRole.setTextAppearance(context, R.style.font_theme_10);
                        break;
                    case V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER:
                        holder.groupListRole.setVisibility(View.GONE);
                        break;
                }
                // 1 shows the allow tag and 2 the disallow tag with red text. Other values hide it.
                if (data.getReceiveState() == 1) {
                    holder.groupListTag.setText(R.string.group_allow_receiving);
                    holder.groupListTag.setTextAppearance(context, R.style.font_white_10);
                    holder.groupListTag.setBackgroundResource(R.drawable.shape_radius_red_a);
                    holder.groupListTag.setVisibility(View.VISIBLE);
                }else if (data.getReceiveState() == 2) {
                    holder.groupListTag.setText(R.string.group_disallow_receiving);
                    holder.groupListTag.setTextAppearance(context, R.style.font_white_10);
                    holder.groupListTag.setBackgroundResource(R.drawable.shape_radius_pink_c);
                    holder.groupListTag.setVisibility(View.VISIBLE);
                    holder.groupListTag.setTextColor(context.getResources().getColor(R.color.color_red_FF));
                } else {
                    holder.groupListTag.setVisibility(View.GONE);
                }
                // The lambda captures this bind's item and position. The click handler then
                // derives the opposite receive state from that item.
                holder.itemView.setOnClickListener(v -> onReceiveStateClick(data, position, v));
                break;
            case 4:
                holder.root_leftBox.setVisibility(View.GONE);
                holder.root_rightBox.setVisibility(View.GONE);
                holder.groupListRole.setVisibility(View.VISIBLE);
                switch(data.getMemberType()){
                    case V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_SUPER:
                        holder.groupListRole.setBackgroundResource(R.drawable.shape_radius_b);
                        holder.groupListRole.setText(context.getResources().getString(R.string.group_owner));
                        holder.groupListRole.setTextAppearance(context, R.style.font_white_10);
                        break;
                    case V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN:
                        holder.groupListRole.setBackgroundResource(R.drawable.shape_stroke_c);
                        holder.groupListRole.setText(context.getResources().getString(R.string.group_admin));
                        holder.groupListRole.setTextAppearance(context, R.style.font_theme_10);
                        break;
                    case V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER:
                        holder.groupListRole.setVisibility(View.GONE);
                        break;
                }
                // Only mute state "1" shows the tag. "2", any other value, or null hides it.
                if ("1".equals(data.getMuteState())) {
                    holder.groupListTag.setText(R.string.invisible_man);
                    holder.groupListTag.setTextAppearance(context, R.style.font_white_10);
                    holder.groupListTag.setBackgroundResource(R.drawable.shape_radius_gray_a);
                    holder.groupListTag.setVisibility(View.VISIBLE);
                }else{
                    holder.groupListTag.setVisibility(View.GONE);
                }
                holder.itemView.setOnClickListener(v -> onMuteClick(data, position, v));
                break;
        }

    }

    @Override
    @NonNull
    public NormalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One layout serves every view type, and the type only decides visibility in
        // onBindViewHolder. Inflating against the RecyclerView parent gives the item
        // RecyclerView.LayoutParams, which setVisible casts to.
        View v = LayoutInflater.from(this.context).inflate(R.layout.item_query_list, parent, false);
        return new NormalViewHolder(v);
    }

    public static class NormalViewHolder extends RecyclerView.ViewHolder {
        public ImageView groupListIcon;
        public TextView groupListName, groupListRole, groupListTag;
        public CheckBox adminCheckBox, ccSelect, ccHonBao;
        public SwitchCompat btnSwitchAddQuery;
        public View root_leftBox, root_rightBox;

        /**
         * Looks up each view of item_query_list once, so binding can reuse them when the holder is
         * recycled.
         */
        public NormalViewHolder(View itemView) {
            super(itemView);
            this.groupListIcon = itemView.findViewById(R.id.ivAvatarQuery);
            this.groupListName = itemView.findViewById(R.id.tvCityQuery);
            this.groupListRole = itemView.findViewById(R.id.tvRoleQuery);
            this.groupListTag = itemView.findViewById(R.id.tvTagQuery);
            this.adminCheckBox = itemView.findViewById(R.id.tv_query);
            this.ccSelect = itemView.findViewById(R.id.contact_check_box_query);
            this.ccHonBao = itemView.findViewById(R.id.tv_hon_bao);
            this.btnSwitchAddQuery = itemView.findViewById(R.id.btnSwitchAddQuery);
            this.root_leftBox = itemView.findViewById(R.id.query_item_left_cb_group);
            this.root_rightBox = itemView.findViewById(R.id.query_item_right_cb_group);
        }

        /**
         * Collapses a row by setting it GONE with height 0, and restores it with WRAP_CONTENT.
         * Writing the params back makes the RecyclerView remeasure the row, so a hidden row takes
         * no space.
         */
        public void setVisible(boolean visible) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (visible) {
                params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
                params.height = 0;
            }
            itemView.setLayoutParams(params);
        }
    }

    /**
     * Receives the full list and the bind-time position of the tapped row in mode 1.
     */
    public interface OnSelectQueryChangedListener{
        void onSelectQueryChanged(List<ContactItemBean> dataSource, int position);
    }
    /**
     * clickSet fires when a row's checkbox becomes checked and clickCancel when it becomes
     * unchecked. Both receive the full list and the adapter position.
     */
    public interface QueryClickListener{
        void clickSet(List<ContactItemBean> dataList, int position);
        void clickCancel(List<ContactItemBean> dataList, int position);
    }
}
