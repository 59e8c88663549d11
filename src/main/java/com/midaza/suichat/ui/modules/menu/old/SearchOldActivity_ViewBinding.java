/*
 * Fills the legacy search screen's input and cancel fields from the layout, and nulls them on
 * unbind. There are no listeners to detach.
 */
package com.midaza.suichat.ui.modules.menu.old;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.midaza.suichat.R;

/**
 * Binds the search field and the cancel text.
 */
public class SearchOldActivity_ViewBinding implements Unbinder {
  private SearchOldActivity target;

  @UiThread
  public SearchOldActivity_ViewBinding(SearchOldActivity target) {
    // Binds against the window's decor view, so the content view must be set first or the lookups
    // throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchOldActivity_ViewBinding(final SearchOldActivity target, View source) {
    this.target = target;

    target.mEtInput = Utils.findRequiredViewAsType(source, R.id.search_old_input, "field 'mEtInput'", EditText.class);
    target.mCancelView = Utils.findRequiredViewAsType(source, R.id.search_old_cancel, "field 'mCancelView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchOldActivity target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtInput = null;
    target.mCancelView = null;
  }
}
