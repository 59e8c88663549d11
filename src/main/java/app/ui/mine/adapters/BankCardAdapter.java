/*
 * Backs a list of bank cards for an AdapterView. Each row is inflated from item_bank_card and
 * reused through a view holder stored in its tag. Each row is split into a left section as wide as
 * the parent and a right section cardWidth wide. Taps on either section go, with the row position,
 * to one optional BankCardItemClickListener set through setListener. The constructor keeps the
 * caller's list itself, so count and contents follow that list, but the view only redraws after
 * notifyDataSetChanged.
 */
package app.ui.mine.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.bean.BankCard;
import com.midaza.suichat.R;

import java.util.ArrayList;
import java.util.List;

public class BankCardAdapter extends BaseAdapter {

    private Context context = null;
    private List<BankCard> banks = new ArrayList<>();
    /**
     * Passed unchanged as the right section's LayoutParams width, which Android reads in pixels.
     */
    private int cardWidth = 0;

    public BankCardAdapter(Context context, List<BankCard> banks, int cardWidth) {
        this.context = context;
        this.banks = banks;
        this.cardWidth = cardWidth;
    }

    /**
     * Null until setListener is called; every click path checks for null, so taps before then do
     * nothing.
     */
    private BankCardItemClickListener listener = null;

    public void setListener(BankCardItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the row's child views so a recycled row skips findViewById; only the fields filled in
     * getView may be read.
     */
    public static class BankCardViewHolder {
        public TextView bankNameText;
        public TextView bankNoText;
        public ImageView checkIcon;
        public CheckBox checkBox;
        public TextView unusedText;
        public TextView rightText;
        public FrameLayout leftLayout;
        public RelativeLayout rightLayout;
    }

    @Override
    public int getCount() {
        return banks.size();
    }

    @Override
    public Object getItem(int position) {
        return banks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        BankCardViewHolder viewHolder = null;

        // First use of a row view: inflate with attachToRoot false so the AdapterView attaches it
        // itself, then store the looked-up children in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bank_card, parent, false);
            viewHolder = new BankCardViewHolder();
            viewHolder.leftLayout = convertView.findViewById(R.id.item_left);
            viewHolder.rightLayout = convertView.findViewById(R.id.item_right);
            viewHolder.bankNameText = convertView.findViewById(R.id.item_bank_name_txt);
            viewHolder.bankNoText = convertView.findViewById(R.id.item_bank_no);
            viewHolder.rightText = convertView.findViewById(R.id.item_right_txt);
            convertView.setTag(viewHolder);
        } else {
            // Recycled row: its holder was stored by the branch above, so the cast holds while
            // only this adapter supplies convertView.
            viewHolder = (BankCardViewHolder) convertView.getTag();
        }

        {// left part one row wide, right part takes the given card width: the row scrolls by it
            // parent.getWidth() is 0 before the parent has been laid out, in which case the left
            // section gets zero width.
            LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(parent.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT);
            viewHolder.leftLayout.setLayoutParams(leftParams);
            LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(cardWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            viewHolder.rightLayout.setLayoutParams(rightParams);
        }

        BankCard item = banks.get(position);
        viewHolder.bankNameText.setText(item.bankName);
        // Formats the bank_encry string resource with item.housiwei as its argument.
        viewHolder.bankNoText.setText(context.getString(R.string.bank_encry, item.housiwei));
        // Listeners are set again on every bind so a recycled row reports its current position,
        // not the one it was built for; the listener field is read at click time, so a later
        // setListener reaches rows already shown.
        viewHolder.rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
        viewHolder.leftLayout.setOnClickListener((view) -> {
            if (listener != null) {
                listener.onItemClick(view, position);
            }
        });
        return convertView;
    }

    /**
     * Static accessor for the private listener field; returns null when none has been set.
     */
    public static BankCardItemClickListener getListener(BankCardAdapter adapter) {
        return adapter.listener;
    }

    /**
     * Receives the tapped section's view and the adapter position of its row.
     */
    public interface BankCardItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Same null-checked dispatch as the click handlers in getView, with position first in its own
     * parameter order.
     */
    private void notifyItemClicked(int position, View view) {
        if (listener != null) {
            listener.onItemClick(view, position);
        }
    }
}
