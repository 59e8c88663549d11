/*
 * Lists the phone's contacts and turns a tapped contact into a friend application. initView
 * requests the contacts permission if it is missing. loadContacts then runs either at once or when
 * the permission answer returns; it fills the shared contacts list the adapter wraps and shows the
 * empty view when nothing was read. A tap formats the number and asks the server for a matching
 * user, and on a match opens FriendSendApplyActivity with that user's id and apply type "1".
 */
package com.midaza.suichat.ui.modules.menu;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloud.tim.uikit.bean.PhoneDto;
import com.tencent.qcloud.tim.uikit.bean.PhoneUserDto;
import com.tencent.qcloud.tim.uikit.component.EmptyLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.network.ResultWrapper;
import com.tencent.qcloud.tim.uikit.component.network.api.UserAPI;
import com.tencent.qcloud.tim.uikit.utils.StringUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import app.menu.actions.ContactPersonAdapter;
import app.menu.actions.ContactPersonFinishListener;

/**
 * The phone's contacts (read with the user's permission). Tapping one asks the server whether the
 * number has an account; if so, a friend application to that user opens.
 */
public class ContactPersonActivity extends BaseActivity {
    /**
     * Request code that ties the permission request to onRequestPermissionsResult.
     */
    private static final int REQUEST_CONTACTS = 1;

    @BindView(R.id.contact_person_title_bar)
    public TitleBarLayout mTitleBar;
    @BindView(R.id.contact_person_list)
    public ListView mListView;
    @BindView(R.id.contact_person_empty)
    public EmptyLayout mEmptyLayout;

    /**
     * The adapter is built on this same list, so loadContacts changes it in place and then
     * notifies the adapter instead of handing over a new list.
     */
    private final List<PhoneDto> contacts = new ArrayList<>();
    private ContactPersonAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ContactPersonActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_person;
    }

    @Override
    public void initData() {
        // Wraps the contacts list itself, not a copy of it.
        adapter = new ContactPersonAdapter(contacts);
    }

    @Override
    public void initView() {
        mTitleBar.setTitle(R.string.phone_contacts);
        mTitleBar.setOnLeftClickListener(new ContactPersonFinishListener(this));
        mListView.setAdapter(adapter);
        // The tapped row's PhoneDto comes from the adapter at that position.
        mListView.setOnItemClickListener((parent, view, position, id) -> checkUser(adapter.getItem(position)));
        // With the permission already granted, contacts load now. Otherwise loading waits for the
        // answer in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CONTACTS) {
            // Loads whether or not the permission was granted. loadContacts checks the permission
            // itself, so a refusal ends with an empty list and the empty view shown.
            loadContacts();
        }
    }

    private void loadContacts() {
        // Cleared first so that a reload doesn't duplicate entries.
        contacts.clear();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            // Queries phone-number rows with only name and number, sorted by display name, so a
            // contact with two numbers yields two rows. try-with-resources closes the cursor.
            try (Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)) {
                // The null check covers a query that returns no cursor. Column 0 is the name and
                // column 1 the number, in projection order.
                while (cursor != null && cursor.moveToNext()) {
                    contacts.add(new PhoneDto(cursor.getString(0), cursor.getString(1)));
                }
            }
        }
        adapter.notifyDataSetChanged();
        mEmptyLayout.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void checkUser(PhoneDto contact) {
        showLoading();
        // StringUtil.formatPhone normalizes the number before the lookup.
        UserAPI.checkUserExist(StringUtil.formatPhone(contact.getTelPhone()), new SimpleCallBack<ResultWrapper<PhoneUserDto>>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastShortMessage(R.string.msg_network_error);
            }

            @Override
            public void onSuccess(ResultWrapper<PhoneUserDto> result) {
                hideLoading();
                // A successful reply with no data means no account was found, and the server
                // message is shown instead.
                if (result.isSuccess() && result.data != null) {
                    // Passes the user's numeric id as a String with apply type "1", the friend
                    // case.
                    FriendSendApplyActivity.start(ContactPersonActivity.this, String.valueOf(result.data.id), "1", result.data.txCode);
                } else {
                    ToastUtil.toastShortMessage(result.msg);
                }
            }
        });
    }
}
