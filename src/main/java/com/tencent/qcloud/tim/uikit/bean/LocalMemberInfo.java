/*
 * Public-field member record; receiveState is an int but muteState a string, so muteState is
 * compared with the string "1".
 */
package com.tencent.qcloud.tim.uikit.bean;

/**
 * A group member as the app server lists it. memberRole is the IM member role; receiveState is
 * whether the member may grab red packets (1 yes, 2 no) and muteState "1" when muted.
 */
public class LocalMemberInfo {
    public String userId;
    public String useCode;
    public String txCode;
    public String avatar;
    public String nameCard;
    public String groupId;
    public String groupTXCode;
    public int memberRole;
    public int receiveState;
    public String muteState;

    /**
     * The field is public as well; this getter adds no logic.
     */
    public int getMemberRole() {
        return memberRole;
    }
}
