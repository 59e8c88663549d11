/*
 * Keeps an in-memory list of system messages that grows by one server page per successful call.
 * pageNo names the page the next call asks for. It starts at 1 and moves forward only when a page
 * parses as a success. Adapters can read the list through getCount and getItem. A failed request
 * or a failed result leaves both the list and pageNo unchanged, so the next call asks for the same
 * page again.
 */
package com.tencent.qcloud.tim.uikit.component.network.datasource;

import android.util.Log;

import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.callback.CallBack;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloud.tim.uikit.bean.SysMessageData;
import com.tencent.qcloud.tim.uikit.component.network.ResultsWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The system messages loaded so far, page after page. Each successful page is added here before
 * the callback hears of it.
 */
public class SysMessageSource {
    private static final String TAG = "SysMessageSource";

    /**
     * Never cleared, so calling getSysMessagesMore again appends further pages.
     */
    private final List<SysMessageData> data = new ArrayList<>();
    /**
     * Advanced only after a successful page has been appended.
     */
    private int pageNo = 1;

    public int getCount() {
        return data.size();
    }

    public SysMessageData getItem(int position) {
        return data.get(position);
    }

    /** The next page (next is -1 on the last one). */
    public void getSysMessagesMore(final CallBack<ResultsWrapper<SysMessageData>> callback) {
        // The page number is sent as a string under "pageNo".
        EasyHttp.post("/appxitongxiaoxi/list")
                .params("pageNo", String.valueOf(pageNo))
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.w(TAG, "getSysMessagesMore===onError== code = " + e.getCode());
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(String body) {
                        ResultsWrapper<SysMessageData> result = new ResultsWrapper<SysMessageData>() {
                        }.obtain(body);
                        // A body the server marks as failed is reported through onError, and
                        // nothing is appended.
                        if (!result.isSuccess()) {
                            callback.onError(result.failureCause());
                            return;
                        }
                        // Appended before the callback runs, so getCount and getItem already
                        // include this page inside onSuccess.
                        data.addAll(result.data);
                        pageNo++;
                        callback.onSuccess(result);
                    }
                });
    }
}
