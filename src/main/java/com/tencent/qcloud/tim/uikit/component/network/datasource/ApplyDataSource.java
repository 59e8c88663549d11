/*
 * Posts friend and group applications to the app server through ApiPost. Single actions (send,
 * accept or refuse, mark read) go through postData with a plain BaseResult callback. Paged lists
 * go through applyList, which parses the body into a ResultsWrapper of ApplyData. Accepting or
 * refusing encodes the choice as state 2 or 3. The mark-read calls pass a null callback, so their
 * outcome is never reported.
 */
package com.tencent.qcloud.tim.uikit.component.network.datasource;

import static com.tencent.qcloud.tim.uikit.component.network.ApiPost.post;
import static com.tencent.qcloud.tim.uikit.component.network.ApiPost.postData;

import com.tencent.RxRetrofitHttp.callback.CallBack;
import com.tencent.RxRetrofitHttp.model.HttpParams;
import com.tencent.qcloud.tim.uikit.bean.ApplyData;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.ResultsWrapper;

/**
 * Friend applications on the app server: sending one, the pages of those sent to me (all or by
 * keyword), accepting or refusing one and marking it read; the same for the applications to
 * join my groups.
 */
public class ApplyDataSource {
    public void requestFriendApplyList(int page, CallBack<ResultsWrapper<ApplyData>> callBack) {
        // Uses the same endpoint as the keyword search, passing an empty keyword.
        searchFriendApplyList("", page, callBack);
    }

    /** One page of the applications sent to me whose sender's name, code or message holds the keyword. */
    public void searchFriendApplyList(String keyword, int page, CallBack<ResultsWrapper<ApplyData>> callBack) {
        applyList("/apphaoyoushengqing/list", page, keyword, callBack);
    }

    /** agree accepts the application (both become friends), else refuses it. */
    public void dealFriendApply(String applyId, boolean agree, CallBack<BaseResult> callBack) {
        HttpParams params = new HttpParams();
        params.put("id", applyId);
        // state is 2 when agree is true and 3 otherwise; dealGroupApply uses the same codes.
        params.put("state", agree ? 2 : 3);
        postData("/apphaoyoushengqing/chuli", params, callBack);
    }

    /** Marks the application read; nobody waits for the answer. */
    public void readFriendApply(String applyId) {
        HttpParams params = new HttpParams();
        params.put("id", applyId);
        // The callback is null, so neither success nor failure reaches anyone.
        postData("/apphaoyoushengqing/yidu", params, null);
    }

    /** Asks the user with this local id to be my friend. */
    public void sendFriendApply(String userId, String message, CallBack<BaseResult> callBack) {
        HttpParams params = new HttpParams();
        params.put("haoyouid", userId);
        params.put("message", message);
        postData("/apphaoyoushengqing/tianjia", params, callBack);
    }

    /** Asks to join the group with this local id. */
    public void sendGroupApply(String groupId, String message, CallBack<BaseResult> callBack) {
        HttpParams params = new HttpParams();
        params.put("qunid", groupId);
        params.put("message", message);
        postData("/appqunshenqing/tijiao", params, callBack);
    }

    /** One page of the applications to the groups I own or manage whose user or group name holds the keyword. */
    public void requestGroupApplyList(int page, String keyword, CallBack<ResultsWrapper<ApplyData>> callBack) {
        applyList("/appqunshenqing/shengqinglist", page, keyword, callBack);
    }

    /** agree lets the user into the group, else refuses. */
    public void dealGroupApply(String applyId, boolean agree, CallBack<BaseResult> callBack) {
        HttpParams params = new HttpParams();
        params.put("id", applyId);
        params.put("state", agree ? 2 : 3);
        postData("/appqunshenqing/chuli", params, callBack);
    }

    /** Marks the group application read; nobody waits for the answer. */
    public void readGroupApply(String applyId) {
        HttpParams params = new HttpParams();
        params.put("id", applyId);
        postData("/appqunshenqing/yidu", params, null);
    }

    /**
     * Shared by both list endpoints: sends page and keyword, and lets post turn the body into a
     * result with the lambda.
     */
    private static void applyList(String path, int page, String keyword, CallBack<ResultsWrapper<ApplyData>> callBack) {
        HttpParams params = new HttpParams();
        params.put("page", page);
        params.put("keyword", keyword);
        // The empty braces make an anonymous subclass whose generic superclass names ApplyData,
        // which is the usual way to keep the element type at run time.
        post(path, params, s -> new ResultsWrapper<ApplyData>() {
        }.obtain(s), callBack);
    }
}
