/*
 * Lets the user pick message recipients from two pickers, one for friends and one for groups, and
 * then opens the group message screen with the combined set. Each picker is started with its
 * current selection and returns a map of contacts keyed by id under "extra_data". onActivityResult
 * replaces the matching map and rebuilds allMembers as the union of both; on equal keys the group
 * entry overwrites the friend entry. The confirm button shows the combined count and will not
 * continue while it is zero.
 */
package com.midaza.suichat.ui.modules.mine.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.widgets.skin.SkinTextView;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;
import com.midaza.suichat.ui.modules.discovery.FriendsSelectActivity;

import java.util.HashMap;
import java.util.Map;

public class GroupSendActivity extends BaseActivity {

  @BindView(R.id.act_group_send_title_bar)
  public TitleBarLayout mTitleBarLayout;
  @BindView(R.id.group_send_confirm_btn)
  public SkinTextView txt_confirm;
  /**
   * Latest selection returned for request code 512, keyed by contact id.
   */
  private Map<String, ContactItemBean> friendsMembers = new HashMap<>();
  /**
   * Latest selection returned for request code 768.
   */
  private Map<String, ContactItemBean> groupMembers = new HashMap<>();
  /**
   * Union of the two maps, rebuilt after each result; this is what the confirm button counts and
   * passes on.
   */
  private Map<String, ContactItemBean> allMembers = new HashMap<>();

  @Override
  public int getLayoutId() {
    return R.layout.activity_group_send;
  }

  @Override
  public void initView() {
    mTitleBarLayout.setOnLeftClickListener(this::onBackClick);
    mTitleBarLayout.setTitle(R.string.choose_recipient);
  }
  private void onCancelClick(View view) {
    finish();
  }

  /**
   * Joins the keys of allMembers with commas in HashMap iteration order, so ids a and b may give
   * "a,b" or "b,a"; with no members it returns an empty string.
   */
  private String getSelectedIds() {
    StringBuilder ids = new StringBuilder();
    for (String id : allMembers.keySet()) {
      if (ids.length() > 0) {
        ids.append(",");
      }
      ids.append(id);
    }
    return ids.toString();
  }


  public static void start(Activity context) {
    Intent starter = new Intent(context, GroupSendActivity.class);
    context.startActivity(starter);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 512) {
      // result of the friends picker
      if (data == null) {
        return;
      }
      Bundle bundle = data.getExtras();
      Map<String, ContactItemBean> contacts = (Map<String, ContactItemBean>) bundle.getSerializable("extra_data");
      // The returned map is the picker's whole selection, so the old map is cleared rather than
      // merged; deselected contacts therefore disappear.
      friendsMembers.clear();
      friendsMembers.putAll(contacts);
    } else if (requestCode == 768) {
      // result of the group picker
      if (data == null) {
        return;
      }
      Bundle bundle = data.getExtras();
      Map<String, ContactItemBean> contacts = (Map<String, ContactItemBean>) bundle.getSerializable("extra_data");
      groupMembers.clear();
      groupMembers.putAll(contacts);
    }

    // Reached for any request code once data is non-null. Example: 3 friends and 2 group members
    // sharing one id give 4 keys, so the button reads next_step followed by "(4)".
    allMembers.clear();
    allMembers.putAll(friendsMembers);
    allMembers.putAll(groupMembers);
    txt_confirm.setText(getString(R.string.next_step) + "(" + allMembers.size() + ")");

  }

  @Override
  public void initData() {

  }

  @OnClick({R.id.act_group_send_one_layout, R.id.act_group_send_two_layout, R.id.group_send_confirm_btn})
  public void onViewClick(View view) {

    switch (view.getId()) {
      case R.id.act_group_send_one_layout:
        // The 2 is forwarded to FriendsSelectActivity unchanged, together with the current friend
        // selection.
        FriendsSelectActivity.start(this, 2, friendsMembers);
        break;
      case R.id.act_group_send_two_layout:
        // The current group selection is passed in, and the result comes back through
        // onActivityResult.
        GroupSelectActivity.launchForResult(this, groupMembers);
        break;
      case R.id.group_send_confirm_btn:
        // With nothing selected, a toast is shown and the message screen is not opened.
        if (allMembers.size() == 0) {
          ToastUtil.toastShortMessage(R.string.msg_group_send);
          return;
        }
        GroupMessageActivity.launch(GroupSendActivity.this, allMembers);
        break;
    }
  }
  public void onBackClick(View view) {
    finish();
  }

}
