/*
 * Backs a list of recharge amount options, drawing each from item_recharge_amount and highlighting
 * at most one row. The selection lives in selectedPosition. setSelectedPosition stores a new index
 * and calls notifyDataSetChanged, so the AdapterView calls getView again and every visible row
 * re-applies the selected or plain style. Rows are reused through a view holder kept in each
 * view's tag.
 */
package app.ui.mine.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.midaza.suichat.R;
import com.tencent.qcloud.tim.uikit.bean.RechargeAmountData;
import com.tencent.qcloud.tim.uikit.component.widgets.skin.SkinTextView;

import app.ui.listeners.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

public class RechargeAmountAdapter extends BaseAdapter {
    private List<RechargeAmountData> amounts = new ArrayList<>();
    /**
     * -1 matches no adapter position, so nothing is marked until setSelectedPosition is called; an
     * index at or past getCount likewise marks nothing.
     */
    private int selectedPosition = -1;

    private View.OnFocusChangeListener focusChangeListener = null;

    public void setFocusChangeListener(View.OnFocusChangeListener listener) {
        this.focusChangeListener = listener;
    }

    public void setListener(StringCallback listener) {
        this.listener = listener;
    }

    private StringCallback listener = null;

    public RechargeAmountAdapter(List<RechargeAmountData> amounts) {
        this.amounts = amounts;
    }

    /**
     * Redraws all rows so the old selection loses its mark and the new one gains it; moving from 0
     * to 2 restyles both in one pass.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        this.notifyDataSetChanged();
    }

    public static class RechargeAmountViewHolder {
        public SkinTextView amountText;
        public EditText customizeText;
        public ImageView selectedMark;
    }

    @Override
    public int getCount() {
        return amounts.size();
    }

    @Override
    public Object getItem(int position) {
        return amounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;

        Context context = parent.getContext();

        RechargeAmountViewHolder viewHolder = null;

        // Inflate with attachToRoot false and keep the child views in the tag so recycled rows
        // skip the lookups.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_recharge_amount, parent, false);
            viewHolder = new RechargeAmountViewHolder();
            viewHolder.amountText = view.findViewById(R.id.item_recharge_amount_txt);
            viewHolder.selectedMark = view.findViewById(R.id.item_recharge_selected_mark);
            viewHolder.customizeText = view.findViewById(R.id.item_recharge_customize_txt);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (RechargeAmountViewHolder) view.getTag();
        }
        // Both branches set the mark, both backgrounds and the text style, because a recycled view
        // may arrive styled for the other state; leaving one out would keep stale styling on
        // scrolled rows.
        if (selectedPosition == position) {
            viewHolder.selectedMark.setVisibility(View.VISIBLE);
            viewHolder.amountText.setBackgroundResource(R.drawable.shape_radius_stroke_b);
            viewHolder.customizeText.setBackgroundResource(R.drawable.shape_radius_stroke_b);
            // The selected row's text takes its look from the skin through setSkinType, while
            // unselected rows get the fixed font_black1F_15 text appearance.
            viewHolder.amountText.setSkinType(SkinTextView.SKIN_TYPE.FONT_BACKGROUND_SHAPE);
        } else {
            viewHolder.selectedMark.setVisibility(View.GONE);
            viewHolder.amountText.setBackgroundResource(R.drawable.shape_radius_stroke_a);
            viewHolder.customizeText.setBackgroundResource(R.drawable.shape_radius_stroke_a);
            viewHolder.amountText.setTextAppearance(context, R.style.font_black1F_15);
        }

        // getItem indexes the list directly, so position must be below getCount.
        RechargeAmountData item = (RechargeAmountData) getItem(position);
        viewHolder.amountText.setText(item.name);
        // Every row shows the amount text and hides the editable customizeText field, whatever the
        // item holds.
        viewHolder.amountText.setVisibility(View.VISIBLE);
        viewHolder.customizeText.setVisibility(View.GONE);
        return view;
    }
}
