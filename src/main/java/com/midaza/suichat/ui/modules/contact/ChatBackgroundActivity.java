/*
 * Lets the user set the chat background for one contact by picking an image, taking a photo, or
 * restoring the default. initData reads the contact from the intent and requests the upload
 * settings. When that request succeeds, an OSS client is built from the returned temporary
 * credentials and endpoint. A picked or captured image is then uploaded under a timestamp-based
 * object name, and its public URL is stored in backgroundUrl. submitChatBackground sends that URL
 * with the contact's local id, while restore sends an empty string without uploading anything.
 * Uploads depend on the settings request having finished, because ossClient stays null until then.
 */
package com.midaza.suichat.ui.modules.contact;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloud.tim.uikit.base.TXApplication;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.eventbus.EventConstants;
import com.tencent.qcloud.tim.uikit.component.eventbus.MessageEventHelper;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.ResultWrapper;
import com.tencent.qcloud.tim.uikit.component.network.api.FriendAPI;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.utils.FileUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.bean.AliCloudBean;
import com.midaza.suichat.components.base.BaseActivity;

import app.discovery.DiscoveryApi;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FilenameUtils;

/**
 * 聊天背景设置
 */
public class ChatBackgroundActivity extends BaseActivity {

    /**
     * Request code for the camera capture; onActivityResult uses it to read the photo back from
     * pictureFile.
     */
    private final static int CAPTURE_PICTURE_REQUEST_CODE = 0x209;

    /**
     * Request code for the gallery pick; for this code the image location comes from the returned
     * Intent data instead of a file field.
     */
    private final static int PICK_PICTURE_REQUEST_CODE = 0x210;

    /**
     * Null until requestAliCloudConfig succeeds; uploadImage checks it before every upload.
     */
    private OSS ossClient;

    @BindView(R.id.act_chat_background_title_bar)
    public TitleBarLayout mTitleBarLayout;

    /**
     * Server-supplied credentials, endpoint and bucket name, read by createOssClient and by
     * uploadImage.
     */
    private AliCloudBean aliCloudBean;

    /**
     * Contact passed in by start(); its local id is sent with every background update.
     */
    private ContactItemBean contactItem;

    /**
     * Output target handed to the camera app; it always points at pictureFile.
     */
    private Uri imageUri;


    @Override
    public int getLayoutId() {
        return R.layout.activity_chat_background;
    }

    @Override
    public void initView() {
        mTitleBarLayout.setOnLeftClickListener(view -> onBackClick(view));
        mTitleBarLayout.setTitle(R.string.chat_background);
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void initData() {
        // The key must match the one start() writes.
        contactItem = (ContactItemBean) getIntent().getSerializableExtra("extra_data");
        // Runs on each creation of the activity; until it succeeds, every upload attempt shows the
        // upload-failed toast.
        requestAliCloudConfig();
    }

    private void requestAliCloudConfig() {
        DiscoveryApi.getAliyunParams(new SimpleCallBack<ResultWrapper<AliCloudBean>>() {
            @Override
            public void onSuccess(ResultWrapper<AliCloudBean> baseResult) {
                // A failed result or missing data shows the server message and leaves ossClient
                // null.
                if (!baseResult.isSuccess() || baseResult.data == null) {
                    ToastUtil.toastShortMessage(baseResult.msg);
                    return;
                }
                aliCloudBean = baseResult.data;
                createOssClient();
            }

            @Override
            public void onError(ApiException e) {
                ToastUtil.toastShortMessage(R.string.msg_network_error);
            }
        });
    }

    /**
     * Builds the client from the security-token credential triple and the endpoint: 15 s
     * connection and socket timeouts, at most 5 concurrent requests and 2 retries after an error.
     */
    private void createOssClient() {
        // 初始化OSS
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(aliCloudBean.accessKeyId,
                aliCloudBean.accessKeySecret, aliCloudBean.securityToken);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15000);
        conf.setSocketTimeout(15000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        // 若开启此项请求会通过httpdns服务器解析EndPoint之后进行访问
        conf.setHttpDnsEnable(false);
        OSSLog.enableLog();
        ossClient = new OSSClient(getApplicationContext(), aliCloudBean.endpoint, credentialProvider, conf);
    }

    @OnClick({R.id.act_chat_background_album, R.id.act_chat_background_take_picture, R.id.act_chat_background_restore})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.act_chat_background_album:
                openAlbum();
                break;
            case R.id.act_chat_background_take_picture:
                takePicture();
                break;
            case R.id.act_chat_background_restore:
                // Restore sets the URL to "" and submits it directly, without an upload.
                backgroundUrl = "";
                submitChatBackground();
                break;
        }
    }

    private void openAlbum() {
        // Asks for any openable image; the chosen item comes back to onActivityResult as a Uri in
        // the result data.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_PICTURE_REQUEST_CODE);
    }

    /**
     * Fixed output file reused for every capture, so each new photo replaces the previous one.
     */
    private File pictureFile;

    /**
     * Recreates an empty picture.jpg in the external cache directory. An IOException is only
     * printed, and the camera still starts.
     */
    private void takePicture() {
        // 创建File对象用于存储拍照的图片
        pictureFile = new File(getExternalCacheDir(), "picture.jpg");
        try {
            if (pictureFile.exists()) {
                pictureFile.delete();
            }
            pictureFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Up to API 23 a plain file Uri is passed; newer versions get a FileProvider content Uri,
        // because Android 7 and later reject file Uris handed to other apps.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            imageUri = Uri.fromFile(pictureFile);
        } else {
            //将File对象转换为Uri
            imageUri = FileProvider.getUriForFile(this, TXApplication.APP_FileProvider, pictureFile);
        }
        // 启动相机程序
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        captureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(captureIntent, CAPTURE_PICTURE_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CAPTURE_PICTURE_REQUEST_CODE:
                // With EXTRA_OUTPUT set, the camera writes into pictureFile, so only the result
                // code is checked before that path is uploaded.
                if (resultCode != RESULT_OK) {
                    break;
                }
                uploadImage(pictureFile.getPath());
                break;
            case PICK_PICTURE_REQUEST_CODE:
                // A cancelled chooser returns null data; the result code is not checked on this
                // path.
                if (data == null) {
                    break;
                }
                // FileUtil turns the returned Uri into a file path, which the put request reads
                // from.
                uploadImage(FileUtil.getPathFromUri(data.getData()));
                break;
        }
    }

    /**
     * The value submitChatBackground sends: "" initially and after restore, or the public URL of
     * the last successful upload.
     */
    private String backgroundUrl = "";

    /**
     * The loading indicator shown here stays up until either onFailure or submitChatBackground's
     * callback hides it.
     */
    private void uploadImage(String path) {
        // Without the upload settings nothing can be uploaded.
        if (ossClient == null) {
            ToastUtil.toastShortMessage(R.string.upload_failed);
            return;
        }
        showLoading();
        String postfix = FilenameUtils.getExtension(path);
        // The object name is the current time in milliseconds plus the source extension; for
        // example, 123456 and .../picture.jpg give "123456.jpg", and a path without an extension
        // gives "123456.".
        String objectName = System.currentTimeMillis() + "." + postfix;
        String bucketName = aliCloudBean.bucketname;
        PutObjectRequest putObjectRequest = new PutObjectRequest(bucketName, objectName, path);
        putObjectRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Progress is only logged; the UI shows just the loading indicator.
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        ossClient.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("uploadTag", "====UploadSuccess===== url: " + ossClient.presignPublicObjectURL(bucketName, objectName));
                // The URL is built from the bucket and object name and becomes the value submitted
                // next.
                backgroundUrl = ossClient.presignPublicObjectURL(bucketName, objectName);
                submitChatBackground();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // On failure nothing is submitted, and backgroundUrl keeps its previous value.
                hideLoading();
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("uploadTag", serviceException.getErrorCode());
                    Log.e("uploadTag", "RequestId: " + serviceException.getRequestId());
                    Log.e("uploadTag", "HostId  :" + serviceException.getHostId());
                    Log.e("uploadTag", "RawMessage: " + serviceException.getRawMessage());
                }
            }
        });
    }

    /**
     * Sends the contact's local id with either the uploaded URL or "". The server message is shown
     * either way. Event CODE_UPDATE_CHAT_BACKGROUND is posted only when the result reports success.
     */
    private void submitChatBackground() {
        FriendAPI.requestChatBackground(contactItem.getLocalId(), backgroundUrl, new SimpleCallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                hideLoading();
                ToastUtil.toastShortMessage(baseResult.msg);
                if(baseResult.isSuccess()) {
                    MessageEventHelper.sendEmptyEvent(EventConstants.CODE_UPDATE_CHAT_BACKGROUND);
                }
            }

            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastShortMessage(R.string.msg_network_error);
            }
        });
    }

    /**
     * The contact travels as a Serializable extra under "extra_data", which initData reads back.
     */
    public static void start(Activity activity, ContactItemBean contactBean) {
        Intent intent = new Intent(activity, ChatBackgroundActivity.class);
        intent.putExtra("extra_data", contactBean);
        activity.startActivity(intent);
    }

}
