package com.tencent.qcloud.tim.uikit.component.network.api;

import android.util.Log;

import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.body.ProgressResponseCallBack;
import com.tencent.RxRetrofitHttp.callback.CallBack;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.model.HttpParams;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;

/**
 * Uploads of the user's pictures as multipart posts. The reply is passed on as a BaseResult whose
 * data is the stored picture's URL, whatever its status.
 */
public class UploadFileAPI {
    private static final String TAG = "UploadFileAPI";

    /**
     * Logs the upload progress of a file part.
     */
    public static final ProgressResponseCallBack progressCallBack = (bytesWritten, contentLength, done) ->
            Log.i(TAG, "upload progress " + bytesWritten + "/" + contentLength + (done ? " done" : ""));

    /**
     * The file's name, URL-encoded so that any name can go in the part's header.
     */
    public static String encodeFileName(File file) {
        try {
            return URLEncoder.encode(file.getName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return file.getName();
        }
    }

    /**
     * 修改用户头像
     */
    public static void uploadUserAvatar(String path, CallBack<BaseResult> callBack) {
        // Goes through uploadImage; the part name is sent as it stands.
        uploadImage("/appuser/updatetouxiang", "touxiang", path, callBack);
    }

    /**
     * 用户上传支付宝收款码 (first binding)
     */
    public static void uploadAlipay(String path, CallBack<BaseResult> callBack) {
        // Same part name as updateAlipay; only the endpoint differs.
        uploadImage("/appuser/uploadZhiFuBao", "zhifubao", path, callBack);
    }

    /**
     * 用户更换支付宝收款码
     */
    public static void updateAlipay(String path, CallBack<BaseResult> callBack) {
        uploadImage("/appuser/updateZhiFuBao", "zhifubao", path, callBack);
    }

    /**
     * 修改动态背景图
     */
    public static void uploadDynamicBg(String path, CallBack<BaseResult> callBack) {
        uploadImage("/appuser/updateDongTaiBeiJing", "dongtaibeijing", path, callBack);
    }

    /**
     * Sets the uploaded picture (its URL from GroupAPI.uploadGroupAvatar) as the group's avatar.
     */
    public static void setGroupAvatarUrl(String groupId, String url, CallBack<BaseResult> callBack) {
        HttpParams params = new HttpParams();
        // Current time in milliseconds under the key "1", as every request in this file sends it.
        params.put("1", System.currentTimeMillis());
        params.put("qunid", groupId);
        params.put("url", url);
        EasyHttp.post("/appqun/updatePic")
                .params(params)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String s) {
                        // The raw body is wrapped without checking its status, so the caller must
                        // read the BaseResult to learn whether the server accepted the change.
                        callBack.onSuccess(new BaseResult(s));
                    }
                });
    }

    /**
     * The picture at the path goes under the part name; the time entry is sent with it.
     */
    private static void uploadImage(String url, String partName, String path, CallBack<BaseResult> callBack) {
        // The list gets exactly one wrapper, so each call uploads one picture under partName.
        File file = new File(path);
        List<HttpParams.FileWrapper> files = new ArrayList<>();
        // The shared static progressCallBack is attached, so progress for every upload is logged
        // under the same tag.
        files.add(new HttpParams.FileWrapper(file, encodeFileName(file), MediaType.parse("image/*"), progressCallBack));
        HttpParams params = new HttpParams();
        params.put("1", System.currentTimeMillis());
        params.putFileWrapperParams(partName, files);
        EasyHttp.post(url)
                .params(params)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        // Logs the endpoint with the error code before passing the exception on
                        // unchanged.
                        Log.e(TAG, url + "===onError== code = " + e.getCode() + "==" + e);
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String s) {
                        // The BaseResult is built before logging, and the raw body is logged in
                        // full.
                        BaseResult result = new BaseResult(s);
                        Log.i(TAG, url + "===onSuccess==" + s);
                        callBack.onSuccess(result);
                    }
                });
    }
}
