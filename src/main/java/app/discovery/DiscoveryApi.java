/*
 * Turns each server call on dynamics, comments, likes, favourites, replies and uploads into one
 * static method that builds the form fields, sends them by EasyHttp POST and reports the outcome
 * to a CallBack the caller supplies. Every request is sent with timeStamp(true). All calls except
 * getPersonalDynamicList and getOthersDynamicList also send accessToken(true). On failure each
 * method logs the ApiException under TAG and forwards it to onError. On success the raw response
 * string becomes a BaseResult, ResultWrapper or ResultsWrapper before onSuccess, and only the
 * three paged Dynamic list calls check isSuccess first.
 */
package app.discovery;

import android.util.Log;

import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.callback.CallBack;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.model.HttpParams;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.ResultWrapper;
import com.tencent.qcloud.tim.uikit.component.network.ResultsWrapper;
import com.midaza.suichat.bean.AliCloudBean;
import com.midaza.suichat.bean.Comment;
import com.midaza.suichat.bean.Dynamic;

/**
 * Every member is static and nothing is kept between calls, so any method can be called at any
 * time without setup, and several requests may be in flight at once.
 */
public class DiscoveryApi {
    /**
     * Tag passed to every Log.i call in this class, so all request and response logging from these
     * methods can be filtered under one name.
     */
    private static final String TAG = "DiscoveryAPI";

    /**
     * 收藏动态
     * @param dynamicId
     * @param isCollect
     * @param callBack
     */
    public static void setDynamicCollect(int dynamicId, boolean isCollect, final CallBack<BaseResult> callBack){
        // A new HttpParams is built on each call, so the fields of one request never carry over
        // into the next.
        final HttpParams params = new HttpParams();
        params.put("dongTaiId", dynamicId);
        // The flag chooses the endpoint rather than being sent as a field: true posts to the first
        // path and false to the second, and both get the same single id field.
        String url = isCollect? "/appdongtaishoucang/addShouCang" : "/appdongtaishoucang/quXiaoShouCang";
        // Builds and sends the request in one chain; the response arrives later in one of the two
        // overrides below, not as a return value, so the method itself returns void.
        EasyHttp.post(url)
                .params(params)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        // Only logs; the same exception object is handed to the caller on the next
                        // line unchanged.
                        Log.i(TAG, "===onError== code = " + e.getMessage() + "==" + e.toString());
                        // callBack is used with no null check, so a null callBack fails with
                        // NullPointerException only when the response arrives, not where this
                        // method was called.
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String str) {
                        Log.i(TAG, "===onSuccess==" + str + "==");
                        // The whole response body is wrapped as is. This path never routes to
                        // onError, so a server reply that signals failure still reaches onSuccess
                        // and the caller must inspect the BaseResult itself.
                        BaseResult result = new BaseResult(str);
                        callBack.onSuccess(result);
                    }
                });

    }


    /**
     * 评论动态
     * @param dynamicId
     * @param content
     * @param callBack
     */
    public static void updateComment(int dynamicId, String content, final CallBack<BaseResult> callBack){
        final HttpParams params = new HttpParams();
        params.put("dongtaiId", dynamicId);
        params.put("neirong", content);
        // Same request pattern as setDynamicCollect, carrying the dynamic id and the comment text
        // as its two fields.
        EasyHttp.post("/appdongtai/UpdateDongTaiPingLun")
                .params(params)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.i(TAG, "===onError== code = "+ e.getMessage() + "==" + e.toString());
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String str) {
                        Log.i(TAG, "===onSuccess==" + str + "==");
                        BaseResult result = new BaseResult(str);
                        // As in setDynamicCollect, no success check is made here, so callers read
                        // the outcome from the BaseResult.
                        callBack.onSuccess(result);
                    }
                });
    }

    /**
     * 点赞评论
     * @param dynamicId
     * @param commentId
     * @param method
     * @param callBack
     */
    public static void likeComment(int dynamicId, int commentId, int method, final CallBack<BaseResult> callBack){
        final HttpParams params = new HttpParams();
        params.put("dongtaiId", dynamicId);
        params.put("pinglunid", commentId);
        // method is forwarded unchanged as the type field. This code puts no limit on its values,
        // so what a given number does depends only on the server.
        params.put("type", method);
        EasyHttp.post("/appdongtai/UpdateDongTaiPingLunDianZan")
                .params(params)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.i(TAG, "===onError== code = "+ e.getMessage() + "==" + e.toString());
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String str) {
                        Log.i(TAG, "===onSuccess==" + str + "==");
                        BaseResult result = new BaseResult(str);
                        callBack.onSuccess(result);
                    }
                });
    }

    /**
     * 点赞动态
     * @param dynamicId
     * @param method
     * @param callBack
     */
    public static void likeDynamic(int dynamicId, int method, final CallBack<BaseResult> callBack){
        final HttpParams params = new HttpParams();
        params.put("dongtaiId", dynamicId);
        // Same fields as likeComment minus the comment id, so the type value is applied to the
        // dynamic as a whole.
        params.put("type", method);
        EasyHttp.post("/appdongtai/UpdateDongTaiDianZan")
                .params(params)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.i(TAG, "===onError== code = "+ e.getMessage() + "==" + e.toString());
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String str) {
                        Log.i(TAG, "===onSuccess==" + str + "==");
                        BaseResult result = new BaseResult(str);
                        callBack.onSuccess(result);
                    }
                });
    }

    /**
     * 发送新的动态
     * @param params
     * @param callBack
     */
    public static void saveDynamic(HttpParams params, final CallBack<BaseResult> callBack){
        // The caller builds params in full, so the fields sent depend entirely on it. The object
        // goes straight to EasyHttp and is not copied or extended here.
        EasyHttp.post("/appdongtai/saveDongTai")
                .params(params)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.i(TAG, "===onError== code = "+ e.getMessage() + "==" + e.toString());
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String str) {
                        Log.i(TAG, "===onSuccess==" + str + "==");
                        BaseResult result = new BaseResult(str);
                        callBack.onSuccess(result);
                    }
                });
    }

    /**
     * 回复评论
     * @param commentId
     * @param message
     * @param callBack
     */
    public static void replyComment(int commentId, String message, final CallBack<BaseResult> callBack){
        final HttpParams params = new HttpParams();
        params.put("pinglunid", commentId);
        // Only the comment id and the message are sent; unlike the other comment calls, no dynamic
        // id goes with the reply.
        params.put("message", message);

        EasyHttp.post("/appdongtai/pingLunHuiFu")
                .params(params)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.i(TAG, "===onError== code = "+ e.getMessage() + "==" + e.toString());
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String str) {
                        Log.i(TAG, "===onSuccess==" + str + "==");
                        BaseResult result = new BaseResult(str);
                        callBack.onSuccess(result);
                    }
                });
    }

    /**
     * 删除动态
     * @param dynamicId
     * @param callBack
     */
    public static void deleteDynamic(int dynamicId, final CallBack<BaseResult> callBack) {
        // The one field goes through the key/value params overload instead of an HttpParams
        // object; getDynamicDetail does the same.
        EasyHttp.post("/appdongtai/del")
                .params("dongtaiid", dynamicId)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.i(TAG, "===onError== code = "+ e.getMessage() + "==" + e.toString());
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String str) {
                        Log.i(TAG, "===onSuccess==" + str + "==");
                        BaseResult result = new BaseResult(str);
                        callBack.onSuccess(result);
                    }
                });
    }

    /**
     * 获取某条动态的详情
     * @param dynamicId
     * @param callBack
     */
    public static void getDynamicDetail(int dynamicId, final CallBack<ResultWrapper<Dynamic>> callBack){

        EasyHttp.post("/appdongtai/getDongtaiDetail")
                .params("dongtaiId", dynamicId)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.i(TAG, "===onError== code = "+ e.getMessage() + "==" + e.toString());
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String str) {
                        Log.i(TAG, "===onSuccess==" + str + "==");
                        // The empty braces make an anonymous subclass, whose generic superclass
                        // keeps the type argument Dynamic readable at runtime; a plain new
                        // ResultWrapper<Dynamic>() would carry no such information after erasure.
                        // No isSuccess check follows, so failures still arrive in onSuccess.
                        ResultWrapper<Dynamic> result = new ResultWrapper<Dynamic>(){}.obtain(str);
                        callBack.onSuccess(result);
                    }
                });
    }


    /**
     * 获取评论的回复内容
     * @param dynamicId
     * @param commentId
     * @param pageNo
     * @param callBack
     */
    public static void getCommentReplies(int dynamicId, int commentId, int pageNo, final CallBack<ResultsWrapper<Comment>> callBack) {
        final HttpParams params = new HttpParams();
        params.put("dongtaiId", dynamicId);
        // pageNo is sent unchanged. Whether the first page is 0 or 1 is not fixed here, so callers
        // must follow the server's numbering.
        params.put("pageNo", pageNo);
        params.put("pinglunid", commentId);
        EasyHttp.post("/appdongtai/getDongtaiPingLunHuiFu")
                .params(params)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.i(TAG, "===onError== code = "+ e.getMessage() + "==" + e.toString());
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String str) {
                        Log.i(TAG, "===onSuccess==" + str + "==");
                        // Paged calls parse into ResultsWrapper and single-object calls into
                        // ResultWrapper; here the element type is Comment, using the same
                        // anonymous-subclass form.
                        ResultsWrapper<Comment> result = new ResultsWrapper<Comment>(){}.obtain(str);
                        callBack.onSuccess(result);
                    }
                });
    }

    /**
     * 获取某条动态的评论内容
     * @param dynamicId
     * @param pageNo
     * @param callBack
     */
    public static void requestComments(int dynamicId, int pageNo, final CallBack<ResultsWrapper<Comment>> callBack) {
        final HttpParams params = new HttpParams();
        params.put("dongtaiId", dynamicId);
        params.put("pageNo", pageNo);
        // Same as getCommentReplies without the comment id, so it pages through the comments of
        // one dynamic rather than the replies to one comment.
        EasyHttp.post("/appdongtai/getDongtaiPingLun")
                .params(params)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.i(TAG, "requestComments===onError== code = "+ e.getMessage() + "==" + e.toString());
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String str) {
                        Log.i(TAG, "requestComments===onSuccess==" + str + "==");
                        ResultsWrapper<Comment> result = new ResultsWrapper<Comment>(){}.obtain(str);
                        callBack.onSuccess(result);
                    }
                });
    }

    /**
     * 获取空间详情
     * @param callBack
     */
    public static void getPersonalDynamicList(int pageNo, final CallBack<ResultsWrapper<Dynamic>> callBack){
        // pageNo is sent as a String here, for example 2 becomes "2", while the other paged calls
        // put the int directly. This request and getOthersDynamicList pass accessToken(false);
        // every other method passes true.
        EasyHttp.post("/appdongtai/list")
                .params("pageNo", String.valueOf(pageNo))
                .accessToken(false)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.i(TAG, "个人动态列表===onError== code = "+ e.getMessage() + "==" + e.toString());
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String str) {
                        Log.i(TAG, "个人动态列表===onSuccess==" + str + "==");
                        ResultsWrapper<Dynamic> result = new ResultsWrapper<Dynamic>(){}.obtain(str);
                        // A response that parses but reports failure goes to onError as
                        // result.failureCause(), so onSuccess here only ever receives a successful
                        // result. The caller's onError must therefore handle both transport errors
                        // and this failure cause.
                        if(result.isSuccess()) {
                            callBack.onSuccess(result);
                        }else{
                            callBack.onError(result.failureCause());
                        }
                    }
                });
    }

    /**
     * 获取指定id用户的空间详情
     * @param userId
     * @param pageNo
     * @param callBack
     */
    public static void getOthersDynamicList(String userId, int pageNo, final CallBack<ResultsWrapper<Dynamic>> callBack){
        final HttpParams params = new HttpParams();
        params.put("pageNo", pageNo);
        // userId is a String, unlike the int ids elsewhere, and is sent with pageNo under userid.
        // Like the personal list, it is sent with accessToken(false).
        params.put("userid", userId);
        EasyHttp.post("/appdongtai/taList")
                .params(params)
                .accessToken(false)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.i(TAG, "他人动态列表===onError== code = "+ e.getMessage() + "==" + e.toString());
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String str) {
                        Log.i(TAG, "他人动态列表===onSuccess==" + str + "==");
                        ResultsWrapper<Dynamic> result = new ResultsWrapper<Dynamic>(){}.obtain(str);
                        if(result.isSuccess()) {
                            callBack.onSuccess(result);
                        }else{
                            callBack.onError(result.failureCause());
                        }
                    }
                });
    }

    /**
     * 获取动态所需的阿里云信息
     * @param callBack
     */
    public static void getAliyunParams(final CallBack<ResultWrapper<AliCloudBean>> callBack){
        final HttpParams params = new HttpParams();
        // The single field holds the current time in milliseconds as text, so calls made in
        // different milliseconds never send identical parameters.
        params.put("1", System.currentTimeMillis() + "");
        EasyHttp.post("/appupload/uploadInFo")
                .params(params)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.i(TAG, "getAliyunParams==onError== code = "+ e.getMessage() + "==" + e.toString());
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String str) {
                        Log.i(TAG, "getAliyunParams==onSuccess==" + str);
                        // The result is parsed into an AliCloudBean wrapper with the same
                        // anonymous-subclass form and is passed on without an isSuccess check.
                        ResultWrapper<AliCloudBean> result = new ResultWrapper<AliCloudBean>() {
                        }.obtain(str);
                        callBack.onSuccess(result);
                    }
                });
    }

    /**
     * 获取收藏的动态列表
     * @param pageNo
     * @param callBack
     */
    public static void getCollectList(int pageNo, final CallBack<ResultsWrapper<Dynamic>> callBack) {
        final HttpParams params = new HttpParams();
        // Only the page number is sent. Unlike the two other list calls that check isSuccess, this
        // one passes accessToken(true).
        params.put("pageNo", pageNo);

        EasyHttp.post("/appdongtaishoucang/findDongTaiList")
                .params(params)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.i(TAG, "getCollectList===onError== code = "+ e.getMessage() + "==" + e.toString());
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String str) {
                        Log.i(TAG, "getCollectList===onSuccess==" + str + "==");
                        ResultsWrapper<Dynamic> result = new ResultsWrapper<Dynamic>(){}.obtain(str);
                        // Same success routing as getPersonalDynamicList: failures reach onError
                        // through result.failureCause() instead of onSuccess.
                        if(result.isSuccess()) {
                            callBack.onSuccess(result);
                        }else{
                            callBack.onError(result.failureCause());
                        }
                    }
                });
    }


    /**
     * Sends caller-built params as they are, like saveDynamic, and adds no fields of its own.
     */
    public static void uploadMultipleImages(HttpParams params, final CallBack<BaseResult> callBack) {
        EasyHttp.post("/appdongtai/uploadImgDuo")
                .params(params)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.i(TAG, "=uploadMultipleImage==onError== code = "+ e.getMessage() + "==" + e.toString());
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String str) {
                        Log.i(TAG, "=uploadMultipleImage==onSuccess==" + str + "==");
                        // Uses the two-argument BaseResult constructor with the key urllist,
                        // unlike every other method here, which passes only the response body. How
                        // that key is read is decided inside BaseResult.
                        BaseResult result = new BaseResult("urllist", str);
                        callBack.onSuccess(result);
                    }
                });
    }
}
