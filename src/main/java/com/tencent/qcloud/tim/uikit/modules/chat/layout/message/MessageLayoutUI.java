/*
 * Holds one style record, Properties, shared by the whole process, beside an abstract RecyclerView
 * base for the message list whose constructors only pass through to RecyclerView. Every row holder
 * takes the same Properties instance through getInstance when it is created, and reads its fields
 * each time it binds a message. A setter call therefore changes rows bound afterwards, not rows
 * already on screen until they are bound again. Integer fields left at zero and drawables left
 * null make the holders keep the layout's own look.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The message list's view and its look: Properties is one shared set of avatar, bubble, name,
 * text, tip and time styles that every message row reads (MessageUIConfigs fills it).
 */
public abstract class MessageLayoutUI extends RecyclerView {

    public MessageLayoutUI(Context context) {
        super(context);
    }

    public MessageLayoutUI(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A plain mutable record whose setters do no checks. Any value, negative sizes included, is
     * stored as given and interpreted by the row holders.
     */
    public static class Properties {
        /**
         * Created eagerly when the class loads, so getInstance never returns null and all callers
         * share this one object.
         */
        private static final Properties sInstance = new Properties();

        /**
         * MessageContentHolder rounds the avatar's corners only for a value above zero, converting
         * the value from dp to pixels first.
         */
        private int avatarRadius;
        /**
         * Used only when it holds exactly two entries; any other length leaves the avatar view at
         * its layout size. Example: {40, 40} sets both width and height to the pixel value that
         * ResUtils.dp2px gives for 40.
         */
        private int[] avatarSize;
        private int avatar;
        /**
         * Left null, my messages use the layout's own bubble resource. Otherwise each row gets its
         * own copy made through the drawable's constant state, so rows never share one drawable
         * instance.
         */
        private Drawable rightBubble;
        private Drawable leftBubble;
        private int nameFontSize;
        private int nameFontColor;
        /**
         * Passed straight to setVisibility on the name view of others' messages, so it takes
         * View.VISIBLE, INVISIBLE or GONE. The default zero equals View.VISIBLE, so names show.
         */
        private int leftNameVisibility;
        /**
         * Same rule as leftNameVisibility, applied to the name view of my own messages.
         */
        private int rightNameVisibility;
        private int chatContextFontSize;
        private int rightChatContentFontColor;
        private int leftChatContentFontColor;
        private Drawable tipsMessageBubble;
        private int tipsMessageFontSize;
        private int tipsMessageFontColor;
        /**
         * Unlike the message bubbles, this drawable is set as it is on every time line, without a
         * copy for each row.
         */
        private Drawable chatTimeBubble;
        /**
         * The time line's size is applied in sp. The name size goes through setTextSize(int),
         * which also uses sp.
         */
        private int chatTimeFontSize;
        private int chatTimeFontColor;

        public static Properties getInstance() {
            return sInstance;
        }

        /** dp; 0 keeps square avatars. */
        public int getAvatarRadius() {
            return avatarRadius;
        }

        public void setAvatarRadius(int avatarRadius) {
            this.avatarRadius = avatarRadius;
        }

        /** {width, height} in dp, or null for the layout's size. */
        public int[] getAvatarSize() {
            return avatarSize;
        }

        public void setAvatarSize(int[] avatarSize) {
            this.avatarSize = avatarSize;
        }

        /** The default avatar's drawable, 0 for the layout's. */
        public int getAvatar() {
            return avatar;
        }

        public void setAvatar(int avatar) {
            this.avatar = avatar;
        }

        public Drawable getRightBubble() {
            return rightBubble;
        }

        public void setRightBubble(Drawable rightBubble) {
            this.rightBubble = rightBubble;
        }

        public Drawable getLeftBubble() {
            return leftBubble;
        }

        public void setLeftBubble(Drawable leftBubble) {
            this.leftBubble = leftBubble;
        }

        /** sp; 0 for the layout's. Colors: 0 for the layout's. */
        public int getNameFontSize() {
            return nameFontSize;
        }

        public void setNameFontSize(int nameFontSize) {
            this.nameFontSize = nameFontSize;
        }

        public int getNameFontColor() {
            return nameFontColor;
        }

        public void setNameFontColor(int nameFontColor) {
            this.nameFontColor = nameFontColor;
        }

        public int getLeftNameVisibility() {
            return leftNameVisibility;
        }

        public void setLeftNameVisibility(int leftNameVisibility) {
            this.leftNameVisibility = leftNameVisibility;
        }

        public int getRightNameVisibility() {
            return rightNameVisibility;
        }

        public void setRightNameVisibility(int rightNameVisibility) {
            this.rightNameVisibility = rightNameVisibility;
        }

        public int getChatContextFontSize() {
            return chatContextFontSize;
        }

        public void setChatContextFontSize(int chatContextFontSize) {
            this.chatContextFontSize = chatContextFontSize;
        }

        public int getRightChatContentFontColor() {
            return rightChatContentFontColor;
        }

        public void setRightChatContentFontColor(int rightChatContentFontColor) {
            this.rightChatContentFontColor = rightChatContentFontColor;
        }

        public int getLeftChatContentFontColor() {
            return leftChatContentFontColor;
        }

        public void setLeftChatContentFontColor(int leftChatContentFontColor) {
            this.leftChatContentFontColor = leftChatContentFontColor;
        }

        public Drawable getTipsMessageBubble() {
            return tipsMessageBubble;
        }

        public void setTipsMessageBubble(Drawable tipsMessageBubble) {
            this.tipsMessageBubble = tipsMessageBubble;
        }

        public int getTipsMessageFontSize() {
            return tipsMessageFontSize;
        }

        public void setTipsMessageFontSize(int tipsMessageFontSize) {
            this.tipsMessageFontSize = tipsMessageFontSize;
        }

        public int getTipsMessageFontColor() {
            return tipsMessageFontColor;
        }

        public void setTipsMessageFontColor(int tipsMessageFontColor) {
            this.tipsMessageFontColor = tipsMessageFontColor;
        }

        public Drawable getChatTimeBubble() {
            return chatTimeBubble;
        }

        public void setChatTimeBubble(Drawable chatTimeBubble) {
            this.chatTimeBubble = chatTimeBubble;
        }

        public int getChatTimeFontSize() {
            return chatTimeFontSize;
        }

        public void setChatTimeFontSize(int chatTimeFontSize) {
            this.chatTimeFontSize = chatTimeFontSize;
        }

        public int getChatTimeFontColor() {
            return chatTimeFontColor;
        }

        public void setChatTimeFontColor(int chatTimeFontColor) {
            this.chatTimeFontColor = chatTimeFontColor;
        }
    }
}
