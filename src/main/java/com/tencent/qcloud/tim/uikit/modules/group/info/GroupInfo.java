/*
 * A mutable group record passed to GroupInfoFragment and StartGroupMemberSelectActivity in bundles
 * and intents as a Serializable. Two ids live here: getId, from ChatInfo, is what IM and
 * GroupRepository calls take, and groupId is what the GroupAPI server calls take. The setting
 * switches are stored raw and read through boolean checks that each accept just one value. The
 * member page fields are filled page by page by GroupRepository.
 */
package com.tencent.qcloud.tim.uikit.modules.group.info;

import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;

import java.util.List;

/**
 * A group chat with the group's IM data and the app server's custom info (local id, code, QR code
 * and the management switches), filled by LocalizeHelper.convertTIMGroupInfo.
 */
public class GroupInfo extends ChatInfo {
    private String groupName;
    private String notice;
    private String introduction;
    private int memberCount;
    private String groupType;
    /**
     * Kept as given; GroupInfoFragment decides owner rights from role, not from this field.
     */
    private String owner;
    private int joinType;
    /**
     * Compared with the SDK group member roles in GroupInfoFragment to decide which controls show.
     */
    private int role;
    private String faceUrl;
    private String groupId;
    private String code;
    private String qrCode;
    private int allowAvatar;
    private int allowName;
    private int allowNotice;
    private String blockingState;
    private String inviteState;
    private String allMuteState;
    private int whitelistState;
    /** The page of members last loaded by GroupRepository, and the page after it (-1: none). */
    private List<ContactItemBean> memberInfos;
    /**
     * -1 ends paging, and StartGroupMemberSelectActivity then stops asking for more.
     */
    private int nextPage;

    /**
     * Every instance starts with ChatInfo type 2.
     */
    public GroupInfo() {
        setType(2);
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setJoinType(int joinType) {
        this.joinType = joinType;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setAllowAvatar(int allowAvatar) {
        this.allowAvatar = allowAvatar;
    }

    public void setAllowName(int allowName) {
        this.allowName = allowName;
    }

    public void setAllowNotice(int allowNotice) {
        this.allowNotice = allowNotice;
    }

    public void setBlockingState(String blockingState) {
        this.blockingState = blockingState;
    }

    public void setInviteState(String inviteState) {
        this.inviteState = inviteState;
    }

    public void setAllMuteState(String allMuteState) {
        this.allMuteState = allMuteState;
    }

    public void setWhitelistState(int whitelistState) {
        this.whitelistState = whitelistState;
    }

    /**
     * Stores the caller's list as is; getMemberInfos hands back that same list, which is null
     * until a page is set.
     */
    public void setMemberInfos(List<ContactItemBean> memberInfos) {
        this.memberInfos = memberInfos;
    }

    public List<ContactItemBean> getMemberInfos() {
        return memberInfos;
    }

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }

    public int getNextPage() {
        return nextPage;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getNotice() {
        return notice;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public String getOwner() {
        return owner;
    }

    public int getRole() {
        return role;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getCode() {
        return code;
    }

    public String getQrCode() {
        return qrCode;
    }

    /** The management switches: 2 lets members change the avatar / name / notice. */
    public boolean isAllowAvatar() {
        return allowAvatar == 2;
    }

    /**
     * Only 2 counts; 0, 1 or any other value reads as not allowed. For example, allowName 1 gives
     * false.
     */
    public boolean isAllowName() {
        return allowName == 2;
    }

    public boolean isAllowNotice() {
        return allowNotice == 2;
    }

    /** "1": members may not add each other as friends. */
    public boolean isBlockingAccount() {
        // Compares with the constant first, so a null state reads as off instead of throwing.
        return "1".equals(blockingState);
    }

    /** "1": joining needs the owner's approval. */
    public boolean needConfirm() {
        return "1".equals(inviteState);
    }

    /** "1": everyone but the owner and admins is muted. */
    public boolean isAllMute() {
        return "1".equals(allMuteState);
    }

    /** 1: the red-packet whitelist is on. */
    public boolean isShowWhitelist() {
        // Unlike the string states, this one is an int compared with 1, not with 2 like the allow
        // switches.
        return whitelistState == 1;
    }
}
