/*
 * Wraps the app's account operations behind static methods. Three of them ask the IM SDK about one
 * user ID; the rest post form parameters to fixed server paths through EasyHttp, with the
 * builder's accessToken and timeStamp options switched on. Each HTTP method builds an HttpParams,
 * posts it and, in its SimpleCallBack, either forwards the ApiException to the caller's onError or
 * parses the raw response string into a BaseResult or ResultWrapper. Only getVerifiedToken,
 * requestModifyInfo, requestUserInfo, updateVerifiedFaceStatus and verifiedIDCard turn a failed
 * body into onError through failureCause(); the others hand the parsed result to onSuccess
 * whatever it holds. No state is shared between calls, and nothing here enforces an order such as
 * registerSMS before register.
 */
package com.tencent.qcloud.tim.uikit.component.network.api;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.callback.CallBack;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.callback.SingleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.model.HttpParams;
import com.tencent.imsdk.v2.V2TIMFriendCheckResult;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.qcloud.tim.uikit.bean.PhoneUserDto;
import com.tencent.qcloud.tim.uikit.bean.UserInfo;
import com.tencent.qcloud.tim.uikit.bean.VerifiedData;
import com.tencent.qcloud.tim.uikit.component.error.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.ResultWrapper;
import com.tencent.qcloud.tim.uikit.component.network.request.UserParams;
import com.tencent.qcloud.tim.uikit.component.network.result.LoginResult;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static and every method returns void, so results reach the caller only through
 * the callback passed in; callers must keep whatever they need inside that callback.
 */
public class UserAPI {
    /**
     * This one tag is shared by the android.util.Log and TUIKitLog output of every method, so
     * filter on it to see the whole class.
     */
    private static final String TAG = "UserAPI";

    /**
     * Reduces the SDK's friendship check for one user to a boolean. The answer is true only when
     * the result is non-null and its type equals 3; every other outcome, including SDK errors,
     * arrives as false through onSuccess.
     */
    public static void checkFriend(@NonNull String userID, @NonNull final SingleCallBack<Boolean> callBack) {
        // 2：双向检查好友关系
        V2TIMManager.getFriendshipManager().checkFriend(userID, 2, new V2TIMValueCallback<V2TIMFriendCheckResult>() {
            @Override
            public void onSuccess(V2TIMFriendCheckResult v2TIMFriendCheckResult) {
                // 状态： v2TIMFriendCheckResult.getResultType()，3 表示互为好友
                boolean isMyFriend = false;
                // A null result leaves isMyFriend at false instead of throwing.
                if (null != v2TIMFriendCheckResult) {
                    isMyFriend = v2TIMFriendCheckResult.getResultType() == 3;
                }
                callBack.onSuccess(isMyFriend);
            }

            @Override
            public void onError(int code, String desc) {
                super.onError(code, desc);
                // The base onError runs first, and then the error becomes an ordinary false
                // answer. As a result callBack.onError is never reached from this method, and a
                // failed check looks the same to the caller as a user who is not a friend.
                callBack.onSuccess(false);
            }
        });
    }

    /**
     * 判断用户是否存在
     * @param id
     * @param callBack
     */
    public static void checkUserExist(String id, final CallBack<ResultWrapper<PhoneUserDto>> callBack) {
        // The ID is sent under the key userphone. Unlike most calls in this class, no time value
        // is added under key 1.
        HttpParams params = new HttpParams();
        params.put("userphone", id);
        EasyHttp.post("/appuser/userexist")
                .params(params)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.e(TAG, "checkUserExist===onError== code = " + e.getCode() + "==" + e);
                        // Transport and server errors reported by EasyHttp are forwarded
                        // unchanged; this is the only path to callBack.onError in this method.
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String s) {
                        // 解密数据
                        ResultWrapper<PhoneUserDto> result = new ResultWrapper<PhoneUserDto>("user") {
                        }.obtain(s);
                        // The empty braces above create an anonymous subclass, whose generic
                        // superclass keeps PhoneUserDto as a type argument that can be read at
                        // runtime; a plain new ResultWrapper<PhoneUserDto>("user") would not carry
                        // it. The wrapper goes to onSuccess without an isSuccess check, so the
                        // caller must inspect it.
                        Log.i(TAG, "checkUserExist===onSuccess==" + s + "==\n 解密后数据：" + result.data_json + " \n limit_str:" + result.data);

                        callBack.onSuccess(result);
                    }
                });
    }

    /**
     * Looks up one user's friend record through the friendship manager and reports a single
     * V2TIMFriendInfo instead of the SDK's list of results.
     */
    public static void getFriendInfo(String userId, V2TIMValueCallback<V2TIMFriendInfo> callback) {
        // The SDK takes a list of IDs, so the single ID is wrapped in a one-element list and only
        // the first result is read back.
        List<String> userIds = new ArrayList<>();
        userIds.add(userId);
        V2TIMManager.getFriendshipManager().getFriendsInfo(userIds, new V2TIMValueCallback<List<V2TIMFriendInfoResult>>() {
            @Override
            public void onError(int code, String desc) {
                super.onError(code, desc);
                // SDK failures keep their own code and description when forwarded, after the base
                // onError has run.
                callback.onError(code, desc);
            }

            @Override
            public void onSuccess(List<V2TIMFriendInfoResult> v2TIMFriendInfoResults) {
                // Success needs a non-empty list and a first entry whose friend info is non-null.
                // In every other case control falls through to onError(-1, ""), so the caller gets
                // one fixed code for an empty answer.
                if (!v2TIMFriendInfoResults.isEmpty()) {
                    V2TIMFriendInfoResult v2TIMFriendInfoResult = v2TIMFriendInfoResults.get(0);
                    TUIKitLog.i(TAG, "###getFriendInfo=====onSuccess: " + v2TIMFriendInfoResult.getFriendInfo());
                    V2TIMFriendInfo friendInfo = v2TIMFriendInfoResult.getFriendInfo();
                    if (friendInfo != null) {
                        callback.onSuccess(v2TIMFriendInfoResult.getFriendInfo());
                        // Without this return the method would fall through and call both
                        // onSuccess and onError for the same response.
                        return;
                    }
                }
                callback.onError(-1,"");
            }
        });
    }

    /**
     * The form carries only the current time in milliseconds under key 1, so no user or account
     * field is sent; this value is different on each call.
     */
    public static void getPayPassState(CallBack<BaseResult> callBack) {
        HttpParams params = new HttpParams();
        params.put("1", System.currentTimeMillis());
        EasyHttp.post("/appuser/jiaoyistate")
                .params(params)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.e(TAG, "getPayPassState===onError== code = " + e.getCode() + "==" + e);
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String s) {
                        // 解密数据
                        BaseResult result = new BaseResult("jiaoyistate", s);
                        // Here BaseResult is built with the key name jiaoyistate as well as the
                        // raw string, and the log prints result.data under that label. The result
                        // reaches onSuccess with no success check.
                        Log.i(TAG, "getPayPassState===onSuccess==" + s + "==\n 解密后数据：" + result.data_json + "\n jiaoyistate: " + result.data);
                        callBack.onSuccess(result);
                    }
                });
    }

    /**
     * Follows the same single-ID pattern as getFriendInfo, but asks
     * V2TIMManager.getInstance().getUsersInfo instead of the friendship manager and returns
     * V2TIMUserFullInfo.
     */
    public static void getUserProfile(String userId, V2TIMValueCallback<V2TIMUserFullInfo> callback) {
        List<String> userIds = new ArrayList<>();
        userIds.add(userId);
        V2TIMManager.getInstance().getUsersInfo(userIds, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onError(int code, String desc) {
                super.onError(code, desc);
                callback.onError(code, desc);
            }

            @Override
            public void onSuccess(List<V2TIMUserFullInfo> v2TIMUserFullInfos) {
                Log.i(TAG, "###getUserProfile=====onSuccess: " + v2TIMUserFullInfos);
                // The whole list is written to both logs before it is checked, so an empty answer
                // still leaves a log line.
                TUIKitLog.i(TAG, "###getUserProfile=====onSuccess: " + v2TIMUserFullInfos);
                // An empty list or a null first entry ends in onError(-1, ""). Only a non-null
                // first element reaches onSuccess, and the return below stops the fall-through.
                if (!v2TIMUserFullInfos.isEmpty()) {
                    V2TIMUserFullInfo v2TIMUserFullInfo = v2TIMUserFullInfos.get(0);
                    if (v2TIMUserFullInfo != null) {
                        callback.onSuccess(v2TIMUserFullInfo);
                        return;
                    }
                }
                callback.onError(-1,"");
            }
        });
    }

    /**
     * Posts only the time value under key 1 and parses the reply into ResultWrapper<LoginResult>.
     * login, loginFirst and verifyLogin return the same type, so one handler can serve all four.
     */
    public static void getUserSig(CallBack<ResultWrapper<LoginResult>> callBack) {
        HttpParams params = new HttpParams();
        params.put("1", System.currentTimeMillis());
        EasyHttp.post("/appuser/getUserSig")
                .params(params)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.e(TAG, "getUserSig===onError== code = " + e.getCode() + "==" + e);
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String s) {
                        // 解密数据
                        ResultWrapper<LoginResult> result = new ResultWrapper<LoginResult>() {
                        }.obtain(s);
                        Log.i(TAG, "getUserSig===onSuccess==" + s);
                        // The wrapper is passed on without an isSuccess check, unlike
                        // getVerifiedToken below, so the caller decides what a failed body means.
                        // Only the raw string is logged.
                        callBack.onSuccess(result);
                    }
                });
    }

    public static void getVerifiedToken(CallBack<ResultWrapper<VerifiedData>> callBack) {
        // No HttpParams are built for this call, so only the builder's own accessToken and
        // timeStamp options shape the request.
        EasyHttp.post("/appshiming/gettoken")
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.e(TAG, "getVerifiedToken===onError== code = " + e.getCode() + "==" + e);
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String s) {
                        // 解密数据
                        ResultWrapper<VerifiedData> result = new ResultWrapper<VerifiedData>() {
                        }.obtain(s);
                        Log.i(TAG, "getVerifiedToken===onSuccess==" + s + "==\n 解密后数据：" + result.data_json);
                        // A parsed body that is not a success goes to onError with failureCause().
                        // The caller's onSuccess therefore only ever sees a wrapper that passed
                        // isSuccess.
                        if (result.isSuccess()) {
                            callBack.onSuccess(result);
                        } else {
                            callBack.onError(result.failureCause());
                        }
                    }
                });
    }

    /**
     *
     * @param params
     * @param callBack
     * 本机信息
     * 密码
     * 手机型号
     * 手机系统版本
     * 经纬度
     * 登录方式
     * 区号
     */
    public static void login(UserParams params, CallBack<ResultWrapper<LoginResult>> callBack) {
        // Each field of UserParams is put without a guard. Note the mapping: getDeviceID is sent
        // under phonecode, getLoginSite under loginsite and getRegion under areacode. Null or
        // empty getter values are passed to HttpParams as they are, whereas register and
        // setOrRetrievePassword skip an empty region.
        HttpParams httpParams = new HttpParams();
        httpParams.put("loginname", params.getUsername());
        httpParams.put("password", params.getPassword());
        httpParams.put("phonecode", params.getDeviceID());
        httpParams.put("loginversion", params.getLoginVersion());
        httpParams.put("phonetype", params.getPhoneType());
        httpParams.put("phoneversion", params.getPhoneVersion());
        httpParams.put("loginsite", params.getLoginSite());
        httpParams.put("longitude", params.getLongitude());
        httpParams.put("latitude", params.getLatitude());
        httpParams.put("areacode", params.getRegion());
        // The path differs from the verification-code login paths used by loginFirst and
        // verifyLogin, even though all three parse the same LoginResult wrapper.
        EasyHttp.post("/applogin/login")
                .params(httpParams)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.e(TAG, "login===onError== code = " + e.getCode() + "==" + e);
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String s) {
                        // 解密数据
                        ResultWrapper<LoginResult> result = new ResultWrapper<LoginResult>() {
                        }.obtain(s);
                        Log.i(TAG, "login===onSuccess===" + s);
                        // As in the other login variants, the LoginResult wrapper reaches
                        // onSuccess unchecked, and only the raw string is logged, not data_json.
                        callBack.onSuccess(result);
                    }
                });
    }

    /**
     * 第一次登录接口调用
     *
     * @param params
     * @param callBack
     */
    public static void loginFirst(UserParams params, CallBack<ResultWrapper<LoginResult>> callBack) {
        // Differs from login in three ways: no password is sent, the SMS code goes under code, and
        // no areacode is added. The device, version, type, site and coordinates are sent as in
        // login, and all without guards.
        HttpParams httpParams = new HttpParams();
        httpParams.put("loginname", params.getUsername());
        httpParams.put("phonecode", params.getDeviceID());
        httpParams.put("code", params.getVerifyCode());
        httpParams.put("loginversion", params.getLoginVersion());
        httpParams.put("phoneversion", params.getPhoneVersion());
        httpParams.put("phonetype", params.getPhoneType());
        httpParams.put("loginsite", params.getLoginSite());
        httpParams.put("longitude", params.getLongitude());
        httpParams.put("latitude", params.getLatitude());
        // This posts to a different path from verifyLogin, which also sends a code but includes
        // the password and omits the device details.
        EasyHttp.post("/applogin/scloginYzm")
                .params(httpParams)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.e(TAG, "loginFirst===onError== code = " + e.getCode() + "==" + e);
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String s) {
                        // 解密数据
                        ResultWrapper<LoginResult> result = new ResultWrapper<LoginResult>() {
                        }.obtain(s);
                        Log.i(TAG, "loginFirst===onSuccess===" + s);
                        callBack.onSuccess(result);
                    }
                });
    }

    public static void loginFirstSMS(String loginName, CallBack<BaseResult> callBack) {
        // Builds the same form as loginSMS, the time under key 1 plus loginname; the two methods
        // differ only in their path and log label.
        HttpParams params = new HttpParams();
        params.put("1", System.currentTimeMillis());
        params.put("loginname", loginName);
        EasyHttp.post("/applogin/scsendLoginSMS")
                .params(params)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.e(TAG, "loginFirstSMS===onError== code = " + e.getCode() + "==" + e);
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String s) {
                        // 解密数据
                        BaseResult result = new BaseResult(s);
                        Log.i(TAG, "loginFirstSMS===onSuccess==" + s + "==\n 解密后数据：" + result.data_json);
                        // The one-argument BaseResult is used here, whereas getPayPassState and
                        // verifyPayPass also pass a key name. The result is not checked before
                        // onSuccess.
                        callBack.onSuccess(result);
                    }
                });
    }

    public static void loginOutOtherPhone(String deviceName, String deviceCode, CallBack<BaseResult> callBack) {
        // deviceName is sent under tokenpass and deviceCode under shibiema, together with the time
        // value under key 1. Callers must keep this argument order, because both are plain strings
        // and the compiler cannot catch a swap.
        HttpParams params = new HttpParams();
        params.put("1", System.currentTimeMillis());
        params.put("tokenpass", deviceName);
        params.put("shibiema", deviceCode);
        EasyHttp.post("/applogin/dengChuSheBei")
                .params(params)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.e(TAG, "loginOutSMS===onError== code = " + e.getCode() + "==" + e);
                        // The log lines of this method carry the loginOutSMS label, the same as
                        // the loginOutSMS method below, so a search for that label finds output
                        // from both.
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String s) {
                        // 解密数据
                        BaseResult result = new BaseResult(s);
                        Log.i(TAG, "loginOutSMS===onSuccess==" + s + "==\n 解密后数据：" + result.data_json);
                        callBack.onSuccess(result);
                    }
                });
    }

    public static void loginOutSMS(CallBack<BaseResult> callBack) {
        // Sends only the time value under key 1, with no phone or login name, unlike loginSMS and
        // registerSMS.
        HttpParams params = new HttpParams();
        params.put("1", System.currentTimeMillis());
        EasyHttp.post("/applogin/dcsendYDYZMSMS")
                .params(params)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.e(TAG, "loginOutSMS===onError== code = " + e.getCode() + "==" + e);
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String s) {
                        // 解密数据
                        BaseResult result = new BaseResult(s);
                        Log.i(TAG, "loginOutSMS===onSuccess==" + s + "==\n 解密后数据：" + result.data_json);
                        callBack.onSuccess(result);
                    }
                });
    }

    public static void loginSMS(String loginName, CallBack<BaseResult> callBack) {
        // The login name goes under loginname next to the time value; an empty or null name is
        // passed through unchanged.
        HttpParams params = new HttpParams();
        params.put("1", System.currentTimeMillis());
        params.put("loginname", loginName);
        EasyHttp.post("/applogin/sendLoginSMS")
                .params(params)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.e(TAG, "loginSMS===onError== code = " + e.getCode() + "==" + e);
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String s) {
                        // 解密数据
                        BaseResult result = new BaseResult(s);
                        Log.i(TAG, "loginSMS===onSuccess==" + s + "==\n 解密后数据：" + result.data_json);
                        callBack.onSuccess(result);
                    }
                });
    }

    public static void modifyLoginPassword(UserParams params, CallBack<BaseResult> callBack) {
        // getPassword is sent under yuanmima and getNewPass under newpass. Unlike modifyPayPass,
        // which sends the same two keys to a different path, this method adds no time value under
        // key 1.
        HttpParams httpParams = new HttpParams();
        httpParams.put("yuanmima", params.getPassword());
        httpParams.put("newpass", params.getNewPass());
        EasyHttp.post("/appuserpass/byYuanZhaoHuiPass")
                .params(httpParams)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        // This method logs under the label modifyPassword, and
                        // setOrRetrievePassword does the same, so the two share one log label.
                        Log.e(TAG, "modifyPassword===onError== code = " + e.getCode() + "==" + e);
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String s) {
                        // 解密数据
                        BaseResult result = new BaseResult(s);
                        Log.i(TAG, "modifyPassword===onSuccess==" + s + "==\n 解密后数据：" + result.data_json);
                        callBack.onSuccess(result);
                    }
                });
    }

    public static void modifyPasswordSMS(String loginName, String areaNo, CallBack<BaseResult> callBack) {
        HttpParams params = new HttpParams();
        params.put("1", System.currentTimeMillis());
        params.put("loginname", loginName);
        // TextUtils.isEmpty is true for both null and "", so in either case areacode is left out
        // of the form; for example, areaNo "86" adds areacode=86, while "" or null sends only key
        // 1 and loginname.
        if (!TextUtils.isEmpty(areaNo)) {
            params.put("areacode", areaNo);
        }
        EasyHttp.post("/appuserpass/zhaoHuiSendSMS")
                .params(params)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.e(TAG, "modifyPasswordSMS===onError== code = " + e.getCode() + "==" + e);
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String s) {
                        // 解密数据
                        BaseResult result = new BaseResult(s);
                        Log.i(TAG, "modifyPasswordSMS===onSuccess==" + s + "==\n 解密后数据：" + result.data_json);
                        callBack.onSuccess(result);
                    }
                });
    }

    public static void modifyPayPass(UserParams params, CallBack<BaseResult> callBack) {
        // The form has the same yuanmima and newpass keys as modifyLoginPassword plus the time
        // value under key 1, and it posts to the appjiaoyipass path.
        HttpParams httpParams = new HttpParams();
        httpParams.put("1", System.currentTimeMillis());
        httpParams.put("yuanmima", params.getPassword());
        httpParams.put("newpass", params.getNewPass());
        EasyHttp.post("/appjiaoyipass/xiuGaiZhiFuPass")
                .params(httpParams)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.e(TAG, "modifyPayPass===onError== code = " + e.getCode() + "==" + e);
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String s) {
                        // 解密数据
                        BaseResult result = new BaseResult(s);
                        Log.i(TAG, "modifyPayPass===onSuccess==" + s + "==\n 解密后数据：" + result.data_json);
                        callBack.onSuccess(result);
                    }
                });
    }

    public static void register(UserParams params, CallBack<BaseResult> callBack) {
        // Optional fields are added only when non-empty. For example, a region "86" with an empty
        // text code sends key 1, loginname, code, password and areacode=86 but no textcode.
        HttpParams httpParams = new HttpParams();
        // Here the time is appended to "" and so sent as a String, while the other methods put the
        // long value directly; both come from System.currentTimeMillis().
        httpParams.put("1", System.currentTimeMillis() + "");
        httpParams.put("loginname", params.getUsername());
        httpParams.put("code", params.getVerifyCode());
        httpParams.put("password", params.getPassword());
        if (!TextUtils.isEmpty(params.getRegion())) {
            httpParams.put("areacode", params.getRegion());
        }
        if (!TextUtils.isEmpty(params.getTextCode())) {
            httpParams.put("textcode", params.getTextCode());
        }

        EasyHttp.post("/appregister/register")
                .params(httpParams)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.e(TAG, "register===onError== code = " + e.getCode() + "==" + e);
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String s) {
                        // 解密数据
                        BaseResult result = new BaseResult(s);
                        Log.i(TAG, "register===onSuccess==" + s + "==\n 解密后数据：" + result.data_json);
                        callBack.onSuccess(result);
                    }
                });
    }

    public static void registerSMS(String loginName, String areaNo, CallBack<BaseResult> callBack) {
        // Unlike modifyPasswordSMS, this method puts areacode with no isEmpty guard, so a null or
        // empty areaNo is still handed to HttpParams under that key.
        HttpParams params = new HttpParams();
        params.put("1", System.currentTimeMillis());
        params.put("loginname", loginName);
        params.put("areacode", areaNo);
        EasyHttp.post("/appregister/sendRegisterSMS")
                .params(params)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.e(TAG, "registerSMS===onError== code = " + e.getCode() + "==" + e);
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String s) {
                        // 解密数据
                        BaseResult result = new BaseResult(s);
                        Log.i(TAG, "registerSMS===onSuccess==" + s + "==\n 解密后数据：" + result.data_json);
                        callBack.onSuccess(result);
                    }
                });
    }

    /**
     * Only the profile fields that are non-null are sent, so a caller changes one field by passing
     * null for the others.
     */
    public static void requestModifyInfo(@Nullable String nickname,
                                         @Nullable String signature, String sex,
                                         final CallBack<BaseResult> callBack) {
        HttpParams params = new HttpParams();
        params.put("1", System.currentTimeMillis());
        // The checks below are null checks, not emptiness checks. For example, ("Tom", null, "")
        // sends nicheng=Tom and sex="" along with key 1, and leaves gexingqianming out.
        if (nickname != null) {
            params.put("nicheng", nickname);
        }
        if (signature != null) {
            params.put("gexingqianming", signature);
        }
        if (sex != null) {
            params.put("sex", sex);
        }
        EasyHttp.post("/appuser/updateMessage")
                .params(params)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.e(TAG, "requestModifyInfo===onError== code = " + e.getCode() + "==" + e);
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String s) {
                        // 解密数据
                        BaseResult result = new BaseResult(s);
                        Log.i(TAG, "requestModifyInfo===onSuccess==" + s + "==\n 解密后数据：" + result.data_json);
                        // A failed body is routed to onError with failureCause(), so onSuccess
                        // only receives a result that passed isSuccess.
                        if (result.isSuccess()) {
                            callBack.onSuccess(result);
                        } else {
                            callBack.onError(result.failureCause());
                        }
                    }
                });
    }

    /**
     * The only HTTP method here that hands the caller the payload object rather than a result
     * wrapper, so its CallBack is typed on UserInfo.
     */
    public static void requestUserInfo(final CallBack<UserInfo> callBack) {
        HttpParams params = new HttpParams();
        params.put("1", System.currentTimeMillis());
        EasyHttp.post("/appuser/info")
                .params(params)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.e(TAG, "获取UserInfo===onError== code = " + e.getCode() + "==" + e);
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String s) {

                        // 解密数据
                        ResultWrapper<UserInfo> result = new ResultWrapper<UserInfo>() {
                        }.obtain(s);
                        Log.i(TAG, "获取UserInfo===onSuccess==" + s + "==\n 解密后数据：" + result.data_json);
                        if (result.isSuccess()) {
                            // Only result.data reaches the caller; the rest of the wrapper is
                            // dropped on success.
                            callBack.onSuccess(result.data);
                        } else {
                            callBack.onError(result.failureCause());
                        }
                    }
                });
    }

    public static void setOrRetrievePassword(UserParams params, CallBack<BaseResult> callBack) {
        // Builds the form like register: key 1, loginname, code from getVerifyCode and newpass
        // from getNewPass, plus areacode and textcode only when they are non-empty. For example,
        // an empty region and text code leave those two keys out.
        HttpParams httpParams = new HttpParams();
        httpParams.put("1", System.currentTimeMillis());
        httpParams.put("loginname", params.getUsername());
        httpParams.put("code", params.getVerifyCode());
        httpParams.put("newpass", params.getNewPass());
        if (!TextUtils.isEmpty(params.getRegion())) {
            httpParams.put("areacode", params.getRegion());
        }
        if (!TextUtils.isEmpty(params.getTextCode())) {
            httpParams.put("textcode", params.getTextCode());
        }

        EasyHttp.post("/appuserpass/zhaoHuiPass")
                .params(httpParams)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        // The modifyPassword label is shared with modifyLoginPassword, so log
                        // lines from the two methods cannot be told apart by label.
                        Log.e(TAG, "modifyPassword===onError== code = " + e.getCode() + "==" + e);
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String s) {
                        // 解密数据
                        BaseResult result = new BaseResult(s);
                        Log.i(TAG, "modifyPassword===onSuccess==" + s + "==\n 解密后数据：" + result.data_json);
                        callBack.onSuccess(result);
                    }
                });
    }

    /**
     * 设置支付密码
     *
     * @param params
     * @param callBack
     */
    public static void setPayPass(UserParams params, CallBack<BaseResult> callBack) {
        // Sends key 1, loginname, newpass and tokenpass. No old password is sent, unlike
        // modifyPayPass, which sends yuanmima.
        HttpParams httpParams = new HttpParams();
        httpParams.put("1", System.currentTimeMillis());
        httpParams.put("loginname", params.getUsername());
        httpParams.put("newpass", params.getNewPass());
        // The value from getVerifyCode goes under tokenpass, not under code. verifyPayPass parses
        // its reply with the key name tokenpass, but nothing in this class passes that value from
        // one method to the other; the caller must put it into UserParams.
        httpParams.put("tokenpass", params.getVerifyCode());
        EasyHttp.post("/appjiaoyipass/updateJiaoYiPass")
                .params(httpParams)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.e(TAG, "setPayPass===onError== code = " + e.getCode() + "==" + e);
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String s) {
                        // 解密数据
                        BaseResult result = new BaseResult(s);
                        Log.i(TAG, "setPayPass===onSuccess==" + s + "==\n 解密后数据：" + result.data_json);
                        callBack.onSuccess(result);
                    }
                });
    }

    /**
     * Sends the time value and loginname to the appjiaoyipass SMS path; it has the same form as
     * loginSMS and loginFirstSMS but posts to a different path.
     */
    public static void settingPayPassSMS(String loginName, CallBack<BaseResult> callBack) {
        HttpParams params = new HttpParams();
        params.put("1", System.currentTimeMillis());
        params.put("loginname", loginName);
        EasyHttp.post("/appjiaoyipass/sheZhiJiaoPassSendSMS")
                .params(params)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.e(TAG, "settingPayPassSMS===onError== code = " + e.getCode() + "==" + e);
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String s) {
                        // 解密数据
                        BaseResult result = new BaseResult(s);
                        Log.i(TAG, "settingPayPassSMS===onSuccess==" + s + "==\n 解密后数据：" + result.data_json);
                        callBack.onSuccess(result);
                    }
                });
    }

    /**
     * 改变人脸状态
     *
     * @param bizId    实名标识
     * @param callBack
     */
    public static void updateVerifiedFaceStatus(String bizId, CallBack<BaseResult> callBack) {
        // bizId is sent under bizid without a null or empty check, and there is no time value
        // under key 1.
        HttpParams httpParams = new HttpParams();
        httpParams.put("bizid", bizId);

        EasyHttp.post("/appshiming/updateRenLianState")
                .params(httpParams)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.e(TAG, "updateVerifiedFaceStatus===onError== code = " + e.getCode() + "==" + e);
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String s) {
                        // 解密数据
                        BaseResult result = new BaseResult(s);
                        Log.i(TAG, "updateVerifiedFaceStatus===onSuccess==" + s + "==\n 解密后数据：" + result.data_json);
                        // A body that is not a success goes to onError with failureCause(), so
                        // onSuccess sees only successful results.
                        if (result.isSuccess()) {
                            callBack.onSuccess(result);
                        } else {
                            callBack.onError(result.failureCause());
                        }
                    }
                });
    }

    /**
     * 身份证认证
     *
     * @param IDCardName
     * @param IDCardNumber
     * @param phone        手机号
     * @param callBack
     */
    public static void verifiedIDCard(String IDCardName, String IDCardNumber, String phone, final CallBack<BaseResult> callBack) {
        // The name, ID number and phone are sent under xingming, shenfenzhenghao and phone, all
        // without checks, and no time value under key 1 is added.
        HttpParams params = new HttpParams();
        params.put("xingming", IDCardName);
        params.put("shenfenzhenghao", IDCardNumber);
        params.put("phone", phone);
        EasyHttp.post("/appuser/updateShiMing")
                .params(params)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.e(TAG, "verifiedIDCard===onError== code = " + e.getCode() + "==" + e);
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String s) {
                        // 解密数据
                        BaseResult result = new BaseResult(s);
                        Log.i(TAG, "verifiedIDCard===onSuccess==" + s + "==\n 解密后数据：" + result.data_json);
                        // The same isSuccess gate as updateVerifiedFaceStatus: failed bodies
                        // surface through onError with failureCause().
                        if (result.isSuccess()) {
                            callBack.onSuccess(result);
                        } else {
                            callBack.onError(result.failureCause());
                        }
                    }
                });
    }

    public static void verifyLogin(@NonNull UserParams params, @NonNull CallBack<ResultWrapper<LoginResult>> callBack) {
        // Sends four fields: code from getVerifyCode, loginname, password and phonecode from
        // getDeviceID. The version, phone type, site, coordinates and areacode that login sends
        // are not included here.
        HttpParams httpParams = new HttpParams();
        httpParams.put("code", params.getVerifyCode());
        httpParams.put("loginname", params.getUsername());
        httpParams.put("password", params.getPassword());
        httpParams.put("phonecode", params.getDeviceID());
        EasyHttp.post("/applogin/loginYzm")
                .params(httpParams)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.e(TAG, "verifyLogin===onError== code = " + e.getCode() + "==" + e);
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String s) {
                        // 解密数据
                        ResultWrapper<LoginResult> result = new ResultWrapper<LoginResult>() {
                        }.obtain(s);
                        Log.i(TAG, "verifyLogin===onSuccess==" + s);
                        callBack.onSuccess(result);
                    }
                });
    }

    /**
     * Sends the time value under key 1 plus code and loginname; the response reaches onSuccess
     * without any success check.
     */
    public static void verifyPayPass(UserParams params, CallBack<BaseResult> callBack) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("1", System.currentTimeMillis());
        httpParams.put("code", params.getVerifyCode());
        httpParams.put("loginname", params.getUsername());
        EasyHttp.post("/appjiaoyipass/jiaoYiPassJiaoYan")
                .params(httpParams)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.e(TAG, "verifyPayPass===onError== code = " + e.getCode() + "==" + e);
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String s) {
                        // 解密数据
                        BaseResult result = new BaseResult("tokenpass", s);
                        // The reply is parsed with the key name tokenpass, the same key that
                        // setPayPass uses for the value it reads from getVerifyCode; only the raw
                        // string is logged.
                        Log.i(TAG, "verifyPayPass===onSuccess==" + s);
                        callBack.onSuccess(result);
                    }
                });
    }
}
