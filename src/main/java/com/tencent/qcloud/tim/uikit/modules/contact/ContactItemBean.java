/*
 * Holds one row of the contact lists and the data used around it: the IM id, the app server's
 * local id and code, names, group fields and several settings coded as strings or ints. Chained
 * setters build rows, as ContactListView does for its fixed rows. getAliasOrName gives the display
 * name, and getSuspensionTag derives a section letter from it for sorting. index tells contact
 * rows (0) apart from fixed rows. Being Serializable, a bean can be put into a Bundle.
 */
package com.tencent.qcloud.tim.uikit.modules.contact;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One row of the contact kit: a friend, a group, a group member or a fixed entry row. id is the IM
 * id (user or group), localId and localCode are the app server's id and code. Setters return the
 * bean so they can be chained.
 */
public class ContactItemBean implements Serializable {
    /** Section tag of names that do not start with a Latin letter. */
    public static final String INDEX_STRING_OTHER = "#";

    /**
     * The IM user or group id: the last fallback for the display name and the default selection
     * key.
     */
    private String id;
    /**
     * The app server id, used as the selection key when the adapter selects by local id.
     */
    private String localId;
    private String localCode;
    private String nickname;
    private String avatarurl;
    private String remark;
    private String signature;
    private String groupTXCode;
    private String nameCard;
    private String groupId;
    /**
     * muteState and disturb are kept as strings; only disturb is turned into a boolean, by
     * isDisturb.
     */
    private String muteState;
    private String disturb;
    private String background;
    private int memberType;
    private int receiveState;
    private int lookMe;
    private int lookHim;
    private long joinTime;
    private boolean isFriend;
    private boolean isGroup;
    /**
     * Toggled by ContactAdapter on taps and by its bulk select methods.
     */
    private boolean isSelected;
    /**
     * Starts true, so every row can be unselected unless a screen locks it.
     */
    private boolean canCancel = true;
    /** Broadcast: true while a failed send to this target may still be retried once. */
    private boolean enable = true;
    /** A fixed row (new friends, groups ...) carries the view id it stands for; 0 for a contact. */
    private int index;

    /**
     * Fields start as null, 0 or false, except canCancel and enable, which start true.
     */
    public ContactItemBean() {
    }

    public ContactItemBean(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public ContactItemBean setId(String id) {
        this.id = id;
        return this;
    }

    public String getLocalId() {
        return localId;
    }

    public ContactItemBean setLocalId(String localId) {
        this.localId = localId;
        return this;
    }

    public String getLocalCode() {
        return localCode;
    }

    public ContactItemBean setLocalCode(String localCode) {
        this.localCode = localCode;
        return this;
    }

    public String getNickname() {
        return nickname;
    }

    public ContactItemBean setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public ContactItemBean setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
        return this;
    }

    public String getRemark() {
        return remark;
    }

    public ContactItemBean setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public String getSignature() {
        return signature;
    }

    public ContactItemBean setSignature(String signature) {
        this.signature = signature;
        return this;
    }

    public String getGroupTXCode() {
        return groupTXCode;
    }

    public ContactItemBean setGroupTXCode(String groupTXCode) {
        this.groupTXCode = groupTXCode;
        return this;
    }

    public String getNameCard() {
        return nameCard;
    }

    public ContactItemBean setNameCard(String nameCard) {
        this.nameCard = nameCard;
        return this;
    }

    public String getGroupId() {
        return groupId;
    }

    public ContactItemBean setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    /** "1" muted in the group. */
    public String getMuteState() {
        return muteState;
    }

    public ContactItemBean setMuteState(String muteState) {
        this.muteState = muteState;
        return this;
    }

    /** Do-not-disturb of a friend: "1" on, "2" off. */
    public boolean isDisturb() {
        // Any value other than "1", null included, reads as off.
        return "1".equals(disturb);
    }

    public ContactItemBean setDisturb(String disturb) {
        this.disturb = disturb;
        return this;
    }

    public String getBackground() {
        return background;
    }

    public ContactItemBean setBackground(String background) {
        this.background = background;
        return this;
    }

    public int getMemberType() {
        return memberType;
    }

    public ContactItemBean setMemberType(int memberType) {
        this.memberType = memberType;
        return this;
    }

    public int getReceiveState() {
        return receiveState;
    }

    public ContactItemBean setReceiveState(int receiveState) {
        this.receiveState = receiveState;
        return this;
    }

    /** True when my moments are hidden from this friend (state 1; 2 shows them). */
    public boolean isLookMe() {
        // Only 1 returns true; the 0 of a fresh bean reads as false, the same as 2.
        return lookMe == 1;
    }

    public ContactItemBean setLookMe(int lookMe) {
        this.lookMe = lookMe;
        return this;
    }

    /** True when I do not see this friend's moments (state 1; 2 shows them). */
    public boolean isLookHim() {
        // Same rule as isLookMe: only 1 is true.
        return lookHim == 1;
    }

    public ContactItemBean setLookHim(int lookHim) {
        this.lookHim = lookHim;
        return this;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public ContactItemBean setJoinTime(long joinTime) {
        this.joinTime = joinTime;
        return this;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public ContactItemBean setFriend(boolean friend) {
        isFriend = friend;
        return this;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public ContactItemBean setGroup(boolean group) {
        isGroup = group;
        return this;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public ContactItemBean setSelected(boolean selected) {
        isSelected = selected;
        return this;
    }

    /** False for a preselected row the user may not unselect. */
    public boolean isCanCancel() {
        return canCancel;
    }

    public ContactItemBean setCanCancel(boolean canCancel) {
        this.canCancel = canCancel;
        return this;
    }

    public int getIndex() {
        return index;
    }

    public ContactItemBean setIndex(int index) {
        this.index = index;
        return this;
    }

    /** The remark when there is one, else the nickname, else the id. */
    public String getAliasOrName() {
        // TextUtils.isEmpty treats null and "" alike. So remark "" with nickname "Bob" gives
        // "Bob", and with both empty the id is returned, which may itself be null.
        if (!TextUtils.isEmpty(remark)) {
            return remark;
        }
        if (!TextUtils.isEmpty(nickname)) {
            return nickname;
        }
        return id;
    }

    /** The section letter of the row: the name's first Latin letter, upper case, else "#". */
    public String getSuspensionTag() {
        String name = getAliasOrName();
        if (!TextUtils.isEmpty(name)) {
            // Only the first char counts: "bob" gives "B", while "1ab" or a name starting outside
            // A to Z gives "#".
            char first = Character.toUpperCase(name.charAt(0));
            if (first >= 'A' && first <= 'Z') {
                return String.valueOf(first);
            }
        }
        // Also returned when the name is empty or null.
        return INDEX_STRING_OTHER;
    }

    /** Fixed rows stand above the sections and get no header. */
    public boolean isShowSuspension() {
        return index == 0;
    }

    /**
     * Unlike the other setters, setEnable returns nothing and cannot be chained.
     */
    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
