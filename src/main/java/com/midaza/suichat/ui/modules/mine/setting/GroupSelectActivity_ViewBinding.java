/*
 * Binds a GroupSelectActivity's title bar, contact list and confirm button to its fields, and
 * routes clicks on the confirm button and the search root to the activity's onViewClick. The
 * constructor looks each view up by id under the given source view and keeps the two clickable
 * views in view1 and view2 so unbind can detach their listeners later.
 */
package com.midaza.suichat.ui.modules.mine.setting;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactListView;
import com.midaza.suichat.R;

public class GroupSelectActivity_ViewBinding implements Unbinder {
    @UiThread
    public GroupSelectActivity_ViewBinding(GroupSelectActivity target) {
        // With no source given, views are searched under the window's decor view, so the layout
        // must already be set; a required id that is not found makes the lookup throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GroupSelectActivity_ViewBinding(final GroupSelectActivity target, View source) {
        this.target = target;

        View view;
        target.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.group_create_title_bar, "field 'mTitleBarLayout'", TitleBarLayout.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.group_create_member_list, "field 'mListView'", ContactListView.class);
        // The confirm button is looked up once as a plain View, cast to TextView for the field,
        // and the same instance then receives the click listener.
        view = Utils.findRequiredView(source, R.id.group_confirm_btn, "field 'mConfirm' and method 'onViewClick'");
        target.mConfirm = Utils.castView(view, R.id.group_confirm_btn, "field 'mConfirm'", TextView.class);
        view1 = view;
        // DebouncingOnClickListener filters rapid repeat clicks, so a double tap does not call
        // onViewClick twice in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick( View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.group_search_root, "method 'onViewClick'");
        view2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick( View v) {
                target.onViewClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupSelectActivity target = this.target;
        // target is nulled on the first call, so a second unbind throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBarLayout = null;
        target.mListView = null;
        target.mConfirm = null;

        // Removing the listeners drops the anonymous objects that hold the activity, so the views
        // no longer reference it.
        view1.setOnClickListener(null);
        view1 = null;
        view2.setOnClickListener(null);
        view2 = null;
    }

    private GroupSelectActivity target;


    private View view1;


    private View view2;

}
