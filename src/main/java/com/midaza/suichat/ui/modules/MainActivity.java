/*
 * Builds every tab page up front in initView and switches between them only through showTab, which
 * the radio group's check changes drive. Each page is added to the content container the first
 * time its tab is shown and is afterwards only hidden or shown, so a page keeps its state and
 * views across tab switches. The static starters decide what becomes of the task when this screen
 * comes up.
 */
package com.midaza.suichat.ui.modules;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.SparseArray;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;
import com.midaza.suichat.ui.modules.chat.ConversationFragment;
import com.midaza.suichat.ui.modules.contact.ProfileActivity;
import com.tencent.qcloud.tim.uikit.bean.LocalGroupInfo;
import com.tencent.qcloud.tim.uikit.bean.LocalUserInfo;
import com.tencent.qcloud.tim.uikit.modules.LocalizeHelper;
import com.midaza.suichat.ui.modules.contact.ContactsFragment;
import com.midaza.suichat.ui.modules.discovery.DiscoveryFragment;
import com.midaza.suichat.ui.modules.mine.MineFragment;

/**
 * The main screen: the tab bar for messages, contacts, discovery and mine above which the
 * checked tab's page shows.
 */
@Route(path = "/app/main")
public class MainActivity extends BaseActivity {

    @BindView(R.id.act_main_tab_group)
    public RadioGroup mTabGroup;

    /** The page of each tab, by the tab's id. */
    private final SparseArray<Fragment> mPages = new SparseArray<>();

    /**
     * Starts the main screen as the only one of a new task, as after logging in.
     */
    public static void startMainNewTask(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TASK, which needs NEW_TASK with it, first finishes every activity of the task, so
        // pressing back from here leaves the app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Closes the screens above the main screen and starts it afresh, as after a language change.
     */
    public static void startMainClearTop(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // Activities above an existing main screen in the task are finished. In the standard
        // launch mode the main screen itself is also finished and recreated, so its tabs are built
        // again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        // The keys are the radio button ids, so showTab can look a page up straight from
        // checkedId.
        mPages.put(R.id.act_main_tab_message, new ConversationFragment());
        mPages.put(R.id.act_main_tab_contact, new ContactsFragment());
        mPages.put(R.id.act_main_tab_discovery, DiscoveryFragment.newInstance(null, true));
        mPages.put(R.id.act_main_tab_mine, new MineFragment());
        mTabGroup.setOnCheckedChangeListener((group, checkedId) -> showTab(checkedId));
        // Shows the initially checked tab. If no tab is checked, the id is -1, no page matches,
        // and nothing is added.
        showTab(mTabGroup.getCheckedRadioButtonId());
    }

    /** The + menu's scan (request 257) opens the scanned user's or group's profile, as the old lookup does. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data, or with no such extra, leaves result null, which matches neither
        // branch.
        Parcelable result = data == null ? null : data.getParcelableExtra("extra_coded_result");
        if (requestCode == 257 && result instanceof LocalUserInfo) {
            // A scanned user or group is first converted to the uikit's friend or group info; any
            // other request code or result type is ignored.
            ProfileActivity.start(this, LocalizeHelper.convertFriendInfo((LocalUserInfo) result), 4);
        } else if (requestCode == 257 && result instanceof LocalGroupInfo) {
            ProfileActivity.start(this, LocalizeHelper.convertGroupInfo((LocalGroupInfo) result), 4);
        }
    }

    private void showTab(int tabId) {
        FragmentManager manager = getSupportFragmentManager();
        Fragment page = mPages.get(tabId);
        FragmentTransaction transaction = manager.beginTransaction();
        // The pages stay added and are only hidden: they register on EventBus once and their
        // requests answer into views that must still be there.
        for (int i = 0; i < mPages.size(); i++) {
            // Only added pages can be hidden, so pages that were never shown are skipped.
            if (mPages.valueAt(i) != page && mPages.valueAt(i).isAdded()) {
                transaction.hide(mPages.valueAt(i));
            }
        }
        // A page already added is shown again rather than added twice; a tab id with no page
        // changes nothing except the hiding.
        if (page != null && page.isAdded()) {
            transaction.show(page);
        } else if (page != null) {
            transaction.add(R.id.act_main_content, page);
        }
        // Lets the commit go through after the state has been saved; a switch made then can be
        // lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }
}
