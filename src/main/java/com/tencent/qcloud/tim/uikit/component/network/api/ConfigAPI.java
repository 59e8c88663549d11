/*
 * Static client for app configuration endpoints. Each method posts to one path through EasyHttp,
 * says whether an access token is sent, turns on timeStamp, and adapts the raw string reply for
 * the caller's CallBack. Transport errors are passed unchanged to onError. Only
 * checkModuleShowState checks the response code; every other method hands its parsed result to
 * onSuccess whatever the code, so callers must check isSuccess themselves. ResultWrapper and
 * ResultsWrapper are built as anonymous subclasses so their type argument survives at runtime for
 * parsing.
 */
package com.tencent.qcloud.tim.uikit.component.network.api;

import android.util.Log;

import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.callback.CallBack;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.model.HttpParams;
import com.tencent.RxRetrofitHttp.request.PostRequest;
import com.tencent.qcloud.tim.uikit.bean.DeviceBean;
import com.tencent.qcloud.tim.uikit.bean.ServiceBean;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.ResultWrapper;
import com.tencent.qcloud.tim.uikit.component.network.ResultsWrapper;
import com.tencent.qcloud.tim.uikit.component.network.result.ConfigInfo;
import com.tencent.qcloud.tim.uikit.component.network.result.FeedbackInfo;
import com.tencent.qcloud.tim.uikit.component.network.result.VersionData;

/**
 * 版本配置相关接口
 */

public class ConfigAPI {
    private static final String TAG = "ConfigAPI";
    /**
     * 获取模块显示状态
     *
     * @param callback
     */
    public static void checkModuleShowState(final CallBack<BaseResult> callback) {

        HttpParams params = new HttpParams();
        // The request's own parameter is the current time in milliseconds under key "1".
        params.put("1", System.currentTimeMillis());
        EasyHttp.post("/apppeizhi/kefuzongkongzhizhuangtai")
                .params(params)
                .accessToken(false)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.w(TAG, "=====checkModuleShowState==code =" + e.getCode() + "==");
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(String body) {
                        // The reply goes to BaseResult together with the tag "iszongkongzhi". The
                        // callback must be non-null, since both branches call it.
                        BaseResult entity = new BaseResult("iszongkongzhi", body);
                        Log.i(TAG, "=====checkModuleShowState==" + body + "\n 解密后数据：" +entity.data_json + "\nlimit_str: " + entity.data);
                        if (entity.isSuccess()) {
                            callback.onSuccess(entity);
                        } else {
                            // A non-success code becomes an ApiException via failureCause, whose
                            // code is -1 when the body had no code or failed to parse.
                            callback.onError(entity.failureCause());
                        }
                    }
                });
    }

    /**
     * 获取版本升级信息
     *
     * @param callback
     */
    public static void upgrade(final CallBack<ResultWrapper<VersionData>> callback) {
        HttpParams params = new HttpParams();
        // qudaoid is always sent as "1".
        params.put("qudaoid", "1");
        EasyHttp.post("/appversion/list")
                .params(params)
                .accessToken(false)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.i(TAG, "=====upgrade=====版本更新=onError== code = " + e.getCode() + "==", e);
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(String body) {
                        // The "versions" tag makes parseData take data.versions as the VersionData
                        // and copy the payload's other members into custom info. The entity
                        // reaches onSuccess even when its code signals failure.
                        ResultWrapper<VersionData> entity = new ResultWrapper<VersionData>("versions") {
                        }.obtain(body);
                        Log.i(TAG, "=====upgrade=====版本更新=onSuccess==" + body + "\n 解密后数据：" + entity.data_json + "\n limit_str: " + entity.data);
                        callback.onSuccess(entity);
                    }
                });
    }

    /**
     * Skin and language updates send accessToken(true), unlike the configuration reads; skinId
     * goes out as its decimal string under "id".
     */
    public static void changeSkin(int skinId, CallBack<BaseResult> callback) {
        PostRequest request = EasyHttp.post("/appskin/updateSkin");
        request.params("id", String.valueOf(skinId));
        request.accessToken(true).timeStamp(true).execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String s) {

                // The reply goes through BaseResult's one-argument constructor and is forwarded
                // without a code check.
                BaseResult result = new BaseResult(s);
                Log.i(TAG, "=====changeSkin===onSuccess==" + s + "==\n 解密后数据：" + result.data_json);
                callback.onSuccess(result);
            }

            @Override
            public void onError(ApiException e) {
                Log.i(TAG, "=====changeSkin=onError== code = " + e.getCode() + "==", e);
                callback.onError(e);
            }
        });
    }

    /**
     * Sends no form parameters of its own and, like changeSkin, forwards the BaseResult whatever
     * its code.
     */
    public static void getSkinList(final CallBack<BaseResult> callback) {
        PostRequest request = EasyHttp.post("/appskin/list");
        request.accessToken(true).timeStamp(true).execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String s) {

                BaseResult result = new BaseResult(s);
                Log.i(TAG, "=====getSkinList===onSuccess==" + s + "==\n 解密后数据：" + result.data);
                callback.onSuccess(result);
            }

            @Override
            public void onError(ApiException e) {
                Log.i(TAG, "=====getSkinList=onError== code = " + e.getCode() + "==", e);
                callback.onError(e);
            }

        });
    }

    public static void getServerConfig(final CallBack<ResultWrapper<ConfigInfo>> callback) {
        HttpParams params = new HttpParams();
        params.put("1", System.currentTimeMillis());
        EasyHttp.post("/apppeizhi/info")
                .params(params)
                .accessToken(false)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.i(TAG, "=====getServerConfig======onError== code = " + e.getCode() + "==", e);
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(String body) {
                        // With tag "peizhi", data.peizhi becomes the ConfigInfo. If that member is
                        // absent, data stays null, because a tag other than "data" does not fall
                        // back to the whole payload.
                        ResultWrapper<ConfigInfo> entity = new ResultWrapper<ConfigInfo>("peizhi") {
                        }.obtain(body);
                        Log.i(TAG, "=====getServerConfig======onSuccess==" + body + "==\n" + " 解密后数据：" + entity.data_json);
                        callback.onSuccess(entity);
                    }
                });
    }

    public static void getServerAccount(final CallBack<ResultWrapper<ServiceBean>> callback) {
        HttpParams params = new HttpParams();
        params.put("1", System.currentTimeMillis());
        EasyHttp.post("/apppeizhi/kefuzhanghao")
                .params(params)
                .accessToken(false)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.i(TAG, "=====getServerConfig======onError== code = " + e.getCode() + "==", e);
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(String body) {
                        // With the default tag, the whole payload object is mapped to ServiceBean
                        // unless it has a nested "data" member, in which case only that member is
                        // used.
                        ResultWrapper<ServiceBean> entity = new ResultWrapper<ServiceBean>() {
                        }.obtain(body);
                        Log.i(TAG, "=====getServerConfig======onSuccess==" + body + "==\n" + " 解密后数据：" + entity.data_json + "\n limit_str: "+ entity.data);
                        callback.onSuccess(entity);
                    }
                });
    }

    /**
     * 获取登录设备信息
     *
     * @param phoneCode
     * @param callback
     */
    public static void getLoginDeviceInfo(String phoneCode, final CallBack<ResultWrapper<DeviceBean>> callback) {
        HttpParams params = new HttpParams();
        // phoneCode is sent as given under "phonecode", and no access token is attached.
        params.put("phonecode", phoneCode);
        EasyHttp.post("/applogin/getLoginDeviceInformation")
                .params(params)
                .accessToken(false)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.i(TAG, "=====getLoginDeviceInfo====onError== code = " + e.getCode() + "==", e);
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(String body) {
                        // Parsed like getServerAccount: the payload, or its nested "data" member,
                        // is mapped to DeviceBean.
                        ResultWrapper<DeviceBean> entity = new ResultWrapper<DeviceBean>() {}.obtain(body);
                        Log.i(TAG, "=====getLoginDeviceInfo==onSuccess==" + body + "\n 解密后数据：" + entity.data_json);
                        callback.onSuccess(entity);
                    }
                });
    }

    /**
     * 获取帮助反馈列表
     *
     * @param callback
     */
    public static void getFeedbackList(final CallBack<ResultsWrapper<FeedbackInfo>> callback) {
        HttpParams params = new HttpParams();
        params.put("1", System.currentTimeMillis());
        EasyHttp.post("/appbangzhufankui/list")
                .params(params)
                .accessToken(false)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.w(TAG, "=====帮助反馈列表==code =" + e.getCode() + "==");
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(String body) {
                        // Uses the default-tag list parser: the payload's "list" member, else a
                        // nested "data" member, else the payload itself becomes the FeedbackInfo
                        // list. Its "next" value then decides isLast, although this request sends
                        // no page parameter, only the timestamp.
                        ResultsWrapper<FeedbackInfo> entity = new ResultsWrapper<FeedbackInfo>() {
                        }.obtain(body);
                        Log.i(TAG, "=====帮助反馈列表==" + body + "\n 解密后数据：" + entity.data_json);
                        callback.onSuccess(entity);
                    }
                });
    }
    /**
     * 更新用户端语言配置
     *
     * @param languageId    语言id
     * @param callback
     */
    public static void updateLanguage(int languageId, final CallBack<BaseResult> callback) {
        // languageId goes out as its decimal string under "language", with the access token; the
        // reply is forwarded unchecked as in changeSkin.
        PostRequest request = EasyHttp.post("/appuser/switchingLanguage").params("language", String.valueOf(languageId));
        request.accessToken(true).timeStamp(true).execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                BaseResult result = new BaseResult(s);
                Log.i(TAG, "=====updateLanguage===onSuccess==" + s + "==\n 解密后数据：" + result.data_json);
                callback.onSuccess(result);
            }

            @Override
            public void onError(ApiException e) {
                Log.i(TAG, "=====updateLanguage=onError== code = " + e.getCode() + "==", e);
                callback.onError(e);
            }
        });
    }

}
