/*
 * Keeps one shared store of groups. loadGroupInfo asks IM for a group by its IM id, converts the
 * result into a GroupInfo, caches it under that id and hands it back, and getGroupInfo later reads
 * that cache. Member lists come from the app server one page at a time and are written into the
 * GroupInfo the caller passes in, which the callback then returns.
 */
package com.tencent.qcloud.tim.uikit.modules.group.manage;

import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.bean.LocalMemberInfo;
import com.tencent.qcloud.tim.uikit.component.error.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.component.network.ResultsWrapper;
import com.tencent.qcloud.tim.uikit.component.network.api.GroupAPI;
import com.tencent.qcloud.tim.uikit.component.network.request.QueryMemberBean;
import com.tencent.qcloud.tim.uikit.modules.LocalizeHelper;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The groups loaded from IM, by IM group id, and the member pages of a group from the app server.
 */
public class GroupRepository {
    private static final GroupRepository INSTANCE = new GroupRepository();
    /**
     * Keyed by IM group id. Each successful load replaces the entry, and a failed load leaves the
     * old entry as it was.
     */
    private final Map<String, GroupInfo> groups = new HashMap<>();

    public static GroupRepository instance() {
        return INSTANCE;
    }

    /** The group last loaded with this IM id, or null. */
    public GroupInfo getGroupInfo(String groupTXCode) {
        return groups.get(groupTXCode);
    }

    /** Loads the group (IM id) from IM, with the app's custom info, and keeps it. */
    public void loadGroupInfo(String groupTXCode, V2TIMValueCallback<GroupInfo> callback) {
        V2TIMManager.getGroupManager().getGroupsInfo(Collections.singletonList(groupTXCode), new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfoResult> results) {
                // Only one id was requested, so only the first result counts. An empty list
                // reports code -1, and a nonzero result code is passed on as the error code; both
                // come with "group not found".
                if (results.isEmpty() || results.get(0).getResultCode() != 0) {
                    callback.onError(results.isEmpty() ? -1 : results.get(0).getResultCode(), "group not found");
                    return;
                }
                GroupInfo info = new GroupInfo();
                LocalizeHelper.convertTIMGroupInfo(info, results.get(0));
                // The group is cached before the callback runs, so getGroupInfo called inside
                // onSuccess already sees the new info.
                groups.put(groupTXCode, info);
                callback.onSuccess(info);
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }
        });
    }

    /**
     * One page of the group's members whose name holds the keyword: the page goes into the group's
     * member list and its next page (-1 for the last) into its next page. withMe false leaves me out.
     */
    public void loadGroupMemberListByKeyword(GroupInfo groupInfo, int page, boolean withMe, String keyword,
                                             V2TIMValueCallback<GroupInfo> callback) {
        // The server is queried with the group id held in GroupInfo, and the page number is sent
        // exactly as given.
        QueryMemberBean bean = new QueryMemberBean(groupInfo.getGroupId(), page);
        bean.keyword = keyword;
        GroupAPI.getGroupMemberList(bean, new SimpleCallBack<ResultsWrapper<LocalMemberInfo>>() {
            @Override
            public void onError(ApiException e) {
                callback.onError(e.getCode(), e.getMessage());
            }

            @Override
            public void onSuccess(ResultsWrapper<LocalMemberInfo> result) {
                String me = V2TIMManager.getInstance().getLoginUser();
                List<ContactItemBean> members = new ArrayList<>();
                for (LocalMemberInfo info : result.data) {
                    // With withMe true every member is kept. Otherwise only the member whose
                    // txCode equals the login user is dropped, and a member with no txCode is
                    // always kept.
                    if (withMe || info.txCode == null || !info.txCode.equals(me)) {
                        members.add(LocalizeHelper.convertLocalMemberInfo(info));
                    }
                }
                // The GroupInfo passed in is changed in place: its member list becomes this page
                // alone and its next page becomes the server's value. The same object is then
                // passed to the callback.
                groupInfo.setMemberInfos(members);
                groupInfo.setNextPage(result.next);
                callback.onSuccess(groupInfo);
            }
        });
    }
}
