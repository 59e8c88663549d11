/*
 * A BaseAdapter for a ListView of applications, reading straight from the list passed in. getView
 * reuses rows through a ViewHolder kept in each row's tag. It fills the name, the message and the
 * avatar, and styles the accept button from the application's state. Both kinds of click go to one
 * listener, which either setter can install. The accept click also hands over the button view.
 */
package app.ui.common.modules.contact.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.midaza.suichat.R;
import com.tencent.qcloud.tim.uikit.bean.ApplyData;

import java.util.List;

/**
 * Rows of friend or group applications over the caller's list (used as given, so the caller
 * changes it in place and notifies). A waiting application shows an accept button; a handled one
 * shows its outcome.
 */
public class NewFriendAdapter extends BaseAdapter {

    public interface NewFriendAdapterListener {
        void onApplyItemClick(ApplyData apply);

        void onAcceptClick(TextView acceptButton, ApplyData apply);
    }

    private final Context context;
    private final List<ApplyData> data;
    /**
     * Null until one of the two setters runs. Both setters write this same field, so the later
     * call wins.
     */
    private NewFriendAdapterListener listener;

    public NewFriendAdapter(Context context, List<ApplyData> data) {
        this.context = context;
        this.data = data;
    }

    public void setListener(NewFriendAdapterListener listener) {
        this.listener = listener;
    }

    public void setAdapterListener(NewFriendAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ApplyData getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when rows before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when the ListView has none to recycle. Its child views are
        // looked up once and kept in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_new_friend, parent, false);
            holder = new ViewHolder();
            holder.avatar = convertView.findViewById(R.id.item_new_friend_avatar);
            holder.name = convertView.findViewById(R.id.item_new_friend_name);
            holder.message = convertView.findViewById(R.id.item_new_friend_message);
            holder.accept = convertView.findViewById(R.id.item_new_friend_accept);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ApplyData apply = getItem(position);
        // Falls back to the user code when the user name is null or empty.
        holder.name.setText(TextUtils.isEmpty(apply.getUserName()) ? apply.getUserCode() : apply.getUserName());
        // A null message becomes "" so that the group prefix below does not produce the text
        // "null".
        String message = apply.getMessage() == null ? "" : apply.getMessage();
        if (apply.isGroup()) {
            // Group applications put the formatted join text, a space, and then the message. With
            // no message the row ends in a trailing space.
            message = context.getString(R.string.apply_join_group, apply.getGroupName()) + " " + message;
        }
        holder.message.setText(message);
        Glide.with(holder.avatar).load(apply.getUserAvatar()).placeholder(R.drawable.default_head)
                .error(R.drawable.default_head).into(holder.avatar);
        // State 1 is the waiting case: a filled, enabled accept button. Every other state counts
        // as handled: 2 shows accepted and any other value shows refused, on a white, disabled
        // button.
        if (apply.getState() == 1) {
            holder.accept.setText(R.string.accept);
            holder.accept.setBackgroundResource(R.drawable.apply_accept_bg);
            holder.accept.setTextColor(context.getResources().getColor(R.color.white));
            // Every attribute is set in both branches, because a recycled row arrives with the
            // previous application's styling.
            holder.accept.setEnabled(true);
        } else {
            holder.accept.setText(apply.getState() == 2 ? R.string.accepted : R.string.refused);
            holder.accept.setBackgroundResource(R.color.white);
            holder.accept.setTextColor(context.getResources().getColor(R.color.main_text9));
            holder.accept.setEnabled(false);
        }
        // Click listeners are set again on every bind, replacing the recycled row's old ones, so
        // each listener captures this row's apply. The adapter listener is read at click time, so
        // one set after binding still works.
        holder.accept.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAcceptClick(holder.accept, apply);
            }
        });
        convertView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onApplyItemClick(apply);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView message;
        TextView accept;
    }
}
