/*
 * Applies the chat message list's look by writing fixed values into the shared
 * MessageLayoutUI.Properties singleton, covering avatars, bubbles, name and content text, and tips
 * and time labels. Only the content font size is read at run time, from shared preferences.
 */
package com.tencent.qcloud.tim.uikit.config;

import android.view.View;

import com.tencent.RxRetrofitHttp.api.BaseConstants;
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.TXApplication;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayoutUI;

import lib.common.utils.ResUtils;

/**
 * 消息界面的样式/配置
 */
public class MessageUIConfigs {

    /**
     * 配置样式属性
     */
    public static void setupProperties() {
        // Every setter writes into this one shared instance, so whatever later reads
        // Properties.getInstance() sees these values, and calling the method again reapplies them.
        MessageLayoutUI.Properties instance = MessageLayoutUI.Properties.getInstance();
        instance.setAvatarRadius(8);
        instance.setAvatarSize(new int[] {40, 40});
        instance.setAvatar(R.drawable.default_head);
        instance.setRightBubble(ResUtils.getDrawable(R.drawable.chat_bubble_myself));
        instance.setLeftBubble(ResUtils.getDrawable(R.drawable.chat_other_bg));
        instance.setNameFontSize(12);
        instance.setNameFontColor(ResUtils.getColor(R.color.main_text9));
        instance.setLeftNameVisibility(View.VISIBLE);
        instance.setRightNameVisibility(View.VISIBLE);
        // The size is read from app preferences under CHAT_Font_size and falls back to 16 when
        // nothing is stored, so a newly saved size takes effect on the next call.
        instance.setChatContextFontSize(SharedPreferencesUtils.getInt(TXApplication.getAppContext(), BaseConstants.CHAT_Font_size, 16));
        instance.setRightChatContentFontColor(ResUtils.getColor(R.color.white));
        instance.setLeftChatContentFontColor(ResUtils.getColor(R.color.color_black_1F));
        instance.setTipsMessageBubble(null);
        instance.setTipsMessageFontSize(13);
        instance.setTipsMessageFontColor(ResUtils.getColor(R.color.main_text9));
        instance.setChatTimeBubble(null);
        instance.setChatTimeFontSize(13);
        instance.setChatTimeFontColor(ResUtils.getColor(R.color.main_text9));
    }

}
