/*
 * Lets the user write a text post with pictures, pick a set of contacts and a comment switch, and
 * sends it all to the server. initData asks for temporary storage credentials and builds the OSS
 * client from them, starts location updates and watches the text length. initView sets up the
 * picture grid with one empty LocalMedia entry. Each picked image is uploaded at once from
 * onActivityResult, and its public URL reaches uploadedUrls on the main thread. The publish tap
 * joins those URLs, the location, the comment flag and the contact IDs into one request; on
 * success it posts a reload event and closes the screen.
 */
package com.midaza.suichat.ui.modules.discovery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.model.HttpParams;
import com.tencent.qcloud.tim.uikit.component.LineControllerView;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.eventbus.EventConstants;
import com.tencent.qcloud.tim.uikit.component.eventbus.MessageEvent;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.ResultWrapper;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.bean.AliCloudBean;
import com.midaza.suichat.bean.LocalMedia;
import com.midaza.suichat.components.base.BaseActivity;
import com.midaza.suichat.components.base.BaseRVAdapter;
import com.zhihu.matisse.Matisse;

import app.discovery.DiscoveryApi;
import app.discovery.views.ReleaseGraphicFinishListener;
import shared.app.common.utils.LocationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.io.FilenameUtils;
import org.greenrobot.eventbus.EventBus;

public class ReleaseGraphicDynamicActivity extends BaseActivity {

    @BindView(R.id.release_dynamic_titlebar)
    public TitleBarLayout mTitleBar;

    @BindView(R.id.edit_commit)
    public EditText edit_message;
    @BindView(R.id.recy_imageView)
    public RecyclerView recy_imageView;
    @BindView(R.id.tv_adrees)
    public TextView tv_location;
    @BindView(R.id.iv_switch_dingwei)
    public SwitchCompat switch_location;
    @BindView(R.id.act_release_dynamic_forbid)
    public LineControllerView root_comment;

    /**
     * Set only by a successful getAliyunParams response; initOss and uploadImage read its
     * credentials, endpoint and bucket name from it.
     */
    private AliCloudBean aliCloudBean;
    /**
     * Stays null until initOss runs, and uploadImage checks it before every upload.
     */
    private OSS oss;
    /**
     * Backs the grid adapter; picked images are put ahead of the existing entries, so the empty
     * entry added in initView stays last.
     */
    private List<LocalMedia> mediaList = new ArrayList<>();
    /**
     * Sent as iscomment: "1" after the user turns the switch on, "0" at start and after the user
     * turns it off.
     */
    private String commentFlag = "0";//是否允许评论

    private BaseRVAdapter<?> mAdapter;
    /**
     * Filled by onLocationResult; if no location has arrived yet it is sent as an empty string.
     */
    private String city = "";
    /**
     * URLs of successful uploads from the latest pick, in the order the uploads finished. Joined
     * by joinUploadedUrls.
     */
    private List<String> uploadedUrls = new ArrayList<>();

    /**
     * The keys are the IDs that joinSelectedUserIds sends; the whole map is also handed to
     * FriendsSelectActivity.
     */
    private Map<String, ContactItemBean> selected = new HashMap<>();//选择的好友或者群

    @Override
    public void initData() {

        // The credential request is asynchronous, so an image picked before it answers gets the
        // upload_failed toast instead of an upload.
        getAliyunParams();
        initLocation();
        addTextLimitWatcher();
    }

    /**
     * aliCloudBean and oss are set only when this request succeeds. On a failure both stay null,
     * and uploadImage then refuses to upload.
     */
    private void getAliyunParams() {
        DiscoveryApi.getAliyunParams(new SimpleCallBack<ResultWrapper<AliCloudBean>>() {

            @Override
            public void onSuccess(ResultWrapper<AliCloudBean> t) {
                // A response that fails or carries no data shows the server's message and leaves
                // oss null.
                if (!t.isSuccess() || t.data == null) {
                    ToastUtil.toastLongMessage(t.msg);
                    return;
                }
                aliCloudBean = t.data;
                initOss();
            }

            @Override
            public void onError(ApiException e) {
                ToastUtil.toastLongMessage(R.string.msg_network_error);
            }
        });
    }

    private void initOss() {
        // 使用STS临时凭证
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(aliCloudBean.accessKeyId, aliCloudBean.accessKeySecret,aliCloudBean.securityToken);

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // connection timeout 15s
        conf.setSocketTimeout(15 * 1000); // socket timeout 15s
        // Caps simultaneous requests at five, so a large pick does not open more connections than
        // that at once.
        conf.setMaxConcurrentRequest(5); // concurrent request number 5
        conf.setMaxErrorRetry(2); // retry 2

        conf.setHttpDnsEnable(false);

        // Turns on the OSS SDK's own logging.
        OSSLog.enableLog();

        oss = new OSSClient(getApplicationContext(), aliCloudBean.endpoint, credentialProvider, conf);
    }

    /**
     * Kept in a field so one listener instance is handed to LocationHelper.
     */
    public AMapLocationListener locationListener = this::onLocationResult;

    private void initLocation() {
        // 初始化定位
        LocationHelper.getInstance().init(this);
        // 设置定位回调监听
        LocationHelper.getInstance().setLocationListener(locationListener);
    }

    private void addTextLimitWatcher() {
        edit_message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String strMsg = s.toString().trim();
                // The warning fires only when the trimmed text is exactly 200 characters: reaching
                // 200 shows it, while 199 or 201 do not.
                if (strMsg.length() > 0 && strMsg.length() == 200) {
                    ToastUtil.toastLongMessage(R.string.msg_input_limit);
                }
            }
        });
    }

    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void initView() {

        mTitleBar.setTitle(R.string.release_graphic_dynamic);
        // The title bar's left button is handled by ReleaseGraphicFinishListener, not by
        // onBackClick.
        mTitleBar.setOnLeftClickListener(new ReleaseGraphicFinishListener(this));

        root_comment.setCheckListener((view, isChecked) -> onCommentSwitchChanged(view, isChecked));
        mediaList.clear();
        // This empty LocalMedia is the grid's extra entry; every later pick is inserted ahead of
        // it.
        mediaList.add(new LocalMedia());
        recy_imageView.setVisibility(View.VISIBLE);
        // Three pictures per row.
        recy_imageView.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new AddPictureAdapter(this, mediaList);
        recy_imageView.setAdapter(mAdapter);
    }

    private void onCancelClick(View view) {
        finish();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 518:

                // A null Intent leaves both the grid list and uploadedUrls unchanged.
                if (data == null) return;
                // Cleared before the new uploads start, so only images from this pick are sent
                // with the post, while earlier picks stay in the grid.
                uploadedUrls.clear();
                List<String> paths = Matisse.obtainPathResult(data);
                List<LocalMedia> imgList = new ArrayList<>();
                for (String path : paths) {
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(path);
                    imgList.add(localMedia);

                    // 开始上传图片
                    uploadImage(path);
                }
                // New images go first and the earlier entries follow, the empty one included; e.g.
                // a grid of [A, empty] followed by a pick of B and C gives [B, C, A, empty].
                imgList.addAll(mediaList);
                mediaList.clear();
                mediaList.addAll(imgList);
                // The adapter holds mediaList itself, so the list is changed in place and then the
                // whole grid is redrawn.
                mAdapter.notifyDataSetChanged();
                break;
            case 512:
                // Only an OK result changes the chosen contacts.
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                final Map<String, ContactItemBean> map = (Map<String, ContactItemBean>) data.getExtras().getSerializable("extra_data");
                // The returned map replaces the previous selection rather than being merged into
                // it.
                selected.clear();
                selected.putAll(map);
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.act_release_dynamic_watch, R.id.tv_fabu})
    public void onViewClick(View view) {

        switch (view.getId()) {

            case R.id.act_release_dynamic_watch:

                // The current selection is passed along; case 512 of onActivityResult takes the
                // map that comes back.
                FriendsSelectActivity.start(this, 1, selected);
                break;

            case R.id.tv_fabu:

                submitDynamic();
                break;
        }
    }

    /**
     * 选择是否允许评论
     */
    private void onCommentSwitchChanged(CompoundButton btn, boolean checked) {
        // Only changes made while the user presses the button count; a setChecked call from code
        // leaves commentFlag as it was.
        if (!btn.isPressed()) {
            return;
        }
        commentFlag = checked ? "1" : "0";
    }


    /**
     * 获取位置信息
     */
    private void onLocationResult(AMapLocation loc) {
        if (null != loc) {//解析定位结果
            StringBuilder sb = new StringBuilder();
            // Error code 0 means success; only then are coordinates and city stored, and a failed
            // fix keeps whatever values were there before.
            if (loc.getErrorCode() == 0) {
                longitude = String.valueOf(loc.getLongitude());
                latitude = String.valueOf(loc.getLatitude());
                // When province and city have the same name only the city is kept; otherwise both
                // are joined with "•", e.g. province P and city C give "P•C".
                city = loc.getProvince().equals(loc.getCity()) ? loc.getCity() : loc.getProvince() + "•" + loc.getCity();
                // The text built here only goes to the log.
                sb.append("经    度    : ").append(loc.getLongitude()).append("\n");
                sb.append("纬    度    : ").append(loc.getLatitude()).append("\n");
                sb.append("省            : ").append(loc.getProvince()).append("\n");
                sb.append("市            : ").append(loc.getCity()).append("\n");
                sb.append("城市编码 : ").append(loc.getCityCode()).append("\n");
                sb.append("地    址    : ").append(loc.getAddress()).append("\n");

                Log.d("locationTag", "#######定位成功====: " + sb.toString());
            } else {
                //定位失败
                sb.append("定位失败" + "\n");
                sb.append("错误码:").append(loc.getErrorCode()).append("\n");
                sb.append("错误信息:").append(loc.getErrorInfo()).append("\n");
                sb.append("错误描述:").append(loc.getLocationDetail()).append("\n");
                Log.i("locationTag", "#######定位失败====" + sb.toString());
            }
        } else {
            Log.i("locationTag", "#######定位失败#######loc is null");
        }
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, ReleaseGraphicDynamicActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_release_dynamic;
    }



    /**
     * Sends whatever URLs are in uploadedUrls at the moment of the tap. The request succeeds even
     * with no images, and then image is "".
     */
    private void submitDynamic() {
        // hideLoading runs in both callbacks, so the indicator clears on success and on error
        // alike.
        showLoading();
        HttpParams httpParams=new HttpParams();
        httpParams.put("message",edit_message.getText().toString());
        // Coordinates are sent as strings, empty until a location fix arrives.
        httpParams.put("lon",longitude);
        httpParams.put("lat",latitude);
        httpParams.put("city",city);
        httpParams.put("image",joinUploadedUrls());
        httpParams.put("type",0);
        httpParams.put("iscomment",commentFlag);
        httpParams.put("sureuser",joinSelectedUserIds());
        DiscoveryApi.saveDynamic(httpParams, new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastLongMessage(R.string.msg_network_error);
            }

            @Override
            public void onSuccess(BaseResult t) {
                hideLoading();
                ToastUtil.toastLongMessage(t.msg);
                // The server message is shown whatever the outcome; only a successful result posts
                // the reload event and closes the screen, otherwise the user stays on it and can
                // tap again.
                if (t.isSuccess()) {
                    MessageEvent messageEvent = MessageEvent.obtain(EventConstants.CODE_RELOAD_DYNAMIC);
                    EventBus.getDefault().post(messageEvent);
                    finish();
                }
            }
        });
    }

    /**
     * Joins the chosen IDs with commas, e.g. keys a and b give "a,b" or "b,a", because HashMap
     * order is not fixed; an empty selection gives "".
     */
    private String joinSelectedUserIds() {
        StringBuilder sb = new StringBuilder();
        for (String userId : selected.keySet()) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(userId);
        }
        return sb.toString();
    }



    /**
     * Written by onLocationResult and read by submitDynamic.
     */
    public String longitude = "";
    public String latitude = "";
    private String address="";

    private void uploadImage(String filePath) {
        // oss is null when the credential request failed or has not answered yet.
        if (oss == null) {
            ToastUtil.toastLongMessage(R.string.upload_failed);
            return;
        }

        // FilenameUtils returns the text after the last dot; a path with no dot gives "", and the
        // key then ends in a bare ".".
        final String extension = FilenameUtils.getExtension(filePath);
        // The object key is the current time in milliseconds, a random UUID and the file
        // extension, e.g. "12345_<uuid>.jpg", so images picked together get keys of their own.
        final String objectKey = System.currentTimeMillis() + "_" + UUID.randomUUID() + "." + extension;
        // bucketName and objectKey are final so the completion callback can build the URL from
        // them.
        final String bucketName=aliCloudBean.bucketname;

        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, filePath);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Progress is only logged.
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        /*
         *异步上传
         */
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The URL is built from the bucket and key. It is added to uploadedUrls only after
                // the upload has succeeded.
                Log.d("uploadTag", "====UploadSuccess===== url: " + oss.presignPublicObjectURL(bucketName, objectKey));

                // OSS calls back on its own thread: the URL is added on the main thread, where
                // uploadedUrls is read and cleared.
                String url = oss.presignPublicObjectURL(bucketName, objectKey);
                runOnUiThread(() -> uploadedUrls.add(url));
            }

            // Failed uploads are only logged. Their URL never reaches uploadedUrls, so they are left
            // out of the post.
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常，如网络异常等
                    clientExcepion.printStackTrace();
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
     * Uses the same comma joining as joinSelectedUserIds, in the order the uploads finished; e.g.
     * URLs u1 and u2 give "u1,u2", and no URLs give "".
     */
    private String joinUploadedUrls() {

        StringBuilder sb = new StringBuilder();
        for (String url : uploadedUrls) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(url);
        }
        return sb.toString();
    }

}
