/*
 * Fetches pages of user or group search results and delivers them through DataSource. Each load
 * posts from, keyword and nextPage to the user or group list endpoint, chosen by type. It parses
 * the body into a ResultsWrapper of the matching bean. The result is handed on with isLast as the
 * no-more flag, and only then does nextPage move to the server's next value, and only on success.
 * setKeyword and clear do not load anything, so callers call subscribe afterwards.
 */
package com.tencent.qcloud.tim.uikit.component.source;

import android.util.Log;

import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.model.HttpParams;
import com.tencent.qcloud.tim.uikit.bean.LocalGroupInfo;
import com.tencent.qcloud.tim.uikit.bean.LocalUserInfo;
import com.tencent.qcloud.tim.uikit.component.network.ResultsWrapper;

/**
 * Pages of a keyword search. type 1 finds users (LocalUserInfo), 2 groups (LocalGroupInfo). from
 * tells the server where to look: 1 among my friends, 5 among my groups, any other value among
 * everyone (users by phone number, user code or nickname; groups by code or name).
 */
public class SearchDataSource extends DataSource<ResultsWrapper<?>> {
    private static final String TAG = "SearchDataSource";

    private final int from;
    private final int type;
    /**
     * Empty until setKeyword is called.
     */
    private String keyword = "";
    /**
     * Starts at 1 and is replaced by the server's next value after each successful page.
     */
    private int nextPage = 1;

    public SearchDataSource(int from, int type) {
        this.from = from;
        this.type = type;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /** The page the next load asks for; it stays at the page being delivered until the callback returns. */
    public int getNextPage() {
        return nextPage;
    }

    /** Back to the first page. */
    public void clear() {
        // Only the page is reset; the keyword set earlier stays.
        nextPage = 1;
    }

    @Override
    public void onSubscription() {
        HttpParams params = new HttpParams();
        params.put("from", from);
        params.put("keyword", keyword);
        params.put("page", nextPage);
        // Only type 2 goes to the group list; every other type goes to the user list.
        EasyHttp.post(type == 2 ? "/appqun/qunlist" : "/apphaoyou/list").params(params)
                .accessToken(true).timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.e(TAG, "search===onError== code = " + e.getCode() + "==" + e);
                        // The exception's code and message are passed on together with the
                        // exception itself.
                        setFailure(e.getCode(), e.getMessage(), e);
                    }

                    @Override
                    public void onSuccess(String s) {
                        // The anonymous subclass fixes the element type for parsing:
                        // LocalGroupInfo for type 2, LocalUserInfo otherwise.
                        ResultsWrapper<?> result = type == 2
                                ? new ResultsWrapper<LocalGroupInfo>() {
                                }.obtain(s)
                                : new ResultsWrapper<LocalUserInfo>() {
                                }.obtain(s);
                        // Delivered before nextPage changes, so getNextPage inside the callback
                        // still returns the page just loaded.
                        setResult(result, result.isLast());
                        // A result that is not a success keeps nextPage, so the next load asks for
                        // the same page.
                        if (result.isSuccess()) {
                            nextPage = result.next;
                        }
                    }
                });
    }
}
