/*
 * Shows a location on a map and, in one mode, sends the device's own location as a chat message.
 * In send mode the screen fetches cloud upload credentials and starts location updates; each
 * successful fix moves the marker. Pressing send captures the map as a PNG, uploads it, then posts
 * the coordinates and the image URL. In view mode a location from the intent is only displayed,
 * and the navigate button hands its coordinates to an external navigation app. The shared fields
 * location, ossClient and imageUrl are filled in by these asynchronous callbacks.
 */
package com.midaza.suichat.ui.modules.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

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
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.model.HttpParams;
import com.tencent.qcloud.tim.uikit.bean.CustomMessageBean;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.ResultWrapper;
import com.tencent.qcloud.tim.uikit.component.network.api.CustomAPI;
import com.tencent.qcloud.tim.uikit.utils.FileUtil;
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.bean.AliCloudBean;
import com.midaza.suichat.components.base.BaseActivity;

import app.discovery.DiscoveryApi;
import shared.app.common.utils.DeviceUtils;
import shared.app.common.utils.LocationHelper;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.FilenameUtils;

/**
 * The mode is chosen by the boolean passed to start; initView shows either the send button or the
 * navigate button, never both.
 */
public class SendLocationActivity extends BaseActivity {
    @BindView(R.id.act_send_location_title_bar)
    public TitleBarLayout mTitleBarLayout;
    @BindView(R.id.act_map_root)
    public FrameLayout root_map;
    @BindView(R.id.act_send_location_map_view)
    public MapView mMapView;
    @BindView(R.id.act_location_aoi_txt)
    public TextView txt_aoi;
    @BindView(R.id.act_location_street_txt)
    public TextView txt_street;
    @BindView(R.id.act_location_send_btn)
    public TextView txt_send;
    @BindView(R.id.act_location_btn)
    public ImageView img_navigate;

    private AMap aMap;
    /**
     * Posted unchanged as the "tengxuncode" parameter in sendLocationMessage.
     */
    private String txCode;//腾讯编码
    /**
     * True selects send mode (live fix, upload, send); false selects view mode (messageBean only).
     */
    private boolean useCurrentLocation;//是否使用当前定位
    /**
     * Stays null in send mode, because start and initData only pass and read it when
     * useCurrentLocation is false.
     */
    private CustomMessageBean messageBean;//地图消息
    /**
     * Null until requestAliCloudConfig succeeds; the send click refuses to run while it is null.
     */
    private OSS ossClient;
    private AliCloudBean aliCloudBean;
    /**
     * Holds the presigned URL of the last uploaded screenshot and is read by sendLocationMessage.
     */
    private String imageUrl = "";
    /**
     * Latest fix whose error code was 0; failed fixes never overwrite it.
     */
    private AMapLocation location;

    /**
     * Callers must pass a non-null messageBean when useCurrentLocation is false, since view mode
     * parses its coordinates.
     */
    public static void start(Activity activity, String txCode, boolean useCurrentLocation, CustomMessageBean messageBean) {
        Intent intent = new Intent(activity, SendLocationActivity.class);
        intent.putExtra("extra_tx_code", txCode);
        intent.putExtra("extra_id", useCurrentLocation);
        if (!useCurrentLocation) {
            intent.putExtra("extra_data", messageBean);
        }
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MapView must receive the activity's lifecycle calls itself; the onResume, onPause,
        // onSaveInstanceState and onDestroy overrides below forward the rest.
        mMapView.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        txCode = getIntent().getStringExtra("extra_tx_code");
        // Defaults to false, so an intent without this extra opens in view mode.
        useCurrentLocation = getIntent().getBooleanExtra("extra_id", false);
        if (!useCurrentLocation) {
            messageBean = (CustomMessageBean) getIntent().getSerializableExtra("extra_data");
        }
        // The null check keeps the map settings and load listener from being applied twice if
        // initData runs again.
        if (null == aMap) {
            aMap = mMapView.getMap();
            initMapSettings();
        }
    }

    @Override
    public void initView() {
        mTitleBarLayout.setOnLeftClickListener(v -> {
            onCloseClick(v);
        });
        mTitleBarLayout.setTitle(R.string.location_information);

        // Send mode starts both asynchronous sources (credentials and location) here; the send
        // click checks that both have arrived.
        if (useCurrentLocation) {
            requestAliCloudConfig();
            registerLocationListener();
            txt_send.setVisibility(View.VISIBLE);
            img_navigate.setVisibility(View.GONE);
        } else {
            updateMapMarker();
            txt_send.setVisibility(View.GONE);
            img_navigate.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.act_location_btn, R.id.act_location_send_btn})
    public void onClickView(View v) {
        switch (v.getId()) {
            case R.id.act_location_btn:
                //是否安装高德导航
                if (!DeviceUtils.isAppInstalled("com.autonavi.minimap", this)) {
                    ToastUtil.toastShortMessage(R.string.msg_not_install_gaode_map);
                    return;
                }
                //指定包名，目标起点到终点进行导航
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.DEFAULT");
                // The latitude and longitude strings from messageBean go into the query unchanged.
                intent.setData(Uri.parse("androidamap://navi?sourceApplication=appname&lat=" + messageBean.getLatitude() + "&lon=" + messageBean.getLongitude() + "&dev=1&style=2"));
                intent.setPackage("com.autonavi.minimap");
                startActivity(intent);
                break;
            case R.id.act_location_send_btn:
                // Nothing is sent before the first fix and the upload client are there.
                if (location == null || ossClient == null) {
                    ToastUtil.toastShortMessage(location == null ? R.string.msg_location_failed : R.string.upload_failed);
                    return;
                }
                // Moves the marker to the latest fix so it is in the screenshot. Upload and send
                // then follow asynchronously.
                updateMapMarker();
                captureMapScreenshot();
                break;
        }
    }

    /**
     * Each call replaces the marker. The zoom of 18 matches zoomMapToDefault.
     */
    private void updateMapMarker() {
        LatLng latLng;
        //设置中心点和添加marker
        if (useCurrentLocation) {
            // location holds a successful fix from handleLocation.
            latLng = new LatLng(location.getLatitude(), location.getLongitude());
        } else {
            // The stored coordinates are strings; non-numeric text makes parseDouble throw
            // NumberFormatException.
            latLng = new LatLng(Double.parseDouble(messageBean.getLatitude()), Double.parseDouble(messageBean.getLongitude()));
        }
        MarkerOptions markerOptions = new MarkerOptions()
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.location_marker))
                .position(latLng)
                .draggable(true);
        // Clearing first removes the previous marker, so only one marker is ever on the map.
        aMap.clear();
        aMap.addMarker(markerOptions);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
        // In send mode the street line joins district and street with no separator, e.g. "A" and
        // "B" give "AB".
        txt_aoi.setText(useCurrentLocation ? location.getAoiName() : messageBean.getSite());
        txt_street.setText(useCurrentLocation ? location.getDistrict() + location.getStreet() : messageBean.getAddress());
    }

    private void requestAliCloudConfig() {
        DiscoveryApi.getAliyunParams(new SimpleCallBack<ResultWrapper<AliCloudBean>>() {
            @Override
            public void onSuccess(ResultWrapper<AliCloudBean> t) {
                // A wrapper that reports failure or carries no data leaves ossClient null, so
                // sending stays blocked.
                if (!t.isSuccess() || t.data == null) {
                    ToastUtil.toastShortMessage(t.msg);
                    return;
                }
                aliCloudBean = t.data;
                // Only runs after aliCloudBean is set, because initOssClient reads its keys and
                // endpoint.
                initOssClient();
            }

            @Override
            public void onError(ApiException e) {
                ToastUtil.toastShortMessage(R.string.msg_network_error);
            }
        });
    }

    /**
     * Held in a field so the same listener object is passed to LocationHelper.
     */
    public AMapLocationListener locationListener = this::handleLocation;

    private void registerLocationListener() {
        // init is called before startLocation.
        LocationHelper.getInstance().init(this);
        LocationHelper.getInstance().startLocation(locationListener);
    }

    private void initMapSettings() {
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setIndoorSwitchEnabled(true);// 室内地图
        uiSettings.setZoomControlsEnabled(false);// 隐藏地图上默认缩放按钮
        uiSettings.setMyLocationButtonEnabled(false);// 隐藏地图上的定位按钮
        // The default zoom is applied once the map has loaded.
        aMap.setOnMapLoadedListener(this::zoomMapToDefault);
    }

    private void initOssClient() {
        // Uses temporary STS credentials from the server response: key id, secret and security
        // token.
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(aliCloudBean.accessKeyId, aliCloudBean.accessKeySecret, aliCloudBean.securityToken);
        ClientConfiguration config = new ClientConfiguration();
        // 15 * 1000 gives 15000 ms for both connection and socket timeouts.
        config.setConnectionTimeout(15 * 1000); // 连接超时
        config.setSocketTimeout(15 * 1000); // socket超时
        config.setMaxConcurrentRequest(5); // 最大并发请求数
        config.setMaxErrorRetry(2); // 失败后最大重试次数
        config.setHttpDnsEnable(false);
        OSSLog.enableLog(); // 开启OSS日志
        // Uses the application context, so the client does not hold a reference to this activity.
        ossClient = new OSSClient(getApplicationContext(), aliCloudBean.endpoint, credentialProvider, config);
    }

    /**
     * 设置地图默认放大级别
     */
    private void zoomMapToDefault() {
        // Zoom level 18, the same level updateMapMarker uses.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
    }

    @Override
    public boolean isLightStatusBar() {
        return false;
    }

    @Override
    public int statusBarType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_send_location;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Cleared so initData creates a new map reference if it runs again.
        aMap = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    public void onTitleBackClick(View view) {
        finish();
    }

    private void onCloseClick(View v) {
        finish();
    }

    private void handleLocation(AMapLocation loc) {
        if (null != loc) {
            //解析定位结果
            StringBuilder sb = new StringBuilder();
            //errCode等于0代表定位成功，其他的为定位失败
            if (loc.getErrorCode() == 0) {
                // Stored before updateMapMarker, which reads location in send mode; each later fix
                // moves the marker again.
                location = loc;
                updateMapMarker();
                sb.append("#######定位成功" + "====: ");
                sb.append("经    度    : ").append(loc.getLongitude()).append("\n");
                sb.append("纬    度    : ").append(loc.getLatitude()).append("\n");
                sb.append("精    度    : ").append(loc.getAccuracy()).append("\n");
                sb.append("地    址    : ").append(loc.getAddress()).append("\n");
                sb.append("国          : ").append(loc.getCountry()).append("\n");
                sb.append("省          : ").append(loc.getProvince()).append("\n");
                sb.append("市          : ").append(loc.getCity()).append("\n");
                sb.append("城区        : ").append(loc.getDistrict()).append("\n");
                sb.append("街道        : ").append(loc.getStreet()).append("\n");
                sb.append("门牌        : ").append(loc.getStreetNum()).append("\n");
                sb.append("城市编码 : ").append(loc.getCityCode()).append("\n");
                sb.append("AOI : ").append(loc.getAoiName()).append("\n");
                sb.append("建筑id : ").append(loc.getBuildingId()).append("\n");
                sb.append("楼层 : ").append(loc.getFloor()).append("\n");
                Log.d("locationTag", sb.toString());
            } else {
                //定位失败
                sb.append("#######定位失败====");
                sb.append("定位失败\n");
                sb.append("错误码:").append(loc.getErrorCode()).append("\n");
                sb.append("错误信息:").append(loc.getErrorInfo()).append("\n");
                sb.append("错误描述:").append(loc.getLocationDetail()).append("\n");
                Log.i("locationTag", sb.toString());
            }
        } else {
            // A null result is only logged; location keeps its previous value.
            Log.i("locationTag", "#######定位失败" + "#######" + "loc is null");
        }
    }

    /**
     * 地图截取
     */
    private void captureMapScreenshot() {
        AMap.OnMapScreenShotListener listener = new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {

            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int status) {
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");//设置日期格式
                if (null == bitmap) {
                    return;
                }
                try {
                    // File name is "map_" plus a 14-digit yyyyMMddHHmmss stamp and ".png", placed
                    // under IMAGE_BASE_DIR.
                    String path = TUIKitConstants.IMAGE_BASE_DIR + "map_" + df.format(new Date()) + ".png";
                    FileOutputStream fos = new FileOutputStream(path);
                    // Quality 100 is passed; compress reports success or failure, which is kept in
                    // written.
                    boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    try {
                        fos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Uploading only on successful compression avoids sending a partial or empty
                    // file.
                    if (written) {
                        // An IOException from flush or close is only printed, so the upload still
                        // goes ahead when written is true.
                        uploadImage(path);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        };
        // The screenshot arrives asynchronously in the listener, which then starts the upload.
        aMap.getMapScreenShot(listener);
    }

    /**
     * 发送位置
     */
    private void sendLocationMessage() {
        // Coordinates, AOI name and address come from the fix in location; image is the URL from
        // the upload.
        HttpParams params = new HttpParams();
        params.put("tengxuncode", txCode);
        params.put("image", imageUrl);
        params.put("longitude", location.getLongitude());
        params.put("latitude", location.getLatitude());
        params.put("weizhi", location.getAoiName());
        params.put("address", location.getAddress());

        CustomAPI.sendLocation(params, new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                // hideLoading runs on both error and success so the loading state is always
                // cleared.
                hideLoading();
                ToastUtil.toastShortMessage(R.string.msg_network_error);
            }

            @Override
            public void onSuccess(BaseResult result) {
                hideLoading();
                if (result.isSuccess()) {
                    // The screen closes only when the server reports success; otherwise its
                    // message is shown and the user stays.
                    finish();
                    ToastUtil.toastShortMessage(R.string.msg_send_success);
                } else {
                    ToastUtil.toastShortMessage(result.msg);
                }
            }
        });
    }

    private void uploadImage(String filePath) {
        String ext = FilenameUtils.getExtension(filePath);
        // Object name is the current millisecond time plus the file's extension, e.g. a path
        // ending ".png" gives "<millis>.png".
        String objectName = System.currentTimeMillis() + "." + ext;
        String bucketName = aliCloudBean.bucketname;
        // 构造上传请求。
        PutObjectRequest put = new PutObjectRequest(bucketName, objectName, filePath);
        //上传进度
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("uploadTag", "====UploadSuccess===== url: " + ossClient.presignPublicObjectURL(bucketName, objectName));
                // The URL comes from presignPublicObjectURL for this bucket and object name and is
                // then posted in the message.
                imageUrl = ossClient.presignPublicObjectURL(bucketName, objectName);
                // The local PNG is removed only after a successful upload; on failure it stays on
                // disk.
                FileUtil.deleteFile(filePath);
                sendLocationMessage();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常。
                if (clientException != null) {
                    // 本地异常如网络异常等。
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常。
                    Log.e("uploadTag", serviceException.getErrorCode());
                    Log.e("uploadTag", "RequestId: " + serviceException.getRequestId());
                    Log.e("uploadTag", "HostId  :" + serviceException.getHostId());
                    Log.e("uploadTag", "RawMessage: " + serviceException.getRawMessage());
                }
                // Both local and service errors end in the same toast, and no message is sent.
                ToastUtil.toastShortMessage(R.string.upload_failed);
            }
        });
    }
}
