/*
 * Fills the search screen's edit field and cancel text from the layout, and nulls them on unbind.
 * No listeners are set here; the activity adds its own in initView.
 */
package com.midaza.suichat.ui.modules.menu;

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
public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    // The decor view is the root, so the activity's content must be set first or the required
    // lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    target.edit_search = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'edit_search'", EditText.class);
    target.mCancelView = Utils.findRequiredViewAsType(source, R.id.search_cancel, "field 'mCancelView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edit_search = null;
    target.mCancelView = null;
  }
}
