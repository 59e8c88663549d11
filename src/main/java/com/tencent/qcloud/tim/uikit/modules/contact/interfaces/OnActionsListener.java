/*
 * Declares the callbacks a handler implements to react to actions on a contact or on a friend
 * application; the interface holds nine abstract methods and no state.
 */
package com.tencent.qcloud.tim.uikit.modules.contact.interfaces;

import android.view.View;

import com.tencent.qcloud.tim.uikit.bean.ApplyData;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;

public interface OnActionsListener {

    void onUserAvatar(ContactItemBean contact, View view);
    void onStartConversation(ContactItemBean contact);
    void onSendButtonClick(ContactItemBean contact);
    void onDealApply(ApplyData apply, boolean isAccept);
    void onDeleteFriend(ContactItemBean contact);
    /**
     * Takes the friend's id as a plain string instead of a ContactItemBean, so the handler must
     * find the contact itself.
     */
    void onUpdateFriendRemark(String id, String remark);

    void onStartMoments(ContactItemBean contact);
    void onStartMomentsPermission(ContactItemBean contact);

    void onReport(ContactItemBean contact);
}
