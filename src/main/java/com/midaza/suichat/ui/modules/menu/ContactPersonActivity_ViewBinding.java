/*
 * Wires ContactPersonActivity's three annotated fields to their views from the given root and sets
 * them to null on unbind. The one-argument constructor uses the window's decor view as that root.
 */
package com.midaza.suichat.ui.modules.menu;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qcloud.tim.uikit.component.EmptyLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.midaza.suichat.R;

/**
 * Binds the title bar, the contacts list and the empty view.
 */
public class ContactPersonActivity_ViewBinding implements Unbinder {
  private ContactPersonActivity target;

  @UiThread
  public ContactPersonActivity_ViewBinding(ContactPersonActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactPersonActivity_ViewBinding(final ContactPersonActivity target, View source) {
    this.target = target;

    // Each lookup fails if the id is absent or the view has another type, and the quoted field
    // name is used in that error message.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.contact_person_title_bar, "field 'mTitleBar'", TitleBarLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.contact_person_list, "field 'mListView'", ListView.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.contact_person_empty, "field 'mEmptyLayout'", EmptyLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactPersonActivity target = this.target;
    // Unbinding twice throws, since target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mListView = null;
    target.mEmptyLayout = null;
  }
}
