/*
 * Adapts a list of FeedbackInfo into expandable rows, where at most one row is open at a time.
 * selectedPosition holds the open row, or -1 when no row is open. Binding a row shows bangzhu as
 * its title and fankui as its detail, shows the detail only on the selected row, and turns the
 * icon 90 degrees there. A tap calls selectItem, which refreshes the old row and the new one. The
 * caller owns the list and must notify the adapter after changing it.
 */
package com.midaza.suichat.ui.modules.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.component.network.result.FeedbackInfo;
import com.midaza.suichat.R;

import java.util.List;

public class ToggleAdapter extends RecyclerView.Adapter<ToggleAdapter.ViewHolder> {
    private List<FeedbackInfo> feedbackList;
    private Context context;
    /**
     * Public, so a caller can read which row is open or reset it to -1; such a write takes effect
     * on the next rebind.
     */
    public int selectedPosition = -1; // 当前选中的位置

    public ToggleAdapter(Context context, List<FeedbackInfo> feedbackList) {
        this.context = context;
        this.feedbackList = feedbackList;
    }

    @Override
    public ToggleAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_toggle,viewGroup,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ToggleAdapter.ViewHolder viewHolder, int position) {
        FeedbackInfo info = feedbackList.get(position);
        // Recycled holders keep their old text, so a null or empty value must clear the view
        // explicitly.
        if (info.getBangzhu() != null && !info.getBangzhu().isEmpty()){
            viewHolder.titleView.setText(info.getBangzhu());
        } else {
            viewHolder.titleView.setText("");
        }
        if (info.getFankui() != null && !info.getFankui().isEmpty()){
            viewHolder.detailView.setText(info.getFankui());
        } else {
            viewHolder.detailView.setText("");
        }
        // Each rebind starts a 500 ms rotation toward 90 degrees when the row is open and toward 0
        // when it is closed, so the icon turns as the row changes state.
        if (position == selectedPosition){
            viewHolder.iconView.animate().setDuration(500).rotation(90).start();
        }else {
            viewHolder.iconView.animate().setDuration(500).rotation(0).start();
        }

        //判断条目的选中状态，展开或收起详情
        viewHolder.detailView.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        // The listener keeps the position it had at bind time.
        viewHolder.itemView.setOnClickListener(v -> handleItemClick(position, v));
    }


    private void handleItemClick(int position,View view){
        //  点击之后显示详情，隐藏之前的选项
        selectItem(position);
    }

    /**
     * Public entry with the same effect as tapping a row; the view argument is not used.
     */
    public void onItemClick(int position,View view) {
        selectItem(position);
    }


    /**
     * Toggles the open row. With row 2 open, selectItem(5) refreshes 2, stores 5 and refreshes 5;
     * calling selectItem(5) again stores -1 and refreshes only 5.
     */
    public void selectItem(int position) {
        if (selectedPosition != position){
            notifyItemChanged(selectedPosition);
            selectedPosition = position;
        }else {
            selectedPosition = -1;
        }
        notifyItemChanged(position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView detailView;
        private final ImageView iconView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            detailView = itemView.findViewById(R.id.tv_detail);
            iconView = itemView.findViewById(R.id.iv_img);
        }
    }

    @Override
    public int getItemCount() {
        // Reads the shared list on every call, so rows follow whatever the caller's list holds at
        // the next notify.
        return feedbackList.size();
    }
}
