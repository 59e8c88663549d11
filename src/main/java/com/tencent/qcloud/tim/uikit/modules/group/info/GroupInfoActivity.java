/*
 * Hosts the group info fragment and carries out the group avatar change. A picker result with
 * request code 1899 gives an image path, which is uploaded with GroupAPI. The URL that comes back
 * is then bound to the group's id through UploadFileAPI, and the fragment's header image is
 * updated. Events with CODE_GROUP_INFO swap in a newer group. A result with request code 103 has
 * its type and nick copied into this screen's own result.
 */
package com.tencent.qcloud.tim.uikit.modules.group.info;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.model.HttpParams;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.SubscriberActivity;
import com.tencent.qcloud.tim.uikit.component.eventbus.EventConstants;
import com.tencent.qcloud.tim.uikit.component.eventbus.MessageEvent;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.api.GroupAPI;
import com.tencent.qcloud.tim.uikit.component.network.api.UploadFileAPI;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;

/**
 *  群管理页面
 */
public class GroupInfoActivity extends SubscriberActivity<GroupInfo> {
    /**
     * Path of the image last picked for the avatar; uploadImages() reads it when building the file
     * part.
     */
    private String headPath;
    /**
     * Emptied at the start of every activity result, then replaced by the picker's returned list.
     */
    private List<String> mCurrentSelectedPath = new ArrayList<>();

    private GroupInfoFragment fragment;

    public static void start(Context context, GroupInfo groupInfo) {
        Intent intent = new Intent(context, GroupInfoActivity.class);
        intent.putExtra("group_info", groupInfo);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_info_activity);

        // Without extras there is no group to show, so the screen closes before any fragment is
        // added.
        Bundle bundle = getIntent().getExtras();

        if (bundle == null) {
            finish();
            return;
        }
        mGroupInfo = (GroupInfo) bundle.getSerializable("group_info");
        // The whole Intent bundle is forwarded, so the fragment reads the same "group_info" entry.
        fragment = GroupInfoFragment.newInstance(bundle);

        // commitAllowingStateLoss lets the commit go through even after state was saved, at the
        // cost of losing the transaction if the activity is later restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.group_manager_base, fragment).commitAllowingStateLoss();
    }

    /**
     * Group whose id the avatar URL is bound to. If it is null, upLoadGroupAvatar() returns
     * without doing anything.
     */
    private GroupInfo mGroupInfo;
    @Override
    public void finish() {
        super.finish();
        setResult(1001);
    }

    @Override
    public void handleEvent(@NonNull MessageEvent<GroupInfo> event) {
        // Event CODE_GROUP_INFO replaces the group used for avatar updates. An event with null data keeps the
        // current group.
        if (event.getWhat() == EventConstants.CODE_GROUP_INFO) {
            if (event.getData() != null) {
                mGroupInfo = event.getData();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mCurrentSelectedPath.clear();
        if (data != null) {
            // If no path comes back, headPath keeps its earlier value.
            if ((RESULT_OK == resultCode) && (requestCode == 1899)) {
                mCurrentSelectedPath = Matisse.obtainPathResult(data);
                // Only the last path is kept; for example, picks [a.jpg, b.jpg] leave headPath as
                // b.jpg.
                for (String path : mCurrentSelectedPath) {
                    headPath = path;
                }

                Log.e("====IMage==", headPath + "==");
                uploadImages();
            } else if (RESULT_OK == resultCode && requestCode == 103) {
                Intent intent = new Intent();
                String type = data.getStringExtra("type");
                if ("1".equals(type)) {
                    String nickName = data.getStringExtra("nick");
                    intent.putExtra("type", type);
                    intent.putExtra("nick", nickName);
                    setResult(RESULT_OK, intent);
                } else {
                    String nickName = data.getStringExtra("nick");
                    intent.putExtra("type", type);
                    intent.putExtra("nick", nickName);
                    setResult(RESULT_OK, intent);
                }
            }
        }
    }

    /**
     * First of two steps: sends the file at headPath as a multipart part named "qunpic", with an
     * encoded file name and image MIME type.
     */
    private void uploadImages() {
        showLoading(R.string.msg_releasing_wait);
        HttpParams httpParams = new HttpParams();
        List<HttpParams.FileWrapper> files = new ArrayList<>();
        File file = new File(headPath);
        String fileName = UploadFileAPI.encodeFileName(file);
        HttpParams.FileWrapper wrapperFile = new HttpParams.FileWrapper(file, fileName, MediaType.parse("image/*"), UploadFileAPI.progressCallBack);
        files.add(wrapperFile);

        httpParams.putFileWrapperParams("qunpic", files);//添加可变多文件参数
        GroupAPI.uploadGroupAvatar(httpParams, new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastLongMessage(R.string.upload_failed);
            }

            @Override
            public void onSuccess(BaseResult t) {
                // Only a successful response that carries data moves on to binding the returned
                // URL to the group.
                if (t.isSuccess()) {
                    if (t.data != null) {
                        Log.e("GroupAPI", "rul:  " + t.data);
                        upLoadGroupAvatar(t.data);
                    }
                }
            }
        });
    }

    /**
     * Second step: links the uploaded image URL to mGroupInfo's group id and shows a fresh loading
     * indicator for this request.
     */
    private void upLoadGroupAvatar(String url) {
        if (mGroupInfo == null) {
            return;
        }
        showLoading();
        UploadFileAPI.setGroupAvatarUrl(mGroupInfo.getGroupId(), url, new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastLongMessage(R.string.upload_failed);
            }

            @Override
            public void onSuccess(BaseResult t) {
                hideLoading();
                if (t.isSuccess()) {
                    // The fragment's head image changes only on success, while the server message
                    // is shown as a toast in either case.
                    fragment.setImageHead(Uri.parse(url));
                }
                ToastUtil.toastShortMessage(t.msg);
            }
        });
    }
}
