/*
 * Lets the user compose and publish a video or audio post. initData reads the post type from the
 * intent, requests cloud storage credentials, starts a location fix and watches the text length. A
 * result with request code 520 (video picker) or 519 (a file path plus seconds) uploads that file
 * through the OSS client built from those credentials and stores the resulting public URL in
 * uploadedUrl; a 512 result replaces selectedUsers. Publishing sends the text, coordinates, city,
 * uploaded URL, type, comment flag and comma-joined user IDs to the server. Location, credentials
 * and upload results all arrive asynchronously and are only read at publish time.
 */
package com.midaza.suichat.ui.modules.discovery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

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
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.model.HttpParams;
import com.tencent.qcloud.tim.uikit.base.TXApplication;
import com.tencent.qcloud.tim.uikit.component.LineControllerView;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.eventbus.EventConstants;
import com.tencent.qcloud.tim.uikit.component.eventbus.MessageEvent;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.ResultWrapper;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.utils.FileUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.bean.AliCloudBean;
import com.midaza.suichat.bean.LocalMedia;
import com.midaza.suichat.components.base.BaseActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import app.discovery.DiscoveryApi;
import app.discovery.views.ReleaseDynamicFinishListener;
import app.main.core.media.image.PickerImageEngine;
import shared.app.common.utils.LocationHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * Its view fields are assigned, and its clicks routed to onViewClick, by
 * ReleaseDynamicActivity_ViewBinding.
 */
public class ReleaseDynamicActivity extends BaseActivity {
    @BindView(R.id.release_dynamic_titlebar)
    public TitleBarLayout mTitleBar;

    @BindView(R.id.edit_commit)
    public EditText edit_message;

    @BindView(R.id.act_release_dynamic_audio_root)
    public RelativeLayout root_audio;

    @BindView(R.id.act_release_dynamic_audio_img)
    public ImageView img_audio;

    @BindView(R.id.act_release_dynamic_audio_duration)
    public TextView txt_duration;

    @BindView(R.id.act_release_dynamic_video_root)
    public RelativeLayout root_video;

    @BindView(R.id.act_release_dynamic_video_img)
    public ImageView img_video;

    @BindView(R.id.recy_imageView)
    public RecyclerView mRecyclerView;

    @BindView(R.id.act_release_dynamic_forbid)
    public LineControllerView root_comment;


    /**
     * 1 selects the video form and 2 the audio form. It is read from extra_type_int, defaulting to
     * 1, and sent to the server as type.
     */
    private int dynamicType;

    /**
     * Flag string, "1" or "0", sent as iscomment. Only a user press on the comment toggle changes
     * it.
     */
    private String commentEnabled = "0";

    /**
     * Stays empty until a successful location fix, and validateInput blocks publishing while it is
     * empty.
     */
    private String city = "";

    /**
     * Decimal strings from the last successful fix. They stay empty otherwise and are still sent
     * as-is.
     */
    public String longitude = "";
    public String latitude = "";

    /**
     * Public URL of the latest completed upload. A later upload overwrites an earlier one.
     */
    private String uploadedUrl = "";

    /**
     * Keyed by user ID. It is handed to FriendsSelectActivity.start, and the whole map is replaced
     * on a 512 result.
     */
    private Map<String, ContactItemBean> selectedUsers = new HashMap<>();


    /**
     * Forwards every location callback, including null or failed ones, to handleLocation.
     */
    public AMapLocationListener locationListener = loc -> handleLocation(loc);
    /**
     * Both of these are set only after fetchCloudConfig succeeds. Until then uploadMedia refuses
     * to run.
     */
    private AliCloudBean cloudConfig;
    private OSS ossClient;

    /**
     * The type becomes dynamicType. initData shows the video box for 1, the audio box for 2, and
     * neither for any other value.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, ReleaseDynamicActivity.class);
        intent.putExtra("extra_type_int", type);
        context.startActivity(intent);
    }

    @OnClick({R.id.act_release_dynamic_audio_root, R.id.act_release_dynamic_video_root, R.id.act_release_dynamic_watch, R.id.tv_fabu})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_fabu:
                submitDynamic();
                break;
            case R.id.act_release_dynamic_audio_root:
                RecordAudioActivity.start(this);
                break;
            case R.id.act_release_dynamic_video_root:
                openVideoPicker();
                break;
            case R.id.act_release_dynamic_watch:
                FriendsSelectActivity.start(this, 1, selectedUsers);
                break;
            default:
                break;
        }
    }

    /**
     * Lets the user pick or capture one video, with captures saved through the app file provider.
     * The paths come back to onActivityResult under request code 520.
     */
    private void openVideoPicker() {
        Matisse.from(this)
                .choose(MimeType.ofVideo(), false)
                .countable(true)
                .capture(true)
                .theme(R.style.Matisse_Dracula).captureStrategy(new CaptureStrategy(true, TXApplication.APP_FileProvider, "video"))
                .maxSelectable(1)
                .restrictOrientation(1)
                .thumbnailScale(0.85f)
                .imageEngine(new PickerImageEngine())
                .showSingleMediaType(true)
                .originalEnable(true)
                .maxOriginalSize(1)
                .autoHideToolbarOnSingleTap(true)
                .forResult(520);
    }

    private void watchCommentLength() {
        edit_message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                final String trim = s.toString().trim();
                // Warns only when the trimmed text is exactly 200 characters, so each edit that
                // lands on 200 shows the toast again. Nothing here stops longer input.
                if (trim.length() > 0 && trim.length() == 200) {
                    ToastUtil.toastLongMessage(R.string.msg_input_limit);
                }
            }
        });
    }

    /**
     * Asks the server for storage credentials, bucket and endpoint, then builds the upload client
     * from them.
     */
    private void fetchCloudConfig() {
        DiscoveryApi.getAliyunParams(new SimpleCallBack<ResultWrapper<AliCloudBean>>() {
            @Override
            public void onSuccess(ResultWrapper<AliCloudBean> value) {
                // uploadMedia needs both cloudConfig and ossClient, and they are set only here. On
                // a failure neither is set, and uploadMedia refuses to upload.
                if (!value.isSuccess() || value.data == null) {
                    ToastUtil.toastLongMessage(value.msg);
                    return;
                }
                cloudConfig = value.data;
                buildOssClient();
            }

            @Override
            public void onError(ApiException e) {
                // On a network error only a toast is shown, and ossClient stays null.
                ToastUtil.toastLongMessage(R.string.msg_network_error);
            }
        });
    }

    /**
     * getFrameAtTime takes microseconds, so 1 with OPTION_CLOSEST_SYNC gives the sync frame
     * nearest the start. It may return null if no frame can be read.
     */
    private Bitmap createVideoThumbnail(String path) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(path);
            return media.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } finally {
            // Sits in finally so the retriever is released even when setDataSource throws.
            try {
                media.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void startLocation() {
        // init must run before startLocation. Results go to locationListener.
        LocationHelper.getInstance().init(this);
        LocationHelper.getInstance().startLocation(locationListener);
    }

    private void buildOssClient() {
        // Uses the temporary STS key, secret and token from cloudConfig, so cloudConfig must
        // already be set.
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(cloudConfig.accessKeyId, cloudConfig.accessKeySecret, cloudConfig.securityToken);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒。
        conf.setSocketTimeout(15 * 1000); // socket超时15秒。
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个。
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次。
        conf.setHttpDnsEnable(false);

        OSSLog.enableLog();
        // The client targets cloudConfig.endpoint. Later uploads go to cloudConfig.bucketname
        // through it.
        ossClient = new OSSClient(getApplicationContext(), cloudConfig.endpoint, credentialProvider, conf);

    }

    public void onBackClick(View view) {
        finish();
    }

    private void onCloseClick(View view) {
        finish();
    }

    @Override
    public void initData() {
        // If the extra is absent, the default 1 gives the video form.
        dynamicType = getIntent().getIntExtra("extra_type_int", 1);
        // The image list is always hidden on this screen.
        mRecyclerView.setVisibility(View.GONE);
        root_audio.setVisibility(dynamicType == 2 ? View.VISIBLE : View.GONE);
        root_video.setVisibility(dynamicType == 1 ? View.VISIBLE : View.GONE);
        fetchCloudConfig();
        startLocation();
        watchCommentLength();
    }

    @Override
    public void initView() {
        // Any type other than 1 gets the audio title. This reads dynamicType, which initData sets.
        mTitleBar.setTitle(dynamicType == 1 ? R.string.release_video_dynamic : R.string.release_audio_dynamic);
        mTitleBar.setOnLeftClickListener(new ReleaseDynamicFinishListener(this));
        // The toggle's state only reaches commentEnabled through onCommentToggled.
        root_comment.setCheckListener((button, isChecked) -> onCommentToggled(button, isChecked));
    }


    private void onCommentToggled(CompoundButton button, boolean check) {
        // Ignores changes that were not caused by a press, so setChecked calls made in code leave
        // commentEnabled unchanged.
        if (!button.isPressed()) {
            return;
        }
        commentEnabled = check ? "1" : "0";
    }

    private void handleLocation(AMapLocation loc) {
        // Only errorCode 0 updates longitude, latitude and city. Failures and null only log, and
        // earlier values are kept.
        if (null != loc) {
            //解析定位结果
            StringBuilder sb = new StringBuilder();
            if (loc.getErrorCode() == 0) {
                longitude = String.valueOf(loc.getLongitude());
                latitude = String.valueOf(loc.getLatitude());
                // If province and city are the same string, it is stored once. Otherwise both are
                // joined, for example "Province A" and "City B" give "Province A•City B".
                if (loc.getProvince().equals(loc.getCity())) {
                    city = loc.getCity();
                } else {
                    city = loc.getProvince() + "•" + loc.getCity();
                }
                sb.append("经    度    : ").append(loc.getLongitude()).append("\n");
                sb.append("纬    度    : ").append(loc.getLatitude()).append("\n");
                sb.append("省            : ").append(loc.getProvince()).append("\n");
                sb.append("市            : ").append(loc.getCity()).append("\n");
                sb.append("城市编码 : ").append(loc.getCityCode()).append("\n");
                sb.append("地    址    : ").append(loc.getAddress()).append("\n");
                Log.d("locationTag", "#######定位成功====: " + sb.toString());
            } else {
                //定位失败
                sb.append("定位失败\n");
                sb.append("错误码:").append(loc.getErrorCode()).append("\n");
                sb.append("错误信息:").append(loc.getErrorInfo()).append("\n");
                sb.append("错误描述:").append(loc.getLocationDetail()).append("\n");
                Log.i("locationTag", "#######定位失败====" + sb.toString());
            }
        } else {
            Log.i("locationTag", "#######定位失败#######loc is null");
        }
    }

    private void submitDynamic() {
        // validateInput returns true when something is missing, so true aborts here before any
        // request is sent.
        if (validateInput()) {
            return;
        }
        final HttpParams httpParams = new HttpParams();
        // Sent as-is once validateInput has passed; image is an empty string if the upload has
        // not completed.
        httpParams.put("message", edit_message.getText().toString());
        httpParams.put("lon", longitude);
        httpParams.put("lat", latitude);
        httpParams.put("city", city);
        httpParams.put("image", uploadedUrl);
        httpParams.put("type", dynamicType);
        httpParams.put("iscomment", commentEnabled);
        // For example, selected IDs u1 and u2 are sent as "u1,u2", and no selection is sent as an
        // empty string.
        httpParams.put("sureuser", joinSelectedUserIds());

        DiscoveryApi.saveDynamic(httpParams, new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastLongMessage(R.string.msg_network_error);
            }

            @Override
            public void onSuccess(BaseResult result) {
                hideLoading();
                ToastUtil.toastLongMessage(result.msg);
                // The server's msg is shown either way. Only success posts event CODE_RELOAD_DYNAMIC and closes;
                // otherwise the form stays for another try.
                if (result.isSuccess()) {
                    MessageEvent event = MessageEvent.obtain(EventConstants.CODE_RELOAD_DYNAMIC);
                    EventBus.getDefault().post(event);
                    finish();
                }
            }
        });
    }

    /**
     * Joins the keys with commas and no trailing comma, so an empty map gives "". The order
     * follows HashMap iteration, not the order of selection.
     */
    private String joinSelectedUserIds() {
        StringBuilder builder = new StringBuilder();
        Iterator<String> iterator = selectedUsers.keySet().iterator();
        String userId;
        while (iterator.hasNext()) {
            userId = iterator.next();
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(userId);
        }
        return builder.toString();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_release_dynamic;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only an OK result changes the selection. It assumes data and its extras are present
            // whenever the result is OK.
            case 512:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                final Map<String, ContactItemBean> map = (Map<String, ContactItemBean>) data.getExtras().getSerializable("extra_data");

                // The map is cleared first, so users who were deselected are dropped rather than
                // merged in.
                selectedUsers.clear();
                selectedUsers.putAll(map);
                break;

            case 519:
                // This case checks only for data, not resultCode.
                if (null == data) {
                    return;
                }
                final String path = data.getExtras().getString("extra_data");
                final int seconds = data.getExtras().getInt("extra_type_int");

                img_audio.setImageResource(R.drawable.img_audio);
                txt_duration.setVisibility(View.VISIBLE);
                // The seconds value is shown as-is, for example 12 becomes "12 s", before the
                // upload starts.
                txt_duration.setText(seconds + " s");
                uploadMedia(path);
                break;
            case 520:
                if (resultCode != Activity.RESULT_OK || null == data) {
                    return;
                }
                // maxSelectable(1) in openVideoPicker limits this to one path. Each returned path
                // is still uploaded in turn.
                final List<String> mSelected = Matisse.obtainPathResult(data);
                final ArrayList<LocalMedia> locals = new ArrayList<>();
                for (String imagePath : mSelected) {
                    LocalMedia lm = new LocalMedia();
                    lm.setPath(imagePath);
                    locals.add(lm);
                    uploadMedia(imagePath);
                }
                // The thumbnail comes from the first path, which requires the list to be
                // non-empty.
                Bitmap bitmap = createVideoThumbnail(locals.get(0).getPath());
                img_video.setImageBitmap(bitmap);
                break;
            default:
                break;
        }
    }

    /**
     * Uploads one local file asynchronously. The only visible outcome is uploadedUrl changing on
     * success.
     */
    private void uploadMedia(final String filePath) {
        if (ossClient == null) {
            ToastUtil.toastLongMessage(R.string.upload_failed);
            return;
        }
        // Object key is the current time in milliseconds plus the file extension, e.g.
        // "1700000000000.mp4". Two uploads in the same millisecond with the same extension get the
        // same key.
        String extension = FilenameUtils.getExtension(filePath);
        String objectKey = System.currentTimeMillis() + "." + extension;

        final String bucketname = cloudConfig.bucketname;
        // The bucket is taken from cloudConfig, so cloudConfig must be set whenever ossClient is.
        PutObjectRequest pr = new PutObjectRequest(bucketname, objectKey, filePath);
        pr.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest putObjectRequest, long curSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + curSize + " totalSize: " + totalSize);
            }
        });

        // Publishing before this completes sends whatever uploadedUrl held at that moment.
        ossClient.asyncPutObject(pr, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("uploadTag", "====UploadSuccess===== url: " + ossClient.presignPublicObjectURL(bucketname, objectKey));
                uploadedUrl = ossClient.presignPublicObjectURL(bucketname, objectKey);
                // For the audio form the local recording is deleted after upload. Picked videos
                // are left in place.
                if (dynamicType == 2) {
                    FileUtil.deleteFile(filePath);
                }
            }

            // On failure the error is only logged. uploadedUrl keeps its earlier value and the
            // user gets no message.
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常。
                if (clientException != null) {
                    // 本地异常，如网络异常等。
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常。
                    Log.e("uploadTag", serviceException.getErrorCode());
                    Log.e("uploadTag", "RequestId: " + serviceException.getRequestId());
                    Log.e("uploadTag", "HostId  :" + serviceException.getHostId());
                    Log.e("uploadTag", "RawMessage: " + serviceException.getRawMessage());
                }
            }
        });
    }

    /**
     * Returns true, after a short toast, when input is missing. The message check runs second, so
     * if both the city and the message are empty, the content hint is shown. Text made only of
     * whitespace counts as not empty.
     */
    private boolean validateInput() {
        int res = -1;
        if (TextUtils.isEmpty(city))
            res = R.string.msg_location_failed;
        if (TextUtils.isEmpty(edit_message.getText().toString()))
            res = R.string.input_hint_content;
        if (res != -1) {
            ToastUtil.toastShortMessage(res);
            return true;
        }
        return false;
    }

}
