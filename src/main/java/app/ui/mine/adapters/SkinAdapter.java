/*
 * Lists skin choices. Each row tints its colour swatch with the skin's colour string and shows a
 * check on the skin whose colour equals the colour in the current user's info from AccountManager.
 * getItem is narrowed to return SkinData so getView can use it without a cast. Rows reuse a view
 * holder stored in the view's tag.
 */
package app.ui.mine.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.component.account.AccountManager;
import com.tencent.qcloud.tim.uikit.component.network.result.SkinData;
import com.midaza.suichat.R;

import java.util.ArrayList;
import java.util.List;

public class SkinAdapter extends BaseAdapter {
    private List<SkinData> skins = new ArrayList<>();

    public SkinAdapter(List<SkinData> skins) {
        this.skins = skins;
    }

    /**
     * Non-static inner class, so each holder also keeps a reference to its adapter.
     */
    public class SkinViewHolder {
        public RelativeLayout colorView;
        public ImageView checkView;
        public TextView nameText;
    }

    @Override
    public SkinData getItem(int position) {
        return skins.get(position);
    }

    @Override
    public int getCount() {
        return skins.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        SkinViewHolder viewHolder;
        Context context = parent.getContext();

        // First use: inflate with attachToRoot false and cache the three child views in the tag;
        // recycled views take the else branch.
        if (convertView == null) {

            view = LayoutInflater.from(context).inflate(R.layout.item_skin, parent, false);

            viewHolder = new SkinViewHolder();
            viewHolder.colorView = view.findViewById(R.id.item_skin_color);
            viewHolder.checkView = view.findViewById(R.id.item_skin_check);
            viewHolder.nameText = view.findViewById(R.id.item_skin_name);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (SkinViewHolder) view.getTag();
        }

        SkinData item = getItem(position);

        // Requires the item_skin_color background to be a GradientDrawable; any other drawable
        // type makes this cast throw ClassCastException.
        GradientDrawable drawable = (GradientDrawable) viewHolder.colorView.getBackground();

        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException for a string it cannot parse.
        drawable.setColor(Color.parseColor(item.color));

        // The check is recomputed on every bind so recycled rows lose an old mark; the match is
        // exact string equality, so "#ffffff" and "#FFFFFF" differ, and a null user colour throws
        // NullPointerException.
        viewHolder.checkView.setVisibility(AccountManager.instance().getUserInfo().color.equals(item.color) ? View.VISIBLE : View.GONE);
        viewHolder.nameText.setText(item.name);
        return view;
    }
}
