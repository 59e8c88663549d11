/*
 * Shows the contact list and sends taps on its fixed rows to their own screens and taps on any
 * other row to a profile screen. A pending ApplyMessage can come from the fragment arguments or
 * from a sticky EventBus event. It is kept in one field until the list adapter accepts it, and
 * then cleared. Each resume reinitialises the list and retries that hand-off, and becoming visible
 * retries it too, so a message that arrives while the fragment is hidden waits until it is shown.
 */
package com.midaza.suichat.ui.modules.contact;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.tencent.qcloud.tim.uikit.component.eventbus.EventConstants;
import com.tencent.qcloud.tim.uikit.component.eventbus.MessageEvent;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactAdapter;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactLayout;
import com.tencent.qcloud.tim.uikit.modules.message.ApplyMessage;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseFragment;
import com.midaza.suichat.ui.modules.menu.LookupActivity;

import app.menu.actions.AddMenuPopup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactsFragment extends BaseFragment {
    private static final String TAG = "ContactsFragment";
    @BindView(R.id.contact_layout)
    public ContactLayout mContactLayout;
    private AddMenuPopup presenter;
    /**
     * Null means nothing is waiting; a newer message replaces one still pending.
     */
    private ApplyMessage pendingApplyMessage;

    private void onItemClick(int position, ContactItemBean contact) {
        if (isFinishing()) {
            return;
        }
        // getIndex() holds a view id for the three fixed rows; any other value is taken as an
        // ordinary contact and opens its profile with the argument 3.
        switch (contact.getIndex()) {
            case R.id.contact_group_notification:
                GroupNotificationActivity.start(getFragmentContext());
                break;
            case R.id.contact_my_groups:
                MyGroupsActivity.start(getFragmentContext());
                break;
            case R.id.contact_new_friend:
                NewFriendActivity.start(getFragmentContext());
                break;
            default:
                ProfileActivity.start(getFragmentContext(), contact, 3);
                break;
        }
    }

    public static ContactsFragment newInstance() {
        Bundle fragmentBundle = new Bundle();
        ContactsFragment fragment = new ContactsFragment();
        fragment.setArguments(fragmentBundle);
        return fragment;
    }

    private void refreshApplyInfo() {
        Log.d(TAG, "refreshApplyInfo: " + pendingApplyMessage);
        if (pendingApplyMessage == null) {
            return;
        }
        // The adapter can still be null before the list is set up; the message then stays pending
        // for a later resume, show or event.
        ContactAdapter adapter = mContactLayout.getContactListView().getAdapter();
        if (adapter != null) {
            adapter.setApplyMessage(pendingApplyMessage);
            // Cleared only after the adapter takes it, so the same message is not applied twice.
            pendingApplyMessage = null;
        }
    }

    private void refreshContacts() {
        // initDefault runs before the hand-off, so the message goes to the list as just
        // reinitialised.
        mContactLayout.initDefault();
        refreshApplyInfo();
    }

    private void onLookupClick(View v) {
        LookupActivity.start(getFragmentContext());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard prevents a second registration on the same instance, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        if (!isHidden) {
            refreshApplyInfo();
        }
    }

    /**
     * Because delivery is sticky, the last posted event is also handed over when onCreate
     * registers, so one posted before this fragment existed still arrives.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent<?> event) {
        if (event.getData() == null) {
            return;
        }
        Log.d(TAG, "onMessageEvent: isVisible=" + isVisible() + ", " + event);
        if (event.getWhat() == EventConstants.CODE_UNREAD_APPLY && event.getData() instanceof ApplyMessage) {
            this.pendingApplyMessage = (ApplyMessage) event.getData();
            // While hidden the message only waits; onHiddenChanged or onResume applies it later.
            if (isVisible()) {
                refreshApplyInfo();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshContacts();
    }

    @Override
    public void readArguments() {
        if (getArguments() != null) {
            ApplyMessage applyMessage = getArguments().getParcelable("extra_apply_message");
            if (applyMessage != null) {
                this.pendingApplyMessage = applyMessage;
                // Clearing the arguments after reading keeps the same message from being taken
                // again if readArguments runs once more.
                getArguments().clear();
            }
        }
    }

    @Override
    public void bindListeners() {
        mContactLayout.getTitleBar().setOnRightClickListener(v -> onLookupClick(v));
        mContactLayout.getContactListView().setOnItemClickListener((position, contact) -> onItemClick(position, contact));
    }

    public void onLookupButtonClick(View view) {
        LookupActivity.start(getFragmentContext());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_contacts;
    }
}
