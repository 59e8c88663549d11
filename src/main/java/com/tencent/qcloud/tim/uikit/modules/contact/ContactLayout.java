/*
 * Builds the contacts tab body from its inflated layout, a title bar above a ContactListView. The
 * constructor only inflates the layout and finds the two views. initDefault must then be called to
 * set the titles, hide the left icon, show the add icon and start loading the contact list.
 * Callers reach both parts through the getters to attach their own listeners.
 */
package com.tencent.qcloud.tim.uikit.modules.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;

/**
 * The contacts tab's body: a title bar (no back, an add-friend icon on the right) over the
 * contact list.
 */
public class ContactLayout extends LinearLayout {
    private final TitleBarLayout mTitleBar;
    private final ContactListView mContactListView;

    public ContactLayout(Context context) {
        this(context, null);
    }

    public ContactLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // VERTICAL stacks the title bar above the list as they are inflated into this view.
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.contact_layout, this);
        mTitleBar = findViewById(R.id.contact_titlebar);
        mContactListView = findViewById(R.id.contact_listview);
    }

    /** Titles the tab and loads the contacts with their fixed rows. */
    public void initDefault() {
        mTitleBar.setTitle(R.string.tab_contact);
        mTitleBar.getLeftIcon().setVisibility(GONE);
        mTitleBar.setRightIcon(R.drawable.contact_add_friend);
        mTitleBar.setTitle(R.string.add, ITitleBarLayout.POSITION.RIGHT);
        mContactListView.loadDataSource(ContactListView.CONTACT_LIST);
    }

    public TitleBarLayout getTitleBar() {
        return mTitleBar;
    }

    public ContactListView getContactListView() {
        return mContactListView;
    }
}
