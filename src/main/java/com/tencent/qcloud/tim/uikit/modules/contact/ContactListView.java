/*
 * Shows contacts or groups in a RecyclerView with letter section headers and a side index bar. One
 * list, mData, is shared by the adapter, the section decoration and the index bar, so every load
 * replaces its contents in place instead of swapping the list. loadDataSource sets the adapter's
 * key mode, shows the loading bar and starts an asynchronous IM request. Success and error both
 * end in setDataSource, which hides the bar, refills mData and refreshes the views.
 */
package com.tencent.qcloud.tim.uikit.modules.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.component.error.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.component.eventbus.EventConstants;
import com.tencent.qcloud.tim.uikit.component.eventbus.MessageEventHelper;
import com.tencent.qcloud.tim.uikit.component.indexlib.IndexBar;
import com.tencent.qcloud.tim.uikit.component.indexlib.SuspensionDecoration;
import com.tencent.qcloud.tim.uikit.modules.LocalizeHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list of contacts in letter sections with an index bar. loadDataSource picks the rows: the
 * contacts tab (fixed rows, then friends), the friend pickers, and the group lists. Each load
 * ends with event CODE_REQUEST_SUCCESS so screens can match their selection to the new rows.
 */
public class ContactListView extends LinearLayout {

    /** Friends, one to pick (start a one-to-one chat). */
    public static final int FRIEND_LIST = 1;
    /** My groups. */
    public static final int GROUP_LIST = 3;
    /** The contacts tab: new friends, group notifications and my groups above the friends. */
    public static final int CONTACT_LIST = 4;
    /** Friends to pick for a new group. */
    public static final int FRIEND_SELECT = 7;
    /** Friends to pick by local id (who may see a moment). */
    public static final int FRIEND_SELECT_LOCAL = 9;
    /** Groups to pick (group send). */
    public static final int GROUP_SELECT = 10;
    /** Friends to pick by IM id. */
    public static final int FRIEND_SELECT_TX = 11;

    public interface OnSelectChangedListener {
        void onSelectChanged(ContactItemBean contact, boolean selected);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, ContactItemBean contact);
    }

    /**
     * Never reassigned: the adapter, the decoration and the index bar all hold this same instance.
     */
    private final List<ContactItemBean> mData = new ArrayList<>();
    private final ContactAdapter mAdapter;
    private final SuspensionDecoration mDecoration;
    private final ProgressBar mLoadingBar;
    private final IndexBar mIndexBar;

    public ContactListView(Context context) {
        this(context, null);
    }

    public ContactListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.contact_list, this);
        RecyclerView recyclerView = findViewById(R.id.contact_member_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // All three consumers get mData before any load, so the later clear and addAll reach them
        // without being wired up again.
        mAdapter = new ContactAdapter(mData);
        recyclerView.setAdapter(mAdapter);
        mDecoration = new SuspensionDecoration(context, mData);
        recyclerView.addItemDecoration(mDecoration);
        TextView hintView = findViewById(R.id.contact_tvSideBarHint);
        mIndexBar = findViewById(R.id.contact_indexBar);
        mIndexBar.setHintView(hintView).setLayoutManager(layoutManager).setSourceData(mData);
        mLoadingBar = findViewById(R.id.contact_loading_bar);
    }

    public ContactAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnSelectChangeListener(OnSelectChangedListener listener) {
        mAdapter.setOnSelectChangedListener(listener);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mAdapter.setOnItemClickListener(listener);
    }

    public void loadDataSource(int dataSource) {
        // Set before loading so the selection keys match the source: local ids only for
        // FRIEND_SELECT_LOCAL, IM ids for the rest.
        mAdapter.setSelectByLocalId(dataSource == FRIEND_SELECT_LOCAL);
        switch (dataSource) {
            case CONTACT_LIST:
                // The three fixed rows go first. Each index is the view id that the adapter checks
                // to pick the icon and unread count.
                List<ContactItemBean> fixed = new ArrayList<>();
                fixed.add(fixedRow(R.id.contact_new_friend, R.string.new_friend_a));
                fixed.add(fixedRow(R.id.contact_group_notification, R.string.group_notification));
                fixed.add(fixedRow(R.id.contact_my_groups, R.string.my_groups));
                loadFriendList(fixed);
                break;
            case FRIEND_LIST:
            case FRIEND_SELECT:
            case FRIEND_SELECT_LOCAL:
            case FRIEND_SELECT_TX:
                loadFriendList(new ArrayList<>());
                break;
            case GROUP_LIST:
            case GROUP_SELECT:
                loadGroupList();
                break;
            // Any other value loads nothing and leaves the current rows as they are.
            default:
                break;
        }
    }

    /** The IM groups I am in. */
    private void loadGroupList() {
        mLoadingBar.setVisibility(VISIBLE);
        V2TIMManager.getGroupManager().getJoinedGroupList(new V2TIMValueCallback<List<V2TIMGroupInfo>>() {
            @Override
            public void onError(int code, String desc) {
                // The error path still calls setDataSource, with an empty list, so the loading bar
                // hides and listeners get the event.
                super.onError(code, desc);
                setDataSource(new ArrayList<>());
            }

            @Override
            public void onSuccess(List<V2TIMGroupInfo> groups) {
                List<ContactItemBean> contacts = new ArrayList<>();
                for (V2TIMGroupInfo info : groups) {
                    // Groups are not sorted; they keep the order the SDK returns.
                    contacts.add(LocalizeHelper.convertTIMGroupInfo(info));
                }
                setDataSource(contacts);
            }
        });
    }

    /**
     * A fixed row gets its nickname from the string resource and its index set to a view id, with
     * no IM id.
     */
    private ContactItemBean fixedRow(int index, int nameRes) {
        return new ContactItemBean().setIndex(index).setNickname(getResources().getString(nameRes));
    }

    /** The IM friend list, sorted into sections, after the given leading rows. */
    private void loadFriendList(final List<ContactItemBean> leading) {
        mLoadingBar.setVisibility(VISIBLE);
        V2TIMManager.getFriendshipManager().getFriendList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onError(int code, String desc) {
                super.onError(code, desc);
                // On error the contacts tab still shows its fixed rows, while the pickers show
                // nothing.
                setDataSource(leading);
            }

            @Override
            public void onSuccess(List<V2TIMFriendInfo> friends) {
                List<ContactItemBean> contacts = new ArrayList<>();
                for (V2TIMFriendInfo info : friends) {
                    contacts.add(LocalizeHelper.convertTIMFriend(info));
                }
                // Sorts by section tag with "#" last, then by display name ignoring case. For
                // example, "alice", "9lives" and "Bob" sort as alice, Bob, 9lives.
                Collections.sort(contacts, (a, b) -> {
                    String ta = a.getSuspensionTag();
                    String tb = b.getSuspensionTag();
                    if (!ta.equals(tb)) {
                        // "#" after the letters.
                        return ContactItemBean.INDEX_STRING_OTHER.equals(ta) ? 1
                                : ContactItemBean.INDEX_STRING_OTHER.equals(tb) ? -1 : ta.compareTo(tb);
                    }
                    // String.valueOf turns a null name into "null", so the compare cannot throw.
                    return String.valueOf(a.getAliasOrName()).compareToIgnoreCase(String.valueOf(b.getAliasOrName()));
                });
                // Friends are appended after the leading rows, so only the friends themselves were
                // sorted.
                leading.addAll(contacts);
                setDataSource(leading);
            }
        });
    }

    private void setDataSource(List<ContactItemBean> data) {
        mLoadingBar.setVisibility(GONE);
        mData.clear();
        mData.addAll(data);
        // The index bar hides only when there are no rows at all.
        mIndexBar.setVisibility(mData.isEmpty() ? View.GONE : View.VISIBLE);
        // A full refresh, since the whole list may have changed.
        mAdapter.notifyDataSetChanged();
        // Sent after the rows are in place, so a listener can reapply its selection with
        // setSelectSource.
        MessageEventHelper.sendEmptyEvent(EventConstants.CODE_REQUEST_SUCCESS);
    }
}
