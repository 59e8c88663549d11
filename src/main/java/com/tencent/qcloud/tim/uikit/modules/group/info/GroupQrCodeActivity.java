/*
 * Shows a group's QR card. It reads the group id from the Intent and fetches the group's picture,
 * name, code and QR image with GroupAPI, then loads them into the views with Glide. The save
 * button turns the rl_view container into a bitmap through FileUtil, and the share button opens a
 * ShareDialog. Storage permissions are asked for at start when write access has not been granted.
 */
package com.tencent.qcloud.tim.uikit.modules.group.info;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.OnMultiClickListener;
import com.tencent.qcloud.tim.uikit.base.TXBaseActivity;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.dialog.ShareDialog;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.api.GroupAPI;
import com.tencent.qcloud.tim.uikit.utils.FileUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;


public class GroupQrCodeActivity extends TXBaseActivity {
    /**
     * Container holding the card; saving captures whatever it shows at that moment.
     */
    private RelativeLayout rl_view;
    private ImageView share_qr_code_icon;
    private TextView share_qr_code_nickname;
    private TextView tv_share_qr_code_id;
    private ImageView share_qr_code_img;
    private TextView txt_save, txt_share;
    public String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private TitleBarLayout mTitleBarLayout;
    /**
     * qunid is the group id from the Intent and the key of the QR request.
     */
    private String qunid,qrCode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_qr_code);
        initView();
    }

    private void initView() {
        mTitleBarLayout = findViewById(R.id.friend_titlebar);
        share_qr_code_icon = findViewById(R.id.share_qr_code_icon);
        share_qr_code_nickname = findViewById(R.id.share_qr_code_nickname);
        tv_share_qr_code_id = findViewById(R.id.tv_share_qr_code_id);
        share_qr_code_img = findViewById(R.id.share_qr_code_img);
        txt_save = findViewById(R.id.group_qr_code_save_to_album_btn);
        txt_share = findViewById(R.id.group_qr_code_share_btn);
        rl_view = findViewById(R.id.rl_view);
        txt_save.setOnClickListener(onClickListener);
        txt_share.setOnClickListener(onClickListener);
        mTitleBarLayout.setTitle(R.string.group_qr_code);
        mTitleBarLayout.setOnLeftClickListener(this::onTitleBarBack);
        // Runs after all views are found, because the request's success callback writes straight
        // into them.
        initData();
        checkPermission();
    }

    /**
     * Only write access is checked; if it is missing, both read and write are requested together
     * under request code 1.
     */
    private void checkPermission() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            // 申请授权。
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }
    }

    private void initData() {
        qunid = getIntent().getStringExtra("groupId");
        qrCode = getIntent().getStringExtra("QRCode");
        requestGroupInfo();
    }

    /**
     * The chat id is stored under "groupId", the key initData reads as qunid.
     */
    public static void start(Context context, String chatId, String qrCode) {
        Intent intent = new Intent(context, GroupQrCodeActivity.class);
        intent.putExtra("groupId", chatId);
        intent.putExtra("QRCode", qrCode);
        context.startActivity(intent);
    }

    // 点击返回键返回上一个页面
    private void onTitleBarBack(View v) {
        finish();
    }

    public void onBackClick(View view) {
        //返回上个页面
        finish();
    }

    /**
     * A single listener serves both buttons and tells them apart by view id.
     */
    private View.OnClickListener onClickListener = new OnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (v.getId() == R.id.group_qr_code_save_to_album_btn) {
                // Saves the card as currently drawn, so saving before the request finishes
                // captures empty views.
                FileUtil.saveBitmapFromView(rl_view, true);
            } else if (v.getId() == R.id.group_qr_code_share_btn) {
                ShareDialog shareDialog = new ShareDialog(GroupQrCodeActivity.this);
                shareDialog.show();
            }
        }
    };

    /**
     * The loading indicator stays up until either callback hides it; a failure shows a toast and
     * leaves the views empty.
     */
    private void requestGroupInfo() {
        showLoading();
        GroupAPI.getGroupQRCode(qunid, new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastLongMessage(R.string.loading_failed);
            }

            @Override
            public void onSuccess(BaseResult t) {
                hideLoading();
                // Each card field is looked up by its own key in the response's custom info.
                String image = t.getCustomInfo("qunpic");
                Glide.with(share_qr_code_icon).load(image).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(share_qr_code_icon);
                String groupname = t.getCustomInfo("qunming");
                share_qr_code_nickname.setText(groupname);
                String code = t.getCustomInfo("quncode");
                // The group code is inserted into the profile_id format string.
                tv_share_qr_code_id.setText(getString(R.string.profile_id, code));
                String qrcode = t.getCustomInfo("qunerweima");
                // R.mipmap.image_head fills the QR view until the QR image finishes loading.
                Glide.with(share_qr_code_img).load(qrcode).placeholder(R.mipmap.image_head).into(share_qr_code_img);
            }
        });
    }
}
