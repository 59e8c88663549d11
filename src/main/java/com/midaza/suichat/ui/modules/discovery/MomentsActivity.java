/*
 * Hosts a DiscoveryFragment for the user id given to start, and finishes at once when that id is
 * null or empty.
 */
package com.midaza.suichat.ui.modules.discovery;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;

public class MomentsActivity extends BaseActivity {

    public static void start(Context context, String userId) {
        Intent intent = new Intent(context, MomentsActivity.class);
        intent.putExtra("extra_user_id", userId);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        String userId = getIntent().getStringExtra("extra_user_id");
        if(!TextUtils.isEmpty(userId)) {
            // A screen recreated after a configuration change already has its restored fragment.
            if (getSupportFragmentManager().findFragmentById(R.id.fl_container) != null) {
                return;
            }
            DiscoveryFragment fragment = DiscoveryFragment.newInstance(userId, false);
            // commitAllowingStateLoss commits even after the activity state has been saved instead
            // of throwing.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment).commitAllowingStateLoss();
        } else {
            finish();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_container;
    }

    @Override
    public int statusBarType() {
        return 0;

    }

}
