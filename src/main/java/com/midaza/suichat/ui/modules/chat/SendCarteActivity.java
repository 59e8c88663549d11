/*
 * Lets the user pick one friend and sends that friend's card into the current chat through the
 * server. start packs the chat type and IM id, initData reads them, and initView wires the friend
 * list so that a tap calls sendCarte with the picked contact. A successful send closes the screen;
 * a refused one leaves it open so another friend can be picked.
 */
package com.midaza.suichat.ui.modules.chat;

import android.app.Activity;
import android.content.Intent;

import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.api.CustomAPI;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactListView;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;

/**
 * Picks a friend from the list and sends the friend's card into the chat.
 */
public class SendCarteActivity extends BaseActivity {
    private int chatType;
    private String txCode;

    public ContactListView mContactList;

    /** chatType is the chat's conversation type, txCode the chat (IM id). */
    public static void start(Activity activity, int chatType, String txCode) {
        Intent intent = new Intent(activity, SendCarteActivity.class);
        intent.putExtra("extra_type", chatType);
        intent.putExtra("extra_tx_code", txCode);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_send_carte;
    }

    @Override
    public void initData() {
        // Falls back to 1 when the extra is missing.
        chatType = getIntent().getIntExtra("extra_type", 1);
        txCode = getIntent().getStringExtra("extra_tx_code");
    }

    @Override
    public void initView() {
        TitleBarLayout titleBar = findViewById(R.id.send_carte_title_bar);
        titleBar.setTitle(R.string.custom_action_card);
        titleBar.setOnLeftClickListener(v -> finish());
        mContactList = findViewById(R.id.send_carte_contact_list);
        // Each tap sends at once, with no confirmation step in between.
        mContactList.setOnItemClickListener((position, contact) -> sendCarte(contact));
        // Loads friends into the list; taps arrive through the listener set above.
        mContactList.loadDataSource(ContactListView.FRIEND_LIST);
    }

    private void sendCarte(ContactItemBean contact) {
        showLoading();
        // contact.getId() names the friend whose card is sent, and txCode with chatType names the
        // chat it goes into.
        CustomAPI.sendCarte(txCode, chatType, contact.getId(), new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                // Transport errors show a fixed network message, not the exception text.
                ToastUtil.toastShortMessage(R.string.msg_network_error);
            }

            @Override
            public void onSuccess(BaseResult result) {
                hideLoading();
                // A reply can arrive without a transport error and still be refused. In that case
                // the server's msg is shown and the screen stays open.
                if (result.isSuccess()) {
                    ToastUtil.toastShortMessage(R.string.msg_send_success);
                    finish();
                } else {
                    ToastUtil.toastShortMessage(result.msg);
                }
            }
        });
    }
}
