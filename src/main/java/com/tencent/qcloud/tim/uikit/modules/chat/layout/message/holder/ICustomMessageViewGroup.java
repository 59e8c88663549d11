/*
 * Declares what a message row offers custom messages: a slot inside its bubble, a slot that
 * replaces the whole row, and the bubble's content container.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;
import android.view.ViewGroup;

/**
 * A message row whose content a custom message may replace: its own view in the bubble, or a
 * view in place of the whole row.
 */
public interface ICustomMessageViewGroup {

    void addMessageContentView(View messageView);

    void addMessageItemView(View itemView);

    ViewGroup getContentLayout();
}
