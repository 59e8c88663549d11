/*
 * Settings screen that opens sub-screens (language, font, group send, about, password, skin) and
 * itself handles cache clearing, chat-history deletion and logout. initView fills in the cache
 * size, language name and current skin name, and initData hides the logout row when the starter
 * passed true under "extra_data". Cache and history clearing are confirmed in a dialog, show a
 * loading indicator, do their work on the ThreadHelper executor and report back through
 * BackgroundTasks after 200 ms. The skin name is reloaded from the server whenever a
 * CODE_UPDATE_USERINFO event is delivered.
 */
package com.midaza.suichat.ui.modules.mine.setting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.conversation.ConversationManager;
import com.tencent.qcloud.tim.uikit.component.LineControllerView;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.account.AccountManager;
import com.tencent.qcloud.tim.uikit.component.account.LoginManagerKit;
import com.tencent.qcloud.tim.uikit.component.dialog.TUIKitDialog;
import com.tencent.qcloud.tim.uikit.component.eventbus.EventConstants;
import com.tencent.qcloud.tim.uikit.component.eventbus.MessageEvent;
import com.tencent.qcloud.tim.uikit.component.language.MultiLanguageManager;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.api.ConfigAPI;
import com.tencent.qcloud.tim.uikit.component.network.result.SkinData;
import com.tencent.qcloud.tim.uikit.utils.BackgroundTasks;
import com.tencent.qcloud.tim.uikit.utils.FileUtil;
import com.tencent.qcloud.tim.uikit.utils.ThreadHelper;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MySettingActivity extends BaseActivity {

    @BindView(R.id.act_setting_clear_cache_root)
    public LineControllerView root_cache;
    @BindView(R.id.act_setting_skin_root)
    public LineControllerView root_skin;
    @BindView(R.id.act_setting_title_bar)
    public TitleBarLayout mTitleBarLayout;
    @BindView(R.id.act_setting_disturb_root)
    public LineControllerView root_disturb;
    @BindView(R.id.act_setting_logout_root)
    public LineControllerView root_logout;
    @BindView(R.id.act_setting_language_root)
    public LineControllerView root_language;

    /**
     * hideLogout is read back in initData; false, or no extra at all, leaves the logout row
     * visible.
     */
    public static void start(Activity context, boolean hideLogout) {
        Intent starter = new Intent(context, MySettingActivity.class);
        starter.putExtra("extra_data", hideLogout);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_setting;
    }

    @Override
    public void initView() {
        mTitleBarLayout.setTitle(R.string.setting_text);
        mTitleBarLayout.setOnLeftClickListener(this::onBackClick);
        refreshCacheSize();
        refreshLanguageName();
        loadSkinList();
    }

    /**
     * sticky = true also delivers an event posted before subscription, so if one is held, the skin
     * list loads again right after initView's call; events with other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(MessageEvent<?> event) {
        // CODE_UPDATE_USERINFO: the skin was changed
        if (event.getWhat() == EventConstants.CODE_UPDATE_USERINFO) {
            loadSkinList();
        }
    }


    @Override
    public void initData() {
        Intent intent = getIntent();
        boolean isHideLogout = intent.getBooleanExtra("extra_data", false);
        // GONE, not INVISIBLE, so the hidden row takes no space in the layout.
        root_logout.setVisibility(isHideLogout ? View.GONE : View.VISIBLE);
    }

    @OnClick({R.id.act_setting_about_root, R.id.act_setting_clear_cache_root,
        R.id.act_setting_logout_root, R.id.act_setting_login_password_forget_root,
        R.id.act_setting_login_password_modify_root, R.id.act_setting_sign_out_btn,
        R.id.act_setting_skin_root, R.id.act_setting_group_message_root, R.id.act_setting_font_root,
        R.id.act_setting_clear_chat_history_root, R.id.act_setting_language_root,
        R.id.act_setting_disturb_root})
    public void onViewClick(View view) {
        // The logout row and the sign-out button open the same dialog with different titles, and
        // its confirm button calls logoutAccount in both cases.
        switch (view.getId()) {
        case R.id.act_setting_language_root:
            LanguageSettingActivity.start(this);
            break;
        case R.id.act_setting_font_root:
            ChatFontActivity.launch(this);
            break;
        case R.id.act_setting_group_message_root:
            GroupSendActivity.start(this);
            break;
        case R.id.act_setting_about_root:
            AboutActivity.launch(this);
            break;
        case R.id.act_setting_clear_cache_root:
            showClearCacheDialog();
            break;
        case R.id.act_setting_clear_chat_history_root:
            showClearChatHistoryDialog();
            break;
        case R.id.act_setting_login_password_forget_root:
            // 1 and 2 are passed unchanged to PasswordSettingActivity for the forget and modify
            // rows.
            PasswordSettingActivity.start(this, 1);
            break;
        case R.id.act_setting_login_password_modify_root:
            PasswordSettingActivity.start(this, 2);
            break;
        case R.id.act_setting_logout_root:
            showConfirmDialog(getString(R.string.msg_logout));
            break;
        case R.id.act_setting_sign_out_btn:
            showConfirmDialog(getString(R.string.login_out_confirm_prompt));
            break;
        case R.id.act_setting_skin_root:
            SkinSettingActivity.start(this);
            break;
        }
    }

    private void onClearCacheClick(View view) {
        startClearCache();
    }

    private void onClearChatHistoryClick(View view) {
        startClearChatHistory();
    }

    /**
     * Runs on the ThreadHelper executor. Each conversation in the manager's list is deleted in
     * turn; with an empty list, the loop is skipped and only the completion is posted.
     */
    private void deleteAllConversations() {
        ConversationManager manager = ConversationManager.getInstance();
        List<TIMConversation> conversationList = manager.getConversationList();

        for (TIMConversation conversation : conversationList) {
            // 删除会话
            manager.deleteConversation(conversation.getType(), conversation.getPeer());
        }

        // onRecordsCleared hides loading and shows a toast, so it is posted through
        // BackgroundTasks instead of being called on the worker thread.
        BackgroundTasks.getInstance().postDelayed(() -> {
            onRecordsCleared();
        }, 200);
    }

    private void onTitleBackClick(View view) {
        finish();
    }

    /**
     * 退出当前账号按钮点击事件
     *
     * @param view 控件View
     */
    private void logoutAccount(View view) {
        // Logout is started first; the toast and finish follow at once without waiting for it.
        LoginManagerKit.instance().logout(this);

        ToastUtil.toastLongMessage(R.string.msg_account_deactivate);
        finish();
    }

    /**
     * 聊天记录清除完毕
     */
    private void onRecordsCleared() {
        hideLoading();
        ToastUtil.toastLongMessage(R.string.msg_clear_records_success);
        // The sticky post keeps the event for subscribers that register later as well as for those
        // already registered.
        MessageEvent event = MessageEvent.obtain(EventConstants.CODE_CLEAR_RECORDS);
        EventBus.getDefault().postSticky(event);
    }

    private void onCacheCleared() {
        hideLoading();
        refreshCacheSize();
        ToastUtil.toastShortMessage(R.string.clear_cache_success);
    }

    private void showConfirmDialog(final String title) {
        // A dialog is not shown for an activity that is already finishing.
        if (isFinishing()) {
            return;
        }
        TUIKitDialog dialog =
            new TUIKitDialog(this)
                .builder()
                .setCancelable(true)
                .setCancelOutside(false)
                .setTitle(title)
                .setDialogWidth(0.85f)
                .setPositiveButton(getString(R.string.confirm), v -> {
                    logoutAccount(v);
                })
                .setNegativeButton(getString(R.string.cancel), v -> {
                });
        dialog.show();
    }

    private void refreshCacheSize() {
        try {
            // getCacheSize returns display text; if it throws, the row keeps its previous content
            // and only the stack trace is printed.
            String cacheDirSize = FileUtil.getCacheSize(getApplicationContext());
            root_cache.setContent(cacheDirSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshLanguageName() {
        String languageName = MultiLanguageManager.getAppLanguageName(this);
        root_language.setContent(languageName);
    }

    /**
     * The loading indicator shown here is hidden in onCacheCleared or on failure.
     */
    private void startClearCache() {
        showLoading();
        // Clearing runs off the UI thread; clearCacheInBackground hides the indicator on both of
        // its paths.
        ThreadHelper.INST.execute(this::clearCacheInBackground);
    }

    private void showClearCacheDialog() {
        TUIKitDialog dialog =
            new TUIKitDialog(this)
                .builder()
                .setCancelable(true)
                .setCancelOutside(true)
                .setTitle(getString(R.string.title_clear_cache))
                .setDialogWidth(0.75f)
                .setPositiveButton(getString(R.string.confirm), v -> {
                    startClearCache();
                })
                .setNegativeButton(getString(R.string.cancel), v -> {
                });
        dialog.show();
    }

    private void showClearChatHistoryDialog() {
        TUIKitDialog dialog =
            new TUIKitDialog(this)
                .builder()
                .setCancelable(true)
                .setCancelOutside(true)
                .setTitle(getString(R.string.clear_chat_history_confirm))
                .setDialogWidth(0.75f)
                .setPositiveButton(getString(R.string.confirm), v -> {
                    startClearChatHistory();
                })
                .setNegativeButton(getString(R.string.cancel), v -> {
                });
        dialog.show();
    }

    private void startClearChatHistory() {
        showLoading();
        // Deletion runs on the executor, and the indicator is hidden in onRecordsCleared.
        ThreadHelper.INST.execute(this::deleteAllConversations);
    }

    private void loadSkinList() {
        // Shown here and hidden first in both callbacks, so each call to loadSkinList is paired
        // with one hide.
        showLoading();

        ConfigAPI.getSkinList(new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastShortMessage(R.string.msg_network_error);
            }

            @Override
            public void onSuccess(BaseResult result) {
                hideLoading();
                // result.data is parsed as a JSON list of SkinData. Every entry whose color equals
                // the logged-in user's color sets the row text, so with duplicates the last match
                // wins and with no match the row is unchanged.
                if (result.isSuccess()) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<SkinData>>() {
                    }.getType();
                    List<SkinData> skinList = gson.fromJson(result.data, type);
                    for (SkinData skinData : skinList) {
                        if (skinData.color.equals(AccountManager.instance().getUserInfo().color)) {
                            root_skin.setContent(skinData.name);
                        }
                    }
                } else {
                    // A response that is not successful shows the server's message instead of the
                    // generic network error.
                    ToastUtil.toastShortMessage(result.msg);
                }
            }
        });
    }

    /**
     * Runs on the ThreadHelper executor. Completion is posted only when clearCache returns true;
     * otherwise the loading indicator is hidden and the failure shown.
     */
    private void clearCacheInBackground() {
        if (FileUtil.clearCache(getApplicationContext())) {
            BackgroundTasks.getInstance().postDelayed(this::onCacheCleared, 200);
        } else {
            // The failure path is posted at once, with no delay, since it has no cache size to
            // refresh.
            BackgroundTasks.getInstance().runOnUiThread(() -> {
                hideLoading();
                ToastUtil.toastShortMessage(R.string.action_failed);
            });
        }
    }

    public void onBackClick(View view) {
        finish();
    }
}
