/*
 * Shows one conversation. The extras must carry a ChatInfo under "chatInfo", and handleIntent then
 * puts a ChatFragment into the empty_view container, giving it the whole extras bundle as its
 * arguments. The same path runs from initView and again from onNewIntent, so a fresh intent
 * replaces the fragment on screen. Without extras or without a ChatInfo it goes to
 * handleMissingArguments. When the login status is not 1 it goes to handleNotLoggedIn instead.
 */
package com.midaza.suichat.ui.modules.chat;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.component.media.ScreenshotListenManager;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;

@Route(path = "/app/chat")
public class ChatActivity
        extends BaseActivity {
    private ChatFragment chatFragment;

    private void handleIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            handleMissingArguments();
            return;
        }
        ChatInfo chatInfo = (ChatInfo) bundle.getSerializable("chatInfo");
        if (chatInfo == null) {
            handleMissingArguments();
            return;
        }
        if (V2TIMManager.getInstance().getLoginStatus() == 1) {
            chatFragment = new ChatFragment();
            chatFragment.setArguments(bundle);
            // commitAllowingStateLoss lets the replace go through even when it runs after the
            // activity state was saved, as a call from onNewIntent can.
            getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, chatFragment).commitAllowingStateLoss();
        } else {
            handleNotLoggedIn(bundle);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        handleIntent(getIntent());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (chatFragment != null) {
            // Results reach the activity first and are passed on to the fragment; while no
            // fragment exists they are dropped.
            chatFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ScreenshotListenManager.instance().stopListening();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }
}
