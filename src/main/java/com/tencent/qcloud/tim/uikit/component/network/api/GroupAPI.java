/*
 * Wraps the group endpoints of the app server and one IM SDK lookup. Each method builds
 * HttpParams, with the current time under "1" and the group under qunid or as an IM code, and then
 * posts them. The routing follows ApiPost: postData for commands, where a refusal or a missing
 * data value reaches onError; post for typed lists; and postAll, through postRaw, for three
 * switches whose raw body goes straight to the caller. requestInviterInfo and createGroup call
 * EasyHttp directly and unwrap data themselves, so their callers receive the bean, not the
 * wrapper. getGroupMemberData asks the IM SDK instead of the server.
 */
package com.tencent.qcloud.tim.uikit.component.network.api;

import static com.tencent.qcloud.tim.uikit.component.network.ApiPost.post;
import static com.tencent.qcloud.tim.uikit.component.network.ApiPost.postAll;
import static com.tencent.qcloud.tim.uikit.component.network.ApiPost.postData;

import android.util.Log;

import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.callback.CallBack;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.model.HttpParams;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.bean.GroupInviteMemberData;
import com.tencent.qcloud.tim.uikit.bean.InviterInfo;
import com.tencent.qcloud.tim.uikit.bean.LocalMemberInfo;
import com.tencent.qcloud.tim.uikit.bean.QuitGroupData;
import com.tencent.qcloud.tim.uikit.component.error.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.ResultWrapper;
import com.tencent.qcloud.tim.uikit.component.network.ResultsWrapper;
import com.tencent.qcloud.tim.uikit.component.network.request.QueryMemberBean;
import com.tencent.qcloud.tim.uikit.component.network.result.CreateGroupResult;

import java.util.Collections;
import java.util.List;

/**
 * Group requests to the app server, in FriendAPI's shape.
 */
public class GroupAPI {
    private static final String TAG = "GroupAPI";

    /** data "1" when I am a member of the group with this local id. */
    public static void checkGroupState(String groupId, final CallBack<BaseResult> callBack) {
        HttpParams params = new HttpParams();
        params.put("1", System.currentTimeMillis());
        params.put("qunid", groupId);
        // postData needs a data value, so a reply without one reaches onError. data is kept as
        // text, so callers compare it with the string "1".
        postData("/appqun/getState", params, callBack);
    }

    /** Who brought the member (IM id) into the group (IM id). */
    public static void requestInviterInfo(String groupTXCode, String memberTXCode, final CallBack<InviterInfo> callBack) {
        HttpParams params = new HttpParams();
        params.put("1", System.currentTimeMillis());
        // This endpoint takes IM codes under groupTXCode and txCode, not the qunid used elsewhere.
        params.put("groupTXCode", groupTXCode);
        params.put("txCode", memberTXCode);
        // Calls EasyHttp directly instead of ApiPost.post so that onSuccess can receive
        // result.data, the InviterInfo alone. The token and timestamp flags match those in
        // ApiPost.send.
        EasyHttp.post("/appqunchengyuan/qunYaoQingInFo").params(params).accessToken(true).timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.e(TAG, "requestInviterInfo===onError== code = " + e.getCode() + "==" + e);
                        // callBack must not be null: both this branch and onSuccess call it
                        // directly.
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String t) {
                        // The anonymous subclass keeps InviterInfo as a type argument that
                        // reflection can read at runtime.
                        ResultWrapper<InviterInfo> result = new ResultWrapper<InviterInfo>() {
                        }.obtain(t);
                        // A refusal's failureCause becomes the onError argument, so callers treat
                        // server refusals and transport failures alike.
                        if (result.isSuccess()) {
                            // Only the data field is handed on; the reply's code and message are
                            // not.
                            callBack.onSuccess(result.data);
                        } else {
                            callBack.onError(result.failureCause());
                        }
                    }
                });
    }

    /** Reports the group (local id) for the reason, as the user (local id). */
    public static void groupReport(String userId, String groupId, String reason, final CallBack<BaseResult> callBack) {
        HttpParams params = new HttpParams();
        params.put("1", System.currentTimeMillis());
        // Unlike most calls, this one sends the reporter's id explicitly as yonghuid.
        params.put("yonghuid", userId);
        params.put("qunid", groupId);
        params.put("report", reason);
        postData("/appreport/saveReport", params, callBack);
    }

    /** Makes a group of me and the users (comma-separated local ids). */
    public static void createGroup(String memberIds, final CallBack<CreateGroupResult> callBack) {
        HttpParams params = new HttpParams();
        params.put("1", System.currentTimeMillis());
        // memberIds is one comma-separated string, for example "12,34", not a list.
        params.put("yonghuids", memberIds);
        // Same direct EasyHttp shape as requestInviterInfo: it delivers the CreateGroupResult held
        // in data instead of the wrapper.
        EasyHttp.post("/appqun/chuangjian").params(params).accessToken(true).timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.e(TAG, "createGroup===onError== code = " + e.getCode() + "==" + e);
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String t) {
                        ResultWrapper<CreateGroupResult> result = new ResultWrapper<CreateGroupResult>() {
                        }.obtain(t);
                        if (result.isSuccess()) {
                            callBack.onSuccess(result.data);
                        } else {
                            callBack.onError(result.failureCause());
                        }
                    }
                });
    }

    /** One page of the group's members, of the roles asked for (1 owner, 2 admin, 3 member), with IM roles (400, 300, 200). */
    public static void getGroupMemberList(QueryMemberBean bean, final CallBack<ResultsWrapper<LocalMemberInfo>> callBack) {
        HttpParams params = new HttpParams();
        params.put("1", System.currentTimeMillis());
        params.put("qunid", bean.groupId);
        params.put("page", String.valueOf(bean.page));
        // role and keyword are optional: a null value leaves the key out of the request. page is
        // always sent, as a decimal string.
        if (bean.role != null) {
            params.put("role", bean.role);
        }
        if (bean.keyword != null) {
            params.put("keyword", bean.keyword);
        }
        // Uses post, not postAll: a refused reply reaches onError, and onSuccess gets the whole
        // ResultsWrapper rather than just its list.
        post("/appqunchengyuan/list", params, s -> new ResultsWrapper<LocalMemberInfo>() {
        }.obtain(s), callBack);
    }

    /** The members who left the group (local id), newest first. */
    public static void getQuitGroupList(String groupId, final CallBack<ResultsWrapper<QuitGroupData>> callBack) {
        HttpParams params = new HttpParams();
        params.put("1", System.currentTimeMillis());
        params.put("qunid", groupId);
        post("/appqunchengyuan/dellist", params, s -> new ResultsWrapper<QuitGroupData>() {
        }.obtain(s), callBack);
    }

    /** I leave the group (local id); its owner has to transfer it first. */
    public static void quitGroup(String groupId, final CallBack<BaseResult> callBack) {
        HttpParams params = new HttpParams();
        params.put("1", System.currentTimeMillis());
        params.put("qunid", groupId);
        postData("/appqun/tuiqun", params, callBack);
    }

    /** type 1 name, 2 avatar, 3 notice; state 2 lets members change it, 1 not. */
    public static void modifyGroupAuthority(String groupId, int type, int state, final CallBack<BaseResult> callBack) {
        HttpParams params = new HttpParams();
        params.put("1", System.currentTimeMillis());
        params.put("qunid", groupId);
        // Both numbers go as decimal strings. For example, type 3 with state 2 sends "3" and "2"
        // to let members edit the notice.
        params.put("type", String.valueOf(type));
        params.put("state", String.valueOf(state));
        postData("/appqun/allowUserUpdateMessage", params, callBack);
    }

    /** Whether joining needs approval; the raw answer goes to the caller. */
    public static void modifyInvitingState(String groupId, boolean on, final CallBack<String> callBack) {
        // CallBack<String> with postAll means the caller gets the body text unparsed, whether or
        // not the request succeeded, and must read the code itself.
        postRaw("/appqun/updateYaoQingState", groupId, on, callBack);
    }

    /** Mutes everyone but the owner and the admins. */
    public static void modifyTalkingState(String groupId, boolean on, final CallBack<String> callBack) {
        postRaw("/appqun/jinyan", groupId, on, callBack);
    }

    /** Forbids the members to add each other as friends. */
    public static void modifyAddFriendsState(String groupId, boolean on, final CallBack<String> callBack) {
        postRaw("/appqun/updateTianJiaState", groupId, on, callBack);
    }

    /** Makes the member (local id) the owner. */
    public static void transferOwnership(String groupId, String userId, final CallBack<BaseResult> callBack) {
        HttpParams params = new HttpParams();
        params.put("1", System.currentTimeMillis());
        params.put("qunid", groupId);
        // userId is the new owner's local id under yonghuid; a refusal reaches onError through
        // postData.
        params.put("yonghuid", userId);
        postData("/appqun/zhuanrang", params, callBack);
    }

    /** type "2" makes the member (local id) an admin, "3" a plain member again. */
    public static void addOrRevokeAdmin(String groupId, String userId, String type, final CallBack<BaseResult> callBack) {
        HttpParams params = new HttpParams();
        params.put("1", System.currentTimeMillis());
        params.put("qunid", groupId);
        params.put("yonghuid", userId);
        params.put("type", type);
        postData("/appqun/updateshenfen", params, callBack);
    }

    /** Mutes (action 1) or unmutes (2) one member (local id). */
    public static void muteMember(String groupId, String userId, int action, final CallBack<BaseResult> callBack) {
        HttpParams params = new HttpParams();
        params.put("1", System.currentTimeMillis());
        params.put("qunid", groupId);
        params.put("yonghuid", userId);
        params.put("state", String.valueOf(action));
        // action is sent as state, so 1 sends "1" to mute. Unlike modifyTalkingState, this acts on
        // one member and goes through postData.
        postData("/appqun/onlyjinyan", params, callBack);
    }

    /** Uploads the picture (part "qunpic" and "qunid" in the params) as the group's avatar. */
    public static void uploadGroupAvatar(HttpParams params, final CallBack<BaseResult> callBack) {
        // The caller's params are changed in place: "1" is added to the same HttpParams it passed
        // in, beside qunpic and qunid.
        params.put("1", System.currentTimeMillis());
        postData("/appqun/updateQunPic", params, callBack);
    }

    /** The group's avatar, name, code and QR code picture as custom info "qunpic", "qunming", "quncode", "qunerweima". */
    public static void getGroupQRCode(String groupId, final CallBack<BaseResult> callBack) {
        HttpParams params = new HttpParams();
        params.put("1", System.currentTimeMillis());
        params.put("qunid", groupId);
        // The four fields come back as custom infos because BaseResult with the default tag
        // extracts a JSON object's keys; data also holds the whole object as text.
        postData("/appqun/qunerweima", params, callBack);
    }

    /** The member (IM id) of the group (IM id) as IM has it, with its role. */
    public static void getGroupMemberData(String groupTXCode, String memberTXCode, final CallBack<V2TIMGroupMemberFullInfo> callBack) {
        // Asks the IM SDK with a one-item list, not the app server. Failures are wrapped in
        // ApiException so that callers share the same CallBack type.
        V2TIMManager.getGroupManager().getGroupMembersInfo(groupTXCode, Collections.singletonList(memberTXCode),
                new V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>>() {
                    @Override
                    public void onSuccess(List<V2TIMGroupMemberFullInfo> members) {
                        // An empty list means the user is not in the group. It is reported as an
                        // ApiException with code -1 and the message "not a member".
                        if (members.isEmpty()) {
                            callBack.onError(new ApiException(new Throwable("not a member"), -1));
                        } else {
                            // Only one id was asked for, so the first entry is that member.
                            callBack.onSuccess(members.get(0));
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                        // The IM error code and description carry over into the ApiException.
                        callBack.onError(new ApiException(new Throwable(desc), code));
                    }
                });
    }

    /** The group's new name ("qunming") or notice ("gonggao"): key names the one changed. */
    public static void modifyGroupInfo(String groupId, String key, String value, final CallBack<BaseResult> callBack) {
        HttpParams params = new HttpParams();
        params.put("1", System.currentTimeMillis());
        params.put("qunid", groupId);
        // key becomes the parameter name itself. For example, key "gonggao" with value "hi" sends
        // gonggao=hi beside qunid.
        params.put(key, value);
        postData("/appqun/updateMessage", params, callBack);
    }

    /** My name card in the group. */
    public static void modifyNameCard(String groupId, String nameCard, final CallBack<BaseResult> callBack) {
        HttpParams params = new HttpParams();
        params.put("1", System.currentTimeMillis());
        params.put("qunid", groupId);
        params.put("qunmingpian", nameCard);
        postData("/appqunchengyuan/updateQunMingPian", params, callBack);
    }

    /** The owner ends the group. */
    public static void dissolveGroup(String groupId, final CallBack<BaseResult> callBack) {
        HttpParams params = new HttpParams();
        params.put("1", System.currentTimeMillis());
        params.put("qunid", groupId);
        postData("/appqun/jieSanQun", params, callBack);
    }

    /** My friends who are not in the group. */
    public static void getInviteMembers(String groupId, final CallBack<ResultsWrapper<GroupInviteMemberData>> callBack) {
        HttpParams params = new HttpParams();
        params.put("1", System.currentTimeMillis());
        params.put("qunid", groupId);
        // A typed list through post, like getGroupMemberList, so a refusal reaches onError.
        post("/appqunchengyuan/haoyounotqun", params, s -> new ResultsWrapper<GroupInviteMemberData>() {
        }.obtain(s), callBack);
    }

    /** Invites the friends (comma-separated local ids). */
    public static void inviteMembers(String groupId, String userIds, final CallBack<BaseResult> callBack) {
        HttpParams params = new HttpParams();
        params.put("1", System.currentTimeMillis());
        params.put("qunid", groupId);
        // userIds is one comma-separated string; for example, "5,8" invites two friends in a
        // single request.
        params.put("yonghuids", userIds);
        postData("/appqunchengyuan/yaoQingQunChengYuan", params, callBack);
    }

    /** Removes the members (comma-separated local ids). */
    public static void kickMembers(String groupId, String userIds, final CallBack<BaseResult> callBack) {
        HttpParams params = new HttpParams();
        params.put("1", System.currentTimeMillis());
        params.put("qunid", groupId);
        // Same yonghuids format as inviteMembers: all the listed members go in one request.
        params.put("yonghuids", userIds);
        postData("/appqun/quntiren", params, callBack);
    }

    /**
     * Shared by the three switches: true sends state "1" and false sends "0". The parser body ->
     * body passes the reply text on unchanged through postAll, so onSuccess gets it whatever its
     * code.
     */
    private static void postRaw(String path, String groupId, boolean on, final CallBack<String> callBack) {
        HttpParams params = new HttpParams();
        params.put("1", System.currentTimeMillis());
        params.put("qunid", groupId);
        params.put("state", on ? "1" : "0");
        postAll(path, params, body -> body, callBack);
    }
}
