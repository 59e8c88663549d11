/*
 * The add-friend entry screen. It shows the current user's code and routes three taps: two go to
 * the shared search screen with source FROM_LOOKUP and a search kind, and one goes to the
 * phone-contacts screen.
 */
package com.midaza.suichat.ui.modules.menu;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;
import com.tencent.qcloud.tim.uikit.bean.UserInfo;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.account.AccountManager;
import com.tencent.qcloud.tim.uikit.component.router.RouteDistributor;

import app.menu.actions.LookupFinishListener;

/**
 * Add friends: search users by phone number, user code or nickname, search groups, or look for
 * friends among the phone's contacts. My own user code is shown for others to search.
 */
public class LookupActivity extends BaseActivity {
    /** Search source: everyone, not only my friends or groups. */
    private static final int FROM_LOOKUP = 2;

    @BindView(R.id.lookup_title_bar)
    public TitleBarLayout mTitleBar;
    @BindView(R.id.lookup_search)
    public TextView mSearchView;
    @BindView(R.id.lookup_my_code)
    public TextView mMyCodeView;

    public static void start(Context context) {
        Intent intent = new Intent(context, LookupActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_lookup;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        mTitleBar.setTitle(R.string.add_friend);
        mTitleBar.setOnLeftClickListener(new LookupFinishListener(this));
        UserInfo userInfo = AccountManager.instance().getUserInfo();
        // With no stored user info, the code part is empty.
        mMyCodeView.setText(getString(R.string.my_user_code, userInfo == null ? "" : userInfo.userCode));
    }

    @OnClick({R.id.lookup_search, R.id.lookup_find_group, R.id.lookup_contacts})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lookup_search:
                // The third argument selects what is searched: 1 from the search field, 2 from the
                // find-group entry below.
                RouteDistributor.navigateToSearch(this, FROM_LOOKUP, 1);
                break;
            case R.id.lookup_find_group:
                RouteDistributor.navigateToSearch(this, FROM_LOOKUP, 2);
                break;
            case R.id.lookup_contacts:
                ContactPersonActivity.start(this);
                break;
        }
    }
}
