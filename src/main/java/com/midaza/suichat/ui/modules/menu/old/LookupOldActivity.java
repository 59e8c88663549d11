/*
 * Entry screen for finding a friend or a group, either by search or by scanning a code. A radio
 * group holds the search mode as 1 for friends or 2 for groups, starting from the "isGroup" launch
 * extra. Tapping the search field opens SearchOldActivity in that mode. A scan result returned
 * under request code 257 becomes a ContactItemBean and opens ProfileActivity.
 */
package com.midaza.suichat.ui.modules.menu.old;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.tencent.qcloud.tim.uikit.bean.LocalGroupInfo;
import com.tencent.qcloud.tim.uikit.bean.LocalUserInfo;
import com.tencent.qcloud.tim.uikit.modules.LocalizeHelper;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;
import com.midaza.suichat.components.base.BaseAppLication;
import com.midaza.suichat.ui.modules.contact.ProfileActivity;
import com.midaza.suichat.ui.modules.menu.MyCaptureActivity;

public class LookupOldActivity extends BaseActivity {

    @BindView(R.id.radioGroup_add_more)
    public RadioGroup radioGroupAddMore;
    @BindView(R.id.et_add_more)
    public TextView etAddMore;
    @BindView(R.id.icon_scan)
    public ImageView iconScan;
    @BindView(R.id.tv_scan)
    public TextView tvScan;
    @BindView(R.id.rl_scan)
    public RelativeLayout rlScan;
    /**
     * 1 means friend search and 2 means group search; set in initView and kept in step with the
     * radio group.
     */
    private int searchType;
    private boolean isGroup;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_more_old;
    }

    @Override
    public void initView() {
        isGroup = getIntent().getBooleanExtra("isGroup", false);
        radioGroupAddMore.check(isGroup ? R.id.rb_find_group : R.id.rb_find_friend);
        // Set directly here as well as through the listener, which is attached only after check()
        // runs and so does not see the initial selection.
        searchType = isGroup ? 2 : 1;
        radioGroupAddMore.setOnCheckedChangeListener((group, checkedId) -> {
            onSearchTypeChanged(group, checkedId);
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 257) {
            // Returns early when the result has no Intent or no extras.
            if (data == null || data.getExtras() == null) {
                return;
            }
            // The scanned result may be either a user or a group. Each is converted to a
            // ContactItemBean by its own LocalizeHelper method, and any other type is ignored.
            Parcelable parcelable = data.getExtras().getParcelable("extra_coded_result");
            ContactItemBean contactBean;
            if (parcelable instanceof LocalUserInfo) {
                LocalUserInfo userInfo = (LocalUserInfo) parcelable;
                contactBean = LocalizeHelper.convertFriendInfo(userInfo);
            } else if (parcelable instanceof LocalGroupInfo) {
                LocalGroupInfo groupInfo = (LocalGroupInfo) parcelable;
                contactBean = LocalizeHelper.convertGroupInfo(groupInfo);
            } else {
                return;
            }
            // Opens the profile screen for the converted contact, passing 4 as its third argument.
            ProfileActivity.start(this, contactBean, 4);
        }
    }

    @OnClick({R.id.et_add_more, R.id.iv_add_more, R.id.rl_scan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.et_add_more:
                // Starts the search screen with 0 and the current searchType, so the radio choice
                // decides friend or group lookup.
                SearchOldActivity.start(this, 0, searchType);
                break;
            case R.id.iv_add_more:
                finish();
                break;
            case R.id.rl_scan:
                MyCaptureActivity.start(this);
                break;
        }
    }

    private void onSearchTypeChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_find_friend:
                searchType = 1;
                break;
            case R.id.rb_find_group:
                searchType = 2;
                break;
            // Other ids leave searchType unchanged.
            default:
                break;
        }
    }

    public static void start(Context cxt, boolean isGroup) {
        // The Intent is built on the application instance, and FLAG_ACTIVITY_NEW_TASK lets cxt
        // start it even when it is not an Activity.
        Intent intent = new Intent(BaseAppLication.instance, LookupOldActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isGroup", isGroup);
        cxt.startActivity(intent);

    }

}
