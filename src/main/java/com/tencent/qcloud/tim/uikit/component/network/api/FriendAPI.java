/*
 * Wraps friend-related server requests and one IM SDK call behind static methods that report back
 * through a caller-supplied CallBack. Each request method builds form parameters and posts them to
 * one endpoint with accessToken(true) and timeStamp(true) set. The raw response String arrives in
 * a SimpleCallBack. Transport failures pass the ApiException straight to the caller. Successful
 * bodies are parsed into BaseResult, or ResultWrapper for getFriendInfo, and routed to onSuccess
 * or onError from the parsed result. No state is shared between calls, so the methods can be
 * called in any order, while loadFriendListDataAsync queries the friendship manager on a
 * background executor and only logs the outcome.
 */
package com.tencent.qcloud.tim.uikit.component.network.api;

import android.util.Log;

import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.callback.CallBack;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.model.HttpParams;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.bean.LocalUserInfo;
import com.tencent.qcloud.tim.uikit.component.error.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.ResultWrapper;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;
import com.tencent.qcloud.tim.uikit.utils.ThreadHelper;

import java.util.ArrayList;
import java.util.List;

public class FriendAPI {

  /**
   * Log tag shared by every method here, so all output can be filtered under one name.
   */
  private static final String TAG = "FriendAPI";

  /**
   * Fetches one friend's profile by friendId. Unlike the other requests it sends only "haoyouid",
   * with no "1" time parameter. It hands the caller the ResultWrapper even when data is null,
   * leaving that check to the caller.
   */
  public static void getFriendInfo(String friendId,
      final CallBack<ResultWrapper<LocalUserInfo>> callBack) {
    EasyHttp.post("/apphaoyou/get").params("haoyouid", friendId)
        .accessToken(true).timeStamp(true)
        .execute(new SimpleCallBack<String>() {
          @Override
          public void onError(ApiException e) {
            Log.e(TAG, "getFriendInfo===onError== code = " + e.getCode() + "==" + e);
            callBack.onError(e);
          }

          @Override
          public void onSuccess(String t) {
            // The trailing empty braces make an anonymous subclass, so the LocalUserInfo type
            // argument is recorded in the class's generic superclass at runtime; "haoyou" is the
            // constructor argument, and obtain then parses the body t.
            ResultWrapper<LocalUserInfo> result =
                new ResultWrapper<LocalUserInfo>("haoyou") {
                }.obtain(t);
            Log.i(TAG, "getFriendInfo===onSuccess==" + t + "==" + "\n 解密后数据："
                + result.data_json + "\n limit_str: " + result.data);
            // isFriend is only set when data was parsed. "1".equals(...) keeps the comparison from
            // throwing on null, so "1" gives true, while "0", any other text or a null custom
            // field gives false.
            if (result.data != null) {
              String shifouhaoyou = result.getCustomInfo("shifouhaoyou");
              result.data.isFriend = "1".equals(shifouhaoyou);
            }
            callBack.onSuccess(result);
          }
        });
  }

  /**
   * Submits the IM SDK friend-list query to ThreadHelper.INST and returns at once; no result
   * reaches any caller, and both outcomes stay inside the callback below.
   */
  public static void loadFriendListDataAsync() {
    TUIKitLog.i(TAG, "loadFriendListDataAsync");
    ThreadHelper.INST.execute(() -> V2TIMManager.getFriendshipManager()
        .getFriendList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
      @Override
      public void onError(int code, String desc) {
        // The base callback's own error handling runs first; the ApiException built next gets desc
        // as its display message.
        super.onError(code, desc);
        new ApiException(new Throwable(), code).setDisplayMessage(desc);
      }

      @Override
      public void onSuccess(List<V2TIMFriendInfo> v2TIMFriendInfos) {
        // A null list is swapped for an empty one so the size() in the log line below cannot
        // throw; a null result logs 0.
        if (v2TIMFriendInfos == null) {
          v2TIMFriendInfos = new ArrayList<>();
        }
        TUIKitLog.i(TAG, "loadFriendListDataAsync->getFriendList:" + v2TIMFriendInfos.size());
      }
    }));

  }

  /**
   * Updates the remark ("beizhu") kept for friendId. Like the methods below it, a body whose
   * isDataSuccess() is false becomes callBack.onError with failureCause(), so callers see a single
   * error path for both transport and server-reported failures.
   */
  public static void modifyRemark(String friendId, String beizhu,
      final CallBack<BaseResult> callBack) {
    HttpParams params = new HttpParams();
    // Key "1" carries the current time in milliseconds, read once while params are built, so each
    // call sends a fresh value.
    params.put("1", System.currentTimeMillis());
    params.put("beizhu", beizhu);
    params.put("haoyouid", friendId);
    EasyHttp.post("/apphaoyou/updatebeizhu").params(params).accessToken(true).timeStamp(true)
        .execute(new SimpleCallBack<String>() {
          @Override
          public void onError(ApiException e) {
            Log.e(TAG, "===onError== code = " + e.getCode() + "==" + e);
            callBack.onError(e);
          }

          @Override
          public void onSuccess(String t) {
            // Reached only after the transport layer reported success; an HTTP-level failure goes
            // to onError above and is never parsed here.
            BaseResult result = new BaseResult(t);
            Log.e(TAG, "===onSuccess==" + t + "==" + "\n 解密后数据：" + result.data_json);
            if (result.isDataSuccess()) {
              callBack.onSuccess(result);
            } else {
              callBack.onError(result.failureCause());
            }
          }
        });
  }

  /**
   * Removes friendId on the server; parameters and result handling match modifyRemark except that
   * no remark is sent.
   */
  public static void deleteFriend(String friendId,
      final CallBack<BaseResult> callBack) {
    HttpParams params = new HttpParams();
    params.put("1", System.currentTimeMillis());
    params.put("haoyouid", friendId);
    EasyHttp.post("/apphaoyou/del").params(params).accessToken(true).timeStamp(true)
        .execute(new SimpleCallBack<String>() {
          @Override
          public void onError(ApiException e) {
            Log.e(TAG, "===onError== code = " + e.getCode() + "==" + e);
            callBack.onError(e);
          }

          @Override
          public void onSuccess(String t) {
            BaseResult result = new BaseResult(t);
            Log.e(TAG, "===onSuccess==" + t + "==" + "\n 解密后数据：" + result.data_json);
            if (result.isDataSuccess()) {
              callBack.onSuccess(result);
            } else {
              callBack.onError(result.failureCause());
            }
          }
        });
  }

  /**
   * state is put as an int under "state"; which values it may take is left to callers and the
   * server, nothing here checks them.
   */
  public static void muteFriend(String friendId, int state, final CallBack<BaseResult> callBack) {
    HttpParams params = new HttpParams();
    params.put("1", System.currentTimeMillis());
    params.put("haoyouid", friendId);
    params.put("state", state);
    EasyHttp.post("/apphaoyou/updatexiaoximiandarao").params(params)
        .accessToken(true).timeStamp(true)
        .execute(new SimpleCallBack<String>() {
          @Override
          public void onError(ApiException e) {
            Log.e(TAG, "===onError== code = " + e.getCode() + "==" + e);
            callBack.onError(e);
          }

          @Override
          public void onSuccess(String t) {
            BaseResult result = new BaseResult(t);
            Log.e(TAG, "===onSuccess==" + t + "==" + "\n 解密后数据：" + result.data_json);
            if (result.isDataSuccess()) {
              callBack.onSuccess(result);
            } else {
              callBack.onError(result.failureCause());
            }
          }
        });
  }

  /**
   * Stores the chat background string for the conversation with friendId on the server; the value
   * is sent as given, with no validation here.
   */
  public static void requestChatBackground(String friendId, String chatBackground,
      final CallBack<BaseResult> callBack) {
    HttpParams params = new HttpParams();
    params.put("1", System.currentTimeMillis());
    params.put("haoyouid", friendId);
    params.put("chatBackground", chatBackground);
    EasyHttp.post("/apphaoyou/updatechatBackground").params(params)
        .accessToken(true).timeStamp(true)
        .execute(new SimpleCallBack<String>() {
          @Override
          public void onError(ApiException e) {
            Log.e(TAG, "requestChatBackground===onError== code = " + e.getCode() + "==" + e);
            callBack.onError(e);
          }

          @Override
          public void onSuccess(String t) {
            BaseResult result = new BaseResult(t);
            Log.e(TAG,
                "requestChatBackground===onSuccess==" + t + "==" + "\n 解密后数据：" + result.data_json);
            if (result.isDataSuccess()) {
              callBack.onSuccess(result);
            } else {
              callBack.onError(result.failureCause());
            }
          }
        });
  }

  /**
   * Files a report against userId, sent under "yonghuid" rather than "haoyouid", with the reason
   * text under "report".
   */
  public static void reportFriend(String userId, String reason,
      final CallBack<BaseResult> callBack) {
    HttpParams params = new HttpParams();
    params.put("1", System.currentTimeMillis());
    params.put("yonghuid", userId);
    params.put("report", reason);
    EasyHttp.post("/appuserreport/saveReport").params(params)
        .accessToken(true).timeStamp(true).execute(new SimpleCallBack<String>() {
      @Override
      public void onError(ApiException e) {
        Log.e(TAG, "reportFriend===onError== code = " + e.getCode() + "==" + e);
        callBack.onError(e);
      }

      @Override
      public void onSuccess(String t) {
        BaseResult result = new BaseResult(t);
        Log.e(TAG, "reportFriend===onSuccess==" + t + "==" + "\n 解密后数据：" + result.data_json);
        if (result.isDataSuccess()) {
          callBack.onSuccess(result);
        } else {
          callBack.onError(result.failureCause());
        }
      }
    });
  }

  /**
   * Posts to the notLook endpoint for friendId. type is turned into a String with type + "",
   * unlike muteFriend, which puts its int directly.
   */
  public static void requestLookMeAuth(String friendId, int type, CallBack<BaseResult> callBack) {
    HttpParams params = new HttpParams();
    params.put("1", System.currentTimeMillis());
    params.put("haoyouid", friendId);
    params.put("type", type + "");
    EasyHttp.post("/appdongtai/notLook").params(params)
        .accessToken(true).timeStamp(true).execute(new SimpleCallBack<String>() {
      @Override
      public void onError(ApiException e) {
        Log.e(TAG, "requestLookMeAuth===onError== code = " + e.getCode() + "==" + e);
        callBack.onError(e);
      }

      @Override
      public void onSuccess(String t) {
        BaseResult result = new BaseResult(t);
        Log.e(TAG, "requestLookMeAuth===onSuccess==" + t + "==" + "\n 解密后数据：" + result.data_json);
        if (result.isDataSuccess()) {
          callBack.onSuccess(result);
        } else {
          callBack.onError(result.failureCause());
        }
      }
    });
  }

  /**
   * Sends exactly the same parameter set as requestLookMeAuth but to updateLookState, so the
   * endpoint alone decides which setting the server changes.
   */
  public static void requestLookOtherAuth(String friendId, int type, CallBack<BaseResult> callBack) {
    HttpParams params = new HttpParams();
    params.put("1", System.currentTimeMillis());
    params.put("haoyouid", friendId);
    params.put("type", type + "");
    EasyHttp.post("/appdongtai/updateLookState").params(params)
        .accessToken(true).timeStamp(true)
        .execute(new SimpleCallBack<String>() {
          @Override
          public void onError(ApiException e) {
            Log.e(TAG,
                "requestLookOtherAuth===onError== code = " + e.getCode() + "==" + e);
            callBack.onError(e);
          }

          @Override
          public void onSuccess(String t) {
            BaseResult result = new BaseResult(t);
            Log.e(TAG,
                "requestLookOtherAuth===onSuccess==" + t + "==" + "\n 解密后数据："
                    + result.data_json);
            if (result.isDataSuccess()) {
              callBack.onSuccess(result);
            } else {
              callBack.onError(result.failureCause());
            }
          }
        });
  }
}
