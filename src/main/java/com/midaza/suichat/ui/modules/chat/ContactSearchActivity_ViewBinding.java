/*
 * Looks up the search screen's three views and stores them in its public fields; unbind sets them
 * back to null so the activity no longer holds its views. The target is kept only between those
 * two calls.
 */
package com.midaza.suichat.ui.modules.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.midaza.suichat.R;

/**
 * Binds the search field, the cancel text and the result list.
 */
public class ContactSearchActivity_ViewBinding implements Unbinder {
  private ContactSearchActivity target;

  @UiThread
  public ContactSearchActivity_ViewBinding(ContactSearchActivity target) {
    // Searches the activity's whole window, from the decor view down.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactSearchActivity_ViewBinding(final ContactSearchActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has another type, so a layout change
    // shows up at binding time rather than as a null later.
    target.edit_search = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'edit_search'", EditText.class);
    target.mCancelView = Utils.findRequiredViewAsType(source, R.id.search_cancel, "field 'mCancelView'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.contact_search_list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactSearchActivity target = this.target;
    // Unbinding twice is an error, because the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edit_search = null;
    target.mCancelView = null;
    target.mRecyclerView = null;
  }
}
