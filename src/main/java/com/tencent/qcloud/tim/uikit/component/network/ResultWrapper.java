/*
 * Turns a JSON response body into a status code, count, message, error and a typed payload, and
 * keeps the payload's other members as a map of strings. obtain is the entry point: it reads the
 * top-level fields and hands the "data" value to parseData, which subclasses may override. Any
 * exception is held back rather than thrown, and failureCause later reports it. getType and
 * getRawType read the generic argument from the runtime class, so instances are created as
 * anonymous subclasses whose type argument is fixed in source.
 */
package com.tencent.qcloud.tim.uikit.component.network;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.tencent.RxRetrofitHttp.callback.IType;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.utils.Utils;
import com.tencent.qcloud.tim.uikit.utils.GsonUtil;
import com.tencent.qcloud.tim.uikit.utils.StringUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResultWrapper<T> implements IType<T> {
    public final String TAG = getClass().getSimpleName();
    public static final String NAME_DATA = "data";

    private static final String NAME_CODE = "code";
    private static final String NAME_COUNT = "count";
    private static final String NAME_MSG = "msg";
    private static final String NAME_ERROR = "error";
    private static final int CODE_SUCCESS = 0;

    /** data 中实际数据所在的字段名 */
    public final String mDataTag;
    /**
     * Filled by extractCustomInfo with every payload key except mDataTag; entries build up across
     * calls, and a repeated key overwrites the earlier value.
     */
    public final Map<String, String> mCustomInfos = new HashMap<>();

    /**
     * Stays -1 when the body has no "code" or cannot be parsed, so isSuccess is then false.
     */
    public int code = -1;
    public int count;
    public String msg;
    public String error;
    public T data;
    public String data_json; //解密后的data数据
    private Throwable failure;

    public ResultWrapper() {
        this(NAME_DATA);
    }

    public ResultWrapper(@NonNull String dataTag) {
        mDataTag = dataTag;
    }

    /**
     * Skips mDataTag because that member already became data; optString stores numbers and nested
     * objects as their text.
     */
    public void extractCustomInfo(JSONObject object) {
        if (object.length() > 0) {
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (mDataTag.equals(key)) {
                    continue;
                }
                String value = object.optString(key);
                mCustomInfos.put(key, value);
            }
        }
    }

    /**
     * A stored parse exception takes precedence over both texts, and msg is preferred over error;
     * e.g. "code":3 with "msg":"x" and no failure yields an ApiException with code 3 and message
     * x.
     */
    public ApiException failureCause(){
        String message = msg == null ? error : msg;
        Throwable t = failure == null ? new Throwable(message) : failure;
        return new ApiException(t, code);
    }

    public String getCustomInfo(String key) {
        return mCustomInfos.get(key);
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    @Override
    public Type getType() {
        return Utils.findNeedClass(getClass());
    }

    public Type getRawType() {
        return Utils.findRawType(getClass());
    }

    /**
     * 获取 Body 中的数据（data data-list 请子类重写并调用，特殊处理也可以完全复写）
     */
    public ResultWrapper<T> obtain(String body) {
        Log.e(TAG, "ResultWrapper ---->  obtain====" +" 解密后数据体：" + body);
        // Returns this even on failure: a malformed body leaves the fields at their defaults and
        // records the exception in failure instead of throwing.
        try {
            JSONObject jsonObject = new JSONObject(body);

            if (jsonObject.has(NAME_CODE)) {
                code = jsonObject.getInt(NAME_CODE);
            }
            if (jsonObject.has(NAME_COUNT)) {
                count = jsonObject.getInt(NAME_COUNT);
            }
            if (jsonObject.has(NAME_MSG)) {
                msg = jsonObject.getString(NAME_MSG);
            }
            if (jsonObject.has(NAME_ERROR)) {
                error = jsonObject.getString(NAME_ERROR);
            }
            // The outer key is always "data", while mDataTag is looked up one level deeper in
            // parseData; e.g. with tag "versions" the payload comes from data.versions.
            if (jsonObject.has(NAME_DATA)) {
                String dataJson = jsonObject.getString(NAME_DATA);
                // An empty data value becomes a single space, so data_json is non-empty once the
                // key is present.
                if (TextUtils.isEmpty(dataJson)) {
                   dataJson = " ";
                }
                data_json = dataJson;
                parseData(dataJson);
            }
        } catch (Exception e) {
            Log.w(TAG, "obtain: " + body, e);
            failure = e;
        }

        return this;
    }

    /**
     * When the payload has mDataTag, only that member becomes data and the other members go to
     * mCustomInfos; e.g. {"versions":{...},"total":"2"} with tag "versions" gives total=2. Without
     * that member, only the default tag "data" maps the whole payload to T; any other tag leaves
     * data unset.
     */
    public void parseData(String body) throws JSONException {
        Log.i(TAG, "ResultWrapper ---->  parseData====" +" 解密后数据体：" + body);
        if (!StringUtil.isJSONObject(body)) {
            return;
        }

        JSONObject jsonObject = new JSONObject(body);
        if (jsonObject.has(mDataTag)) {
            String dataJson = jsonObject.getString(mDataTag);
            // If the class resolved from the raw type at index 0 is String or a subtype of it, the
            // member text is kept as is; otherwise GsonUtil maps it to getType().
            Class<?> clazz = Utils.getClass(getRawType(), 0);
            if (String.class.isAssignableFrom(clazz)) {
                data = (T)dataJson;
            } else {
                data = GsonUtil.jsonToBean(dataJson, getType());
            }

            extractCustomInfo(jsonObject);
        } else if (NAME_DATA.equals(mDataTag)) {
            data = GsonUtil.jsonToBean(body, getType());
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "ResultWrapper{" +
                "mDataTag='" + mDataTag + '\'' +
                ", mCustomInfos=" + mCustomInfos +
                ", code=" + code +
                ", count=" + count +
                ", msg='" + msg + '\'' +
                ", error='" + error + '\'' +
                ", data=" + data +
                ", failure=" + failure +
                '}';
    }
}
