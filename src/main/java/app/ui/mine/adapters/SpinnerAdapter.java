/*
 * ArrayAdapter for a spinner of strings. The closed spinner uses ArrayAdapter's default view built
 * from item_spinner, while getDropDownView builds the open list from item_spinner_dropdown. The
 * dropdown draws the row at selectedPosition in colorPrimary and the rest in main_text9. The first
 * and last rows get extra padding at the outer edge.
 */
package app.ui.mine.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.midaza.suichat.R;

import lib.common.utils.ResUtils;

public class SpinnerAdapter extends ArrayAdapter<String> {
    private String[] items;
    private Context context;
    /**
     * Defaults to 0, so the first item is highlighted until setSelectedPosition is called; the
     * setter does not redraw, and the new value shows when dropdown rows are next built.
     */
    private int selectedPosition;

    public SpinnerAdapter(@NonNull Context context, String[] items) {
        super(context, R.layout.item_spinner, items);
        this.items = items;
        this.context = context;
    }

    public void setSelectedPosition(int pos) {
        this.selectedPosition = pos;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_spinner_dropdown, parent, false);
        }
        TextView textView = convertView.findViewById(R.id.item_spinner_dropdown_txt);
        textView.setText(items[position]);
        // The colour is reset before the highlight check because convertView may be a recycled row
        // that was highlighted.
        textView.setTextColor(context.getResources().getColor(R.color.main_text9));
        if (position == selectedPosition) {
            textView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }
        // The sizes 9, 16 and 20 go through ResUtils.dp2px before use as setPadding values.
        int vertical = ResUtils.dp2px(9.0F);
        int horizontal = ResUtils.dp2px(16.0F);
        int outer = ResUtils.dp2px(20.0F);
        // The first row gets the 20 padding on top and the last row at the bottom; with a single
        // item only the first branch runs, so its bottom stays at 9.
        if (position == 0) {
            textView.setPadding(horizontal, outer, horizontal, vertical);
        } else if (position == items.length - 1) {
            textView.setPadding(horizontal, vertical, horizontal, outer);
        } else {
            textView.setPadding(horizontal, vertical, horizontal, vertical);
        }
        return convertView;
    }
}
