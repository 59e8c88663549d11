/*
 * Adapts the response parser to paged lists. The payload's "list" member, or else its mDataTag
 * member, becomes a List of the element type, the "next" page marker is read, and the remaining
 * members become custom info. The parent's obtain drives the parsing, and this class only narrows
 * its return type.
 */
package com.tencent.qcloud.tim.uikit.component.network;

import android.util.Log;

import androidx.annotation.NonNull;

import com.tencent.qcloud.tim.uikit.utils.GsonUtil;
import com.tencent.qcloud.tim.uikit.utils.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 默认封装为应用服务器数据格式，可以重写父类函数适配自己的数据格式
 */
public abstract class ResultsWrapper<T> extends ResultWrapper<List<T>> {
    //列表标签
    private static final String NAME_LIST = "list";
    //分页参数
    private static final String NAME_NEXT = "next";
    //结束标记 -1
    private static final int PAGE_NO_MORE = -1;

    public int next;

    public ResultsWrapper() {
        this(NAME_DATA);
    }

    public ResultsWrapper(@NonNull String dataTag) {
        super(dataTag);
        // Starts as an empty list, so data is non-null even when the body carries no list.
        data = new ArrayList<>();
    }

    /**
     * next defaults to 0, so a response without "next" is not treated as the last page.
     */
    public boolean isLast() {
        return next == PAGE_NO_MORE;
    }

    @Override
    public void parseData(String body) throws JSONException {
        Log.i(TAG, "ResultsWrapper ---->  parseData====" +" 解密后数据体：" + body);
        if (!StringUtil.isJSONObject(body)) {
            return;
        }

        JSONObject jsonObject = new JSONObject(body);
        // Removing the list member keeps it out of mCustomInfos; e.g.
        // {"list":[...],"next":-1,"total":"3"} yields the list, next -1 and total=3.
        if (jsonObject.has(NAME_LIST)) {
            body = jsonObject.getString(NAME_LIST);//得到数据对象
            jsonObject.remove(NAME_LIST);
        } else if(jsonObject.has(mDataTag)){
            body = jsonObject.getString(mDataTag);//得到数据对象
            jsonObject.remove(mDataTag);
        } else if (!NAME_DATA.equals(mDataTag)){
            return;
        }

        ParameterizedTypeImpl type = new ParameterizedTypeImpl(List.class,
                new Type[]{getType()});
        data = GsonUtil.jsonToList(body, type);
        if (data == null) {
            data = new ArrayList<>();
        }
        if (jsonObject.has(NAME_NEXT)) {
            // The value must be an Integer, or the cast throws and obtain records that exception
            // as the failure; removing the value also keeps it out of the custom info.
            next = (Integer) jsonObject.remove(NAME_NEXT);
        }

        extractCustomInfo(jsonObject);
    }


    @NonNull
    @Override
    public String toString() {
        return "ResultsWrapper{" +
                "next=" + next +
                "} " + super.toString();
    }

    @Override
    public ResultsWrapper<T> obtain(String body) {
        return (ResultsWrapper<T>) super.obtain(body);
    }
}
