/*
 * Loads one contact's profile for a given user code and delivers it as a ContactItemBean through
 * the DataSource base class. If the caller says the user is a friend, onSubscription loads friend
 * info directly. Otherwise it first asks the server whether they are friends, then loads either
 * the friend info or the plain user profile. Results go to setResult and errors go to setFailure.
 * subscribe(MutableLiveData) forwards both outcomes to the LiveData.
 */
package com.tencent.qcloud.tim.uikit.component.source;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.tencent.RxRetrofitHttp.callback.SingleCallBack;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.qcloud.tim.uikit.component.error.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.component.network.api.UserAPI;
import com.tencent.qcloud.tim.uikit.modules.LocalizeHelper;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;

import org.jetbrains.annotations.Nullable;

public class UserProfileSource extends DataSource<ContactItemBean> {
    private boolean mIsFriend;
    private final String mTXCode;

    /**
     * Passing isFriend as true lets a caller that already knows the relation skip the friend check
     * in onSubscription.
     */
    public UserProfileSource(@NonNull String code, boolean isFriend) {
        this.mTXCode = code;
        this.mIsFriend = isFriend;
    }

    private void loadFriendInfo() {
        UserAPI.getFriendInfo(this.mTXCode, new V2TIMValueCallback<V2TIMFriendInfo>() {
            @Override
            public void onError(int code, String desc) {
                super.onError(code, desc);
                // Only the code and description are available, with no exception, so the third
                // argument is null.
                UserProfileSource.this.setFailure(code, desc, null);
            }

            @Override
            public void onSuccess(V2TIMFriendInfo data) {
                // LocalizeHelper converts both friend data and plain profile data into a
                // ContactItemBean, so subscribers receive one type either way.
                UserProfileSource.this.setResult(LocalizeHelper.convertTIMFriend(data), true);
            }
        });
    }

    private void loadUserProfile() {
        UserAPI.getUserProfile(this.mTXCode, new V2TIMValueCallback<V2TIMUserFullInfo>() {
            @Override
            public void onError(int code, String desc) {
                super.onError(code, desc);
                UserProfileSource.this.setFailure(code, desc, null);
            }

            @Override
            public void onSuccess(V2TIMUserFullInfo data) {
                UserProfileSource.this.setResult(LocalizeHelper.convertTIMUser(data), true);
            }
        });
    }

    @Override
    public void onSubscription() {
        if (this.mIsFriend) {
            loadFriendInfo();
        } else {
            UserAPI.checkFriend(this.mTXCode, new SingleCallBack<Boolean>() {
                @Override
                public void onSuccess(Boolean isFriend) {
                    if (isFriend) {
                        UserProfileSource.this.loadFriendInfo();
                    } else {
                        UserProfileSource.this.loadUserProfile();
                    }
                }
            });
        }
    }

    /**
     * A failure posts null, so observers must treat null as a failed load. postValue allows the
     * update to come from a thread other than the main thread.
     */
    public void subscribe(final MutableLiveData<ContactItemBean> sourceInfo) {
        subscribe(new DataLoadCallback<ContactItemBean>() {
            @Override
            public void onLoadFailed(int code, @Nullable String msg, @Nullable Exception e) {
                sourceInfo.postValue(null);
            }

            @Override
            public void onDataLoaded(ContactItemBean data) {
                sourceInfo.postValue(data);
            }
        });
    }
}
