/*
 * Binds a list of BillData records to rows showing a title, a formatted creation time and a
 * signed, colored amount. Tapping a row opens BillDetailActivity for that record. Each ViewHolder
 * looks up its four views once when it is created, and onBindViewHolder fills them per position.
 */
package com.midaza.suichat.ui.modules.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.bean.BillData;
import com.midaza.suichat.R;
import com.midaza.suichat.ui.modules.mine.wallet.BillDetailActivity;

import shared.app.common.utils.TimeUtils;

import java.util.List;

public class BillAdapter extends RecyclerView.Adapter<BillAdapter.ViewHolder> {

    /**
     * The caller's list object itself is stored, so changes the caller makes show up after the
     * usual RecyclerView notify calls.
     */
    private final List<BillData> bills;
    private final Context context;

    public BillAdapter(Context mContext, List<BillData> billDataList) {
        this.context = mContext;
        this.bills = billDataList;
    }

    private void openBillDetail(BillData data, View v) {
        BillDetailActivity.start(context, data);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BillData billData = bills.get(position);
        // Records with leixing 9 or 10 get the custom_action_transfer string plus duifangnicheng,
        // for example "<transfer text> - Bob". All other records show leixingname as it is.
        if (billData.leixing == 9 || billData.leixing == 10) {
            holder.getTitleText().setText(
                    context.getResources().getString(R.string.custom_action_transfer) + " - " + billData.duifangnicheng);
        } else {
            holder.getTitleText().setText(billData.leixingname);
        }

        holder.getDescText().setText(TimeUtils.formatBillTime(billData.createdate));

        String text;
        // payType 1 gets a minus sign and the black color; any other value gets a plus sign and
        // the primary color. For example, money 20 with payType 1 shows "-20", and with payType 2
        // shows "+20".
        if (billData.payType == 1) {
            text = "-" + billData.money;
            holder.getAmountText().setTextColor(context.getResources().getColor(R.color.color_black_1F));
        } else {
            text = "+" + billData.money;
            holder.getAmountText().setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }

        holder.getAmountText().setText(text);

        // The lambda captures this position's billData, so a recycled row opens the record it was
        // last bound to.
        holder.getContainer().setOnClickListener(v -> BillDetailActivity.start(context, billData));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false inflates with the parent's layout params without attaching, because
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_bill_info, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return bills.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView descText;
        private TextView amountText;
        private RelativeLayout container;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        public TextView getTitleText() {
            return this.titleText;
        }

        public TextView getDescText() {
            return this.descText;
        }

        public TextView getAmountText() {
            return this.amountText;
        }

        public RelativeLayout getContainer() {
            return this.container;
        }

        private void initView(@NonNull View itemView) {
            titleText = itemView.findViewById(R.id.alarm_name_people);
            descText = itemView.findViewById(R.id.tv_disc);
            amountText = itemView.findViewById(R.id.tv_place_editor);
            container = itemView.findViewById(R.id.item_cl_place);
        }
    }
}
