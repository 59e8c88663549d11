/*
 * Finds the lookup screen's views by id under a root view and stores them in the activity's
 * fields. It also gives the search box and the group and contacts rows one click listener each,
 * all calling the same onViewClicked, so the activity tells the rows apart by the clicked view.
 * The three clickable views are kept here so that unbind can detach their listeners.
 */
package com.midaza.suichat.ui.modules.menu;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.midaza.suichat.R;

/**
 * Binds the title bar, the search box and my code, and routes the search box and the group and contacts rows to onViewClicked.
 */
public class LookupActivity_ViewBinding implements Unbinder {
  private LookupActivity target;

  private View view_lookup_search;

  private View view_lookup_find_group;

  private View view_lookup_contacts;

  @UiThread
  public LookupActivity_ViewBinding(LookupActivity target) {
    // The decor view is the root, so the activity's layout must already be set when this runs, or
    // every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LookupActivity_ViewBinding(final LookupActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.lookup_title_bar, "field 'mTitleBar'", TitleBarLayout.class);
    // A required lookup throws if the id is missing from the layout. The message names both the
    // field and the method that needed the view.
    view = Utils.findRequiredView(source, R.id.lookup_search, "field 'mSearchView' and method 'onViewClicked'");
    target.mSearchView = Utils.castView(view, R.id.lookup_search, "field 'mSearchView'", TextView.class);
    view_lookup_search = view;
    // The debouncing listener ignores a click that arrives while an earlier click is still being
    // handled, so a double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mMyCodeView = Utils.findRequiredViewAsType(source, R.id.lookup_my_code, "field 'mMyCodeView'", TextView.class);
    // This row is bound only for clicks and has no field on the activity, so this class keeps the
    // only reference to it.
    view = Utils.findRequiredView(source, R.id.lookup_find_group, "method 'onViewClicked'");
    view_lookup_find_group = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.lookup_contacts, "method 'onViewClicked'");
    view_lookup_contacts = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LookupActivity target = this.target;
    // Calling unbind a second time throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mSearchView = null;
    target.mMyCodeView = null;

    // Removing the listeners drops the anonymous classes, which hold the captured activity.
    view_lookup_search.setOnClickListener(null);
    view_lookup_search = null;

    view_lookup_find_group.setOnClickListener(null);
    view_lookup_find_group = null;

    view_lookup_contacts.setOnClickListener(null);
    view_lookup_contacts = null;
  }
}
