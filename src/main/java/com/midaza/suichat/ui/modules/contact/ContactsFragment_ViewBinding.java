/*
 * Stores the fragment's contact_layout view in mContactLayout when bound, and nulls that field and
 * the target on unbind; the lookup fails if the view is missing or has another type.
 */
package com.midaza.suichat.ui.modules.contact;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qcloud.tim.uikit.modules.contact.ContactLayout;
import com.midaza.suichat.R;

public class ContactsFragment_ViewBinding implements Unbinder {
    private ContactsFragment target;

    @UiThread
    public ContactsFragment_ViewBinding(ContactsFragment contactsFragment, View view) {
        this.target = contactsFragment;
        contactsFragment.mContactLayout = Utils.findRequiredViewAsType(view, R.id.contact_layout, "field 'mContactLayout'", ContactLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ContactsFragment contactsFragment = this.target;
        if (contactsFragment != null) {
            this.target = null;
            contactsFragment.mContactLayout = null;
            return;
        }
        // Reached on a second unbind, because target is already null by then.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
