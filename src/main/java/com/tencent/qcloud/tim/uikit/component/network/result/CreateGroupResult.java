/*
 * Holds the parsed reply of a group creation: the local id, the IM group code and the name,
 * exposed through getters only.
 */
package com.tencent.qcloud.tim.uikit.component.network.result;

/**
 * The answer of /appqun/chuangjian: the new group's local id, IM group id and name.
 */
public class CreateGroupResult {
    /**
     * The fields have no setters, so they are filled only by whatever deserializes the reply.
     */
    private String id;
    private String txGroupCode;
    private String groupName;

    public String getId() {
        return id;
    }

    public String getTXGroupCode() {
        return txGroupCode;
    }

    public String getGroupName() {
        return groupName;
    }
}
