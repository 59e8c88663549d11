/*
 * Finds the avatar image and name text inside a row view and stores them in the holder's fields;
 * each lookup is required and throws on a missing or mistyped view. unbind nulls both fields and
 * the target, and a second unbind throws IllegalStateException because the target is already gone.
 */
package com.midaza.suichat.ui.modules.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.midaza.suichat.R;

public class ContactSearchAdapter$ViewHolder_ViewBinding
        implements Unbinder {
    private ContactSearchAdapter.ViewHolder target;

    @UiThread
    public ContactSearchAdapter$ViewHolder_ViewBinding(ContactSearchAdapter.ViewHolder holder, View view) {
        this.target = holder;
        holder.img_avatar = Utils.findRequiredViewAsType(view, R.id.item_contact_search_avatar, "field 'img_avatar'", ImageView.class);
        holder.txt_name = Utils.findRequiredViewAsType(view, R.id.item_contact_search_name, "field 'txt_name'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ContactSearchAdapter.ViewHolder holder = this.target;
        if (holder != null) {
            this.target = null;
            holder.img_avatar = null;
            holder.txt_name = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
