/*
 * Binds a MyBankActivity. The title bar, the list and the empty layout are found in the source
 * view and assigned to the activity's fields. The add button forwards clicks to onAddClicked
 * through a debouncing listener. unbind can be called once; it clears those fields and removes the
 * listener.
 */
package com.midaza.suichat.ui.modules.mine.wallet;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.qcloud.tim.uikit.component.EmptyLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.midaza.suichat.R;

public class MyBankActivity_ViewBinding implements Unbinder {
    private MyBankActivity target;

    /**
     * The add button is not a field in the activity. This reference exists so that unbind can
     * detach its listener.
     */
    private View addView;

    @UiThread
    public MyBankActivity_ViewBinding(MyBankActivity target) {
        // Uses the window's decor view as the source, which requires the activity's content view
        // to be set already.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyBankActivity_ViewBinding(final MyBankActivity target, View source) {
        this.target = target;

        target.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.act_my_bank_title_bar, "field 'mTitleBarLayout'", TitleBarLayout.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.act_my_bank_list, "field 'mListView'", ListView.class);
        target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.act_my_bank_empty_layout, "field 'mEmptyLayout'", EmptyLayout.class);
        // A missing add button makes binding throw here, rather than failing later on a click.
        addView = Utils.findRequiredView(source, R.id.act_my_bank_add_btn, "method 'onAddClicked'");
        addView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onAddClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MyBankActivity target = this.target;
        // Target is nulled first, so a second call fails here instead of touching cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBarLayout = null;
        target.mListView = null;
        target.mEmptyLayout = null;

        // Clearing the listener releases the anonymous class that holds target.
        addView.setOnClickListener(null);
        addView = null;
    }
}
