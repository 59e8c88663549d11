/*
 * Adapts a list of PhoneDto contacts for a ListView, one row per contact with the name and the
 * phone number as returned by StringUtil.formatPhone. Rows are recycled: the first inflation
 * stores a ContactViewHolder in the view's tag, and later calls read it back.
 */
package app.menu.actions;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.bean.PhoneDto;
import com.tencent.qcloud.tim.uikit.utils.StringUtil;
import com.midaza.suichat.R;

import java.util.ArrayList;
import java.util.List;

public class ContactPersonAdapter extends BaseAdapter {

    private List<PhoneDto> contacts = new ArrayList<>();

    /**
     * Keeps the caller's list object, so the count and the items follow later changes made to that
     * list.
     */
    public ContactPersonAdapter(List<PhoneDto> contacts) {
        this.contacts = contacts;
    }

    @Override
    public PhoneDto getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id changes when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder holder = null;
        if (null == convertView) {
            // Inflated without a parent view; the holder built here is stored as the row's tag for
            // reuse.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_person, null);
            holder = new ContactViewHolder();
            holder.nameView = convertView.findViewById(R.id.item_contact_person_name);
            holder.numberView = convertView.findViewById(R.id.item_contact_person_number);
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }
        // Name and number are set on every call, recycled or new, so a reused row never shows the
        // previous contact.
        holder.nameView.setText(getItem(position).getName());
        String telPhone = getItem(position).getTelPhone();
        holder.numberView.setText(StringUtil.formatPhone(telPhone));
        return convertView;
    }

    public class ContactViewHolder {
        public TextView nameView;
        public TextView numberView;
    }
}
