/*
 * Keeps the signed-in account in one process-wide instance: the login token, the TX code and the
 * fetched profile. init restores token and code from SharedPreferences. onLogin replaces them from
 * a LoginResult, saves them back and adds a "Token" header to every EasyHttp request. loadUserInfo
 * and updateUserInfo fetch the profile and save its color under "skin_color". onLogout clears the
 * fields, those three preference keys and the header.
 */
package com.tencent.qcloud.tim.uikit.component.account;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.callback.CallBack;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.callback.SingleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;
import com.tencent.qcloud.tim.uikit.base.TXApplication;
import com.tencent.qcloud.tim.uikit.bean.UserInfo;
import com.tencent.qcloud.tim.uikit.component.network.api.UserAPI;
import com.tencent.qcloud.tim.uikit.component.network.result.LoginResult;

public class AccountManager {

    /**
     * Has no default, so it stays null until setCustomerTXCode is called.
     */
    private String customerTXCode;

    /**
     * Fixed default that only setHelperTXCode replaces; it is never saved to or read from
     * preferences.
     */
    private String helperTXCode = "001";

    /**
     * Held in memory only, so it is false again in every new process.
     */
    private boolean isCheckUpdate; // 是否检测过版本

    /**
     * After init with nothing stored this is "" rather than null; after onLogout it is null, so
     * callers should test both.
     */
    private String mTXCode;

    // 账号信息
    private UserInfo mUserInfo;

    // 登录token
    private String mUserToken;

    private String officialTXCode = "002";

    public static AccountManager instance() {
        return AccountManager.InstanceHolder.INSTANCE;
    }

    public String getAvatarUrl() {
        // Gives null, never an empty string, when there is no profile or its avatar is empty.
        return mUserInfo != null && !TextUtils.isEmpty(mUserInfo.avatarUrl) ? mUserInfo.avatarUrl : null;
    }

    public String getCustomerTXCode() {
        return customerTXCode;
    }

    public String getHelperTXCode() {
        return helperTXCode;
    }

    public float getMoney() {
        if (mUserInfo != null) {
            return mUserInfo.money;
        }
        return 0;
    }

    public String getOfficialTXCode() {
        return officialTXCode;
    }

    public String getTXCode() {
        return mTXCode;
    }

    public String getUserId() {
        if (mUserInfo != null) {
            // Concatenating with "" turns the id into its text form, e.g. id 42 gives "42"; with
            // no profile the result is null, not "null".
            return mUserInfo.id + "";
        }
        return null;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public String getUserToken() {
        return mUserToken;
    }

    /**
     * Falls back to userCode when the nickname is null or empty; gives null only when no profile
     * is loaded.
     */
    public String getUsername() {
        if (mUserInfo != null) {
            if (!TextUtils.isEmpty(mUserInfo.nickname)) {
                return mUserInfo.nickname;
            }
            return mUserInfo.userCode;
        }
        return null;
    }

    /**
     * Must run before getUserToken or getTXCode can see stored values; a missing key yields "".
     * The Token header is set only by onLogin, not here.
     */
    public void init(Context context) {
        mUserToken = SharedPreferencesUtils.getString(context, "token", "");
        mTXCode = SharedPreferencesUtils.getString(context, "tengxuncode", "");
    }

    public boolean isCheckUpdate() {
        return isCheckUpdate;
    }

    /**
     * On success the profile is stored and the skin color saved before the caller's onSuccess
     * runs; on error mUserInfo keeps its previous value.
     */
    public void loadUserInfo(@NonNull CallBack<UserInfo> callBack) {
        UserAPI.requestUserInfo(new SimpleCallBack<UserInfo>() {
            @Override
            public void onError(ApiException e) {
                callBack.onError(e);
            }

            @Override
            public void onSuccess(UserInfo userInfo) {
                mUserInfo = userInfo;
                SharedPreferencesUtils.saveString(TXApplication.getAppContext(),
                        "skin_color",
                        userInfo.color);
                callBack.onSuccess(userInfo);
            }
        });
    }

    /**
     * Each value is taken only when non-empty. For example, a result with token "abc" and an empty
     * TX code updates the token, preference and header, and keeps the TX code from init.
     */
    public void onLogin(LoginResult data) {
        Context context = TXApplication.getAppContext();

        if (!TextUtils.isEmpty(data.getToken())) {
            mUserToken = data.getToken();
            SharedPreferencesUtils.saveString(context, "token", data.getToken());
            // 登录的时候添加全局请求头
            EasyHttp.getInstance().getCommonHeaders().put("Token", data.getToken());
        }

        if (!TextUtils.isEmpty(data.getTXCode())) {
            mTXCode = data.getTXCode();
            SharedPreferencesUtils.saveString(context, "tengxuncode", data.getTXCode());
        }
    }

    /**
     * Clears memory, the saved keys and the header, so requests sent afterwards carry no Token.
     */
    public void onLogout(Context context) {
        mUserInfo = null;
        mUserToken = null;
        mTXCode = null;
        SharedPreferencesUtils.remove(context, "token");
        SharedPreferencesUtils.remove(context, "tengxuncode");
        SharedPreferencesUtils.remove(context, "skin_color");

        // 从请求头中删除Token
        EasyHttp.getInstance().getCommonHeaders().remove("Token");
    }

    public void setCheckUpdate(boolean checkUpdate) {
        isCheckUpdate = checkUpdate;
    }

    public void setCustomerTXCode(String customerTXCode) {
        this.customerTXCode = customerTXCode;
    }

    public void setHelperTXCode(String helperTXCode) {
        this.helperTXCode = helperTXCode;
    }

    public void setOfficialTXCode(String officialTXCode) {
        this.officialTXCode = officialTXCode;
    }

    /**
     * Unlike the two fetch methods, this does not save the skin color.
     */
    public void setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
    }

    /**
     * Fire-and-forget refresh: only success is handled here, and it stores the profile and skin
     * color just as loadUserInfo does.
     */
    public void updateUserInfo() {
        UserAPI.requestUserInfo(new SingleCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                mUserInfo = userInfo;
                SharedPreferencesUtils.saveString(TXApplication.getAppContext(),
                        "skin_color",
                        userInfo.color);
            }
        });
    }

    private AccountManager() {
    }

    /**
     * Class loading creates the instance once, on the first call to instance().
     */
    public static final class InstanceHolder {
        private static final AccountManager INSTANCE = new AccountManager();

        private InstanceHolder() {
        }
    }
}
