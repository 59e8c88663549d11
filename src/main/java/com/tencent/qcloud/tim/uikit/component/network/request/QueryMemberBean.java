/*
 * Holds the fields of a member-page query; role and keyword are null unless the caller sets them.
 */
package com.tencent.qcloud.tim.uikit.component.network.request;

/**
 * The query of one page of a group's members: the group's local id, the page (from 1), the roles
 * (comma-separated: 1 owner, 2 admin, 3 member) and a keyword, both optional.
 */
public class QueryMemberBean {
    public String groupId;
    public int page;
    public String role;
    public String keyword;

    /**
     * Only the group id and page are required here; role and keyword are left unset.
     */
    public QueryMemberBean(String groupId, int page) {
        this.groupId = groupId;
        this.page = page;
    }
}
