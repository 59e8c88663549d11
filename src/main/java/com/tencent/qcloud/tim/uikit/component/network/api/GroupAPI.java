package com.tencent.qcloud.tim.uikit.component.network.api;

import android.util.Log;

import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.callback.CallBack;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.model.HttpParams;
import com.tencent.qcloud.tim.uikit.bean.InviterInfo;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.ResultWrapper;

/**
 * Group requests to the app server, in FriendAPI's shape.
 */
public class GroupAPI {
    private static final String TAG = "GroupAPI";

    /** data "1" when I am a member of the group with this local id. */
    public static void checkGroupState(String groupId, final CallBack<BaseResult> callBack) {
        HttpParams params = new HttpParams();
        params.put("1", Long.valueOf(System.currentTimeMillis()));
        params.put("qunid", groupId);
        post("/appqun/getState", params, callBack);
    }

    /** Who brought the member (IM id) into the group (IM id). */
    public static void requestInviterInfo(String groupTXCode, String memberTXCode, final CallBack<InviterInfo> callBack) {
        HttpParams params = new HttpParams();
        params.put("1", Long.valueOf(System.currentTimeMillis()));
        params.put("groupTXCode", groupTXCode);
        params.put("txCode", memberTXCode);
        EasyHttp.post("/appqunchengyuan/qunYaoQingInFo").params(params).accessToken(true).timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.e(TAG, "requestInviterInfo===onError== code = " + e.getCode() + "==" + e);
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String t) {
                        ResultWrapper<InviterInfo> result = new ResultWrapper<InviterInfo>() {
                        }.obtain(t);
                        if (result.isSuccess()) {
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
        params.put("1", Long.valueOf(System.currentTimeMillis()));
        params.put("yonghuid", userId);
        params.put("qunid", groupId);
        params.put("report", reason);
        post("/appreport/saveReport", params, callBack);
    }

    private static void post(String path, HttpParams params, final CallBack<BaseResult> callBack) {
        EasyHttp.post(path).params(params).accessToken(true).timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.e(TAG, path + "===onError== code = " + e.getCode() + "==" + e);
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String t) {
                        BaseResult result = new BaseResult(t);
                        if (result.isDataSuccess()) {
                            callBack.onSuccess(result);
                        } else {
                            callBack.onError(result.failureCause());
                        }
                    }
                });
    }
}
