package com.tencent.qcloud.tim.uikit.component.network.datasource;

import android.util.Log;

import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.callback.CallBack;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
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
    private static final String TAG = "ApplyDataSource";

    public void requestFriendApplyList(int page, CallBack<ResultsWrapper<ApplyData>> callBack) {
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
        params.put("state", agree ? 2 : 3);
        post("/apphaoyoushengqing/chuli", params, callBack);
    }

    /** Marks the application read; nobody waits for the answer. */
    public void readFriendApply(String applyId) {
        HttpParams params = new HttpParams();
        params.put("id", applyId);
        post("/apphaoyoushengqing/yidu", params, null);
    }

    /** Asks the user with this local id to be my friend. */
    public void sendFriendApply(String userId, String message, CallBack<BaseResult> callBack) {
        HttpParams params = new HttpParams();
        params.put("haoyouid", userId);
        params.put("message", message);
        post("/apphaoyoushengqing/tianjia", params, callBack);
    }

    /** Asks to join the group with this local id. */
    public void sendGroupApply(String groupId, String message, CallBack<BaseResult> callBack) {
        HttpParams params = new HttpParams();
        params.put("qunid", groupId);
        params.put("message", message);
        post("/appqunshenqing/tijiao", params, callBack);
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
        post("/appqunshenqing/chuli", params, callBack);
    }

    /** Marks the group application read; nobody waits for the answer. */
    public void readGroupApply(String applyId) {
        HttpParams params = new HttpParams();
        params.put("id", applyId);
        post("/appqunshenqing/yidu", params, null);
    }

    private static void applyList(String path, int page, String keyword, CallBack<ResultsWrapper<ApplyData>> callBack) {
        HttpParams params = new HttpParams();
        params.put("page", page);
        params.put("keyword", keyword);
        EasyHttp.post(path).params(params).accessToken(true).timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.e(TAG, "applyList===onError== code = " + e.getCode() + "==" + e);
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String s) {
                        ResultsWrapper<ApplyData> result = new ResultsWrapper<ApplyData>() {
                        }.obtain(s);
                        if (result.isSuccess()) {
                            callBack.onSuccess(result);
                        } else {
                            callBack.onError(result.failureCause());
                        }
                    }
                });
    }

    private static void post(String path, HttpParams params, CallBack<BaseResult> callBack) {
        EasyHttp.post(path).params(params).accessToken(true).timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.e(TAG, path + "===onError== code = " + e.getCode() + "==" + e);
                        if (callBack != null) {
                            callBack.onError(e);
                        }
                    }

                    @Override
                    public void onSuccess(String t) {
                        BaseResult result = new BaseResult(t);
                        if (callBack == null) {
                            return;
                        }
                        if (result.isDataSuccess()) {
                            callBack.onSuccess(result);
                        } else {
                            callBack.onError(result.failureCause());
                        }
                    }
                });
    }
}
