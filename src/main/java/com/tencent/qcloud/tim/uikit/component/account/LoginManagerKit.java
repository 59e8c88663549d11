/*
 * Runs login and logout for the app. Manual login (with UserParams) and automatic login (fetching
 * a user sig) both send the server reply to onLogin. onLogin saves the account through
 * AccountManager, then signs in through TUIKit.login. On success the profile is refreshed and
 * onNextStep(NEXT_TO_MAIN) notifies observers and opens the main page. On failure, automatic login
 * falls back to logout while manual login just stops the loading indicator. isLogining blocks
 * overlapping attempts and is reset on each outcome.
 */
package com.tencent.qcloud.tim.uikit.component.account;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.ActivityStackManager;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.base.TXApplication;
import com.tencent.qcloud.tim.uikit.component.eventbus.EventConstants;
import com.tencent.qcloud.tim.uikit.component.eventbus.MessageEventHelper;
import com.tencent.qcloud.tim.uikit.component.language.MultiLanguageManager;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.ResultWrapper;
import com.tencent.qcloud.tim.uikit.component.network.api.UserAPI;
import com.tencent.qcloud.tim.uikit.component.network.request.UserParams;
import com.tencent.qcloud.tim.uikit.component.network.result.LoginResult;
import com.tencent.qcloud.tim.uikit.component.router.RouteDistributor;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class LoginManagerKit {

    /**
     * Values read by the onNextStep switch; NEXT_WAITING falls to the default case, which only
     * stops loading.
     */
    public static final int NEXT_RELOGIN  = 3;  // 重新登录
    public static final int NEXT_TO_LOGIN = 2;  // 进入登录页
    public static final int NEXT_TO_MAIN  = 1;  // 进入应用页
    public static final int NEXT_WAITING  = 0;  // 等待跳转

    public static LoginManagerKit instance() {
        return LoginManagerKit.InstanceHolder.INSTANCE;
    }

    // 处理登录后的下一步
    private int mNextFlag = NEXT_WAITING;

    /**
     * Set before a request starts; while it is true, login and autoLogin return without doing
     * anything.
     */
    private volatile boolean isLogining = false;

    /**
     * Notified on login (NEXT_TO_MAIN) and on logout; registerAccountObserver skips null and
     * duplicates.
     */
    private final List<AccountObserver> mObservers = new ArrayList<>();

    private LoginManagerKit() {
    }

    /**
     * Sends the app's current locale to the server; success and failure are both ignored.
     */
    private void updateServerLanguage(Context context) {
        MultiLanguageManager.changeServerLanguage(MultiLanguageManager.getAppLocale(context),
                new SimpleCallBack<BaseResult>() {
                    @Override
                    public void onError(ApiException e) {
                        // Nothing to do here
                    }

                    @Override
                    public void onSuccess(BaseResult baseResult) {
                        // Nothing to do here
                    }
                });
    }

    // 登录后下一步处理
    private void onNextStep(@NextFlag int nextFlag) {
        // Loading is stopped for every flag. The current activity is used when one exists,
        // otherwise the application context.
        mNextFlag = nextFlag;
        MessageEventHelper.onStopLoading();
        Activity activity = ActivityStackManager.getInstance().getCurrentActivity();
        Context  context  = activity != null ? activity : TXApplication.getAppContext();

        switch (mNextFlag) {
            case NEXT_RELOGIN: // 重新登录
                logout(context);
                break;

            case NEXT_TO_LOGIN: // 进入登录页
                // On arrival, the starting activity is finished unless it is already the
                // destination class or a subclass of it, so an open login page is not closed.
                RouteDistributor.navigateToLogin(context, new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {
                        Class clazz = postcard.getDestination();
                        if (context instanceof Activity && !clazz.isAssignableFrom(context.getClass())) {
                            ((Activity) context).finish();
                        }
                    }
                });
                break;

            case NEXT_TO_MAIN: // 进入应用页
                // The update-userinfo event and the observer callbacks run before navigation; the
                // server language is sent afterwards.
                MessageEventHelper.sendEmptyEvent(EventConstants.CODE_UPDATE_USERINFO);
                //通知注册的account观察者已登录
                if (mObservers.size() > 0) {
                    for (AccountObserver observer : mObservers) {
                        observer.onLogin();
                    }
                }
                RouteDistributor.navigateToMain(context, new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {
                        Class clazz = postcard.getDestination();
                        if (context instanceof Activity && !clazz.isAssignableFrom(context.getClass())) {
                            ((Activity) context).finish();
                        }
                    }
                });

                // 设置服务器语言
                updateServerLanguage(context);
                break;

            default:
                break;
        }
    }

    /**
     * Has no UserParams, so any failure ends in NEXT_RELOGIN, which logs out.
     */
    public void autoLogin() {
        if (isLogining) {
            return;
        }
        isLogining = true;
        UserAPI.getUserSig(new SimpleCallBack<ResultWrapper<LoginResult>>() {
            @Override
            public void onError(ApiException e) {
                // A null wrapper makes onLogin show the network-error toast and then relogin.
                onLogin(null, null);
            }

            @Override
            public void onSuccess(ResultWrapper<LoginResult> wrapper) {
                onLogin(wrapper, null);
            }
        });
    }

    /**
     * Errors here leave the user on the current page; nothing triggers logout.
     */
    public void login(@NonNull UserParams params) {
        if (isLogining) {
            return;
        }
        isLogining = true;
        UserAPI.login(params, new SimpleCallBack<ResultWrapper<LoginResult>>() {
            @Override
            public void onError(ApiException e) {
                // Reset so that the user can retry.
                isLogining = false;
                MessageEventHelper.onStopLoading();
                ToastUtil.toastLongMessage(R.string.msg_network_error);
            }

            @Override
            public void onSuccess(ResultWrapper<LoginResult> wrapper) {
                onLogin(wrapper, params);
            }
        });
    }

    // 退出登录
    public void logout(@NonNull Context context) {

        //退出登录时通知所有观察者
        if (mObservers.size() > 0) {
            // Observers run before AccountManager is cleared, so they can still read the outgoing
            // account.
            for (AccountObserver observer : mObservers) {
                observer.onLogout();
            }
        }

        AccountManager.instance().onLogout(context);

        TUIKit.unInit();
        // The error case is routed to onSuccess, so the login page is opened and the activities
        // finished whatever the IM logout result.
        TUIKit.logout(new IUIKitCallBack() {
            @Override
            public void onError(String module, int code, String desc) {
                onSuccess("logout error");
            }

            @Override
            public void onSuccess(Object data) {
                RouteDistributor.navigateToLogin(context);
                ActivityStackManager.getInstance().finishAllActivities();
            }
        });
    }

    // 响应登录事件
    public void onLogin(@Nullable ResultWrapper<LoginResult> wrapper, @Nullable UserParams params) {
        // Counts as success only when the wrapper reports success and carries data.
        if (wrapper != null && wrapper.isSuccess() && wrapper.data != null) {
            // 保存用户信息
            AccountManager.instance().onLogin(wrapper.data);
            String userSig = wrapper.data.getUserSig();

            // 登录腾讯云
            TUIKit.login(wrapper.data.getTXCode(), userSig, new V2TIMValueCallback<Object>() {

                @Override
                public void onError(int code, String desc) {
                    Log.i("UserAPI", "腾讯云登录===onError=" + "  code: " + code + "     desc: " + desc);
                    isLogining = false;
                    // A null params value marks automatic login, which falls back to logout;
                    // manual login only stops loading.
                    if (params == null) {
                        onNextStep(NEXT_RELOGIN);
                    } else {
                        MessageEventHelper.onStopLoading();
                    }
                }

                @Override
                public void onSuccess(Object data) {
                    Log.i("UserAPI", "腾讯云登录===onSuccess=");
                    isLogining = false;
                    // 重新获取用户信息
                    AccountManager.instance().updateUserInfo();

                    // 进入应用页
                    onNextStep(NEXT_TO_MAIN);
                }
            });

        } else {
            isLogining = false;
            if (wrapper != null) {
                ToastUtil.toastLongMessage(wrapper.msg);
                // Code 1009 hands a manual login to LoginVerifyUtil.startVerify and returns early.
                // During automatic login (params null) the same code falls through to relogin.
                if (wrapper.code == 1009 && params != null) {
                    // 需要二次验证
                    MessageEventHelper.onStopLoading();
                    LoginVerifyUtil.startVerify(params);
                    return;
                }
            } else {
                ToastUtil.toastLongMessage(R.string.msg_network_error);
            }

            if (params == null) {
                onNextStep(NEXT_RELOGIN);
            } else {
                MessageEventHelper.onStopLoading();
            }
        }
    }

    //注册观察者
    public void registerAccountObserver(AccountObserver observer) {
        // contains uses equals, so an observer equal to a registered one is not added again.
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    /**
     * Only stores the flag; navigation happens only through onNextStep.
     */
    public void setNextFlag(@NextFlag int nextFlag) {
        mNextFlag = nextFlag;
    }

    public void unregisterAccountObserver(AccountObserver observer) {
        // Passing null removes every observer.
        if (observer != null) {
            mObservers.remove(observer);
        } else {
            mObservers.clear();
        }
    }

    /**
     * SOURCE retention means the annotation has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface NextFlag {
    }

    public static class InstanceHolder {

        /**
         * Created once, when InstanceHolder is first loaded through instance().
         */
        private static final LoginManagerKit INSTANCE = new LoginManagerKit();

        private InstanceHolder() {
        }
    }
}
