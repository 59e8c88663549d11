/*
 * Shows the signed-in user's profile and lets the user change the avatar, nickname, signature and
 * gender from one screen. Profile data comes from AccountManager.loadUserInfo and is drawn by
 * showUserInfo. Each edit either uploads a picked image or opens an editor screen for a result.
 * Every confirmed change sets the modified flag and fetches the profile again. On leaving by the
 * title bar or the back key, onBackward posts a sticky update event if the flag is set, so other
 * screens can refresh.
 */
package com.midaza.suichat.ui.modules.mine;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloud.tim.uikit.base.TXApplication;
import com.tencent.qcloud.tim.uikit.bean.UserInfo;
import com.tencent.qcloud.tim.uikit.component.LineControllerView;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.account.AccountManager;
import com.tencent.qcloud.tim.uikit.component.eventbus.EventConstants;
import com.tencent.qcloud.tim.uikit.component.eventbus.MessageEvent;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.api.UploadFileAPI;
import com.tencent.qcloud.tim.uikit.utils.StringUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import app.main.core.media.image.PickerImageEngine;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PersonalDataActivity extends BaseActivity {

    @BindView(R.id.act_personal_title_bar)
    public TitleBarLayout mTitleBar;
    @BindView(R.id.act_personal_avatar_img)
    public ImageView img_avatar;
    @BindView(R.id.act_personal_nickname_root)
    public LineControllerView root_nick;
    @BindView(R.id.act_personal_gender_root)
    public LineControllerView root_gender;
    @BindView(R.id.act_personal_sign_root)
    public LineControllerView root_sign;
    @BindView(R.id.act_personal_id_root)
    public LineControllerView root_ID;
    @BindView(R.id.act_personal_phone_root)
    public LineControllerView root_phone;

    /**
     * This flag lives only for this visit and is only ever set to true. onBackward reads it to
     * decide whether to post the update event.
     */
    private boolean modified = false;

    /**
     * Holds the paths the image picker returned. It is replaced, not appended to, on each pick.
     */
    private List<String> selectedImages = new ArrayList<>();
    /**
     * The path the avatar upload sends. It is set from the last entry of selectedImages.
     */
    private String imagePath;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, PersonalDataActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The picker allows a single image and can also take a camera shot, stored through the app's
     * file provider. Request code 516 ties its result to the first branch of onActivityResult.
     */
    private void openImagePicker() {
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .countable(true)
                .capture(true)
                .theme(R.style.Matisse_Dracula)
                .captureStrategy(new CaptureStrategy(true, TXApplication.APP_FileProvider, "test"))
                .maxSelectable(1)
                .restrictOrientation(1)
                .thumbnailScale(0.85f)
                .imageEngine(new PickerImageEngine())
                .showSingleMediaType(true)
                .originalEnable(true)
                .maxOriginalSize(1)
                .autoHideToolbarOnSingleTap(true)
                .forResult(516);
    }

    /**
     * The loading view is hidden on both success and error, so a failed load leaves the old values
     * on screen and shows a network toast.
     */
    private void fetchUserInfo() {
        showLoading();
        AccountManager.instance().loadUserInfo(new SimpleCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                hideLoading();
                PersonalDataActivity.applyUserInfo(PersonalDataActivity.this, userInfo);
            }

            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastShortMessage(R.string.msg_network_error);
            }
        });
    }

    /**
     * Glide crops the avatar to a circle. Empty fields show a not-set hint instead of text.
     */
    private void showUserInfo(UserInfo info) {
        // 加载头像
        Glide.with(this)
                .load(info.avatarUrl)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(img_avatar);
        // 加载昵称
        root_nick.setContent(info.nickname);
        // 加载ID
        root_ID.setContent(info.userCode);
        // 加载手机号
        root_phone.setContent(StringUtil.formatPhone(info.userPhone));
        // 加载个性签名
        if (TextUtils.isEmpty(info.signature))
            root_sign.getContentView().setHint(getResources().getString(R.string.not_set));
        else root_sign.setContent(info.signature);
        //加载性别
        if (info.sex == 0)
            root_gender.getContentView().setHint(getResources().getString(R.string.not_set));
        else if (info.sex == 1) {
            root_gender.setContent(getResources().getString(R.string.gender_boy));
        } else root_gender.setContent(getResources().getString(R.string.gender_girl));

    }

    private void onBackward() {
        if (modified) {
            // Event CODE_UPDATE_USERINFO is posted only if something changed during this visit. The screen
            // finishes either way.
            MessageEvent modify = MessageEvent.obtain(EventConstants.CODE_UPDATE_USERINFO);
            EventBus.getDefault().postSticky(modify);
        }
        finish();
    }

    private void onBackClicked(View v) {
        onBackward();
    }

    @Override
    public void initData() {
        //加载用户信息进行展示
        fetchUserInfo();
    }

    @Override
    public void initView() {
        mTitleBar.setTitle(R.string.personal_information);
        mTitleBar.getMiddleTitle().setTextAppearance(this, R.style.font_black1F_18);
        // The left title button takes the same path as the back key, so both post the update event
        // when something changed.
        mTitleBar.setOnLeftClickListener(view -> onBackward());
    }

    //监听客户点击,业务逻辑----
    @OnClick({R.id.act_personal_avatar_root, R.id.act_personal_nickname_root,
            R.id.act_personal_gender_root, R.id.act_personal_sign_root
    })
    public void onViewClicked(View view) {
        // The nickname and signature rows open the shared editor with type 1 or 2 and the current
        // text. The editor starts itself for request code 515, which lands in the second branch of
        // onActivityResult.
        switch (view.getId()) {
            case R.id.act_personal_avatar_root:
                openImagePicker();
                break;

            case R.id.act_personal_nickname_root:
                PersonalNickSignActivity.start(this, 1, root_nick.getContent());
                break;
            case R.id.act_personal_gender_root:
                // Gender is passed from the account's cached user info, not from the row text.
                GenderActivity.start(this, AccountManager.instance().getUserInfo().sex);
                break;
            case R.id.act_personal_sign_root:
                PersonalNickSignActivity.start(this, 2, root_sign.getContent());
                break;
        }
    }

    //监听选取头像结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 516 is the request code given to the picker in
        // openImagePicker.
        if ((Activity.RESULT_OK == resultCode) && (requestCode == 516)) {  //StartIntentCode
            // A RESULT_OK with no data is ignored, so no upload starts.
            if (data == null)
                return;
            selectedImages.clear();
            selectedImages = Matisse.obtainPathResult(data);
            // Only the last path is kept. With maxSelectable(1) the list holds at most one entry.
            for (String path : selectedImages) {
                imagePath = path;
            }
            uploadAvatar();
        } else if ((Activity.RESULT_OK == resultCode) && (requestCode == 515)) {
            //提取页面返回的数据
            if (data != null) {
                String requestType = data.getStringExtra(PersonalNickSignActivity.EXTRA_TYPE);
                String modifiedInfo = data.getStringExtra(PersonalNickSignActivity.EXTRA_DATA);
                // The editor returns its type as a string: "1" for nickname, "2" for signature,
                // "3" for gender. The row is updated at once, before the refetch below overwrites
                // it with server data.
                if ("1".equals(requestType)) {
                    root_nick.setContent(modifiedInfo);
                } else if ("2".equals(requestType)) {
                    root_sign.setContent(modifiedInfo);
                } else if ("3".equals(requestType)) {
                    root_gender.setContent(modifiedInfo);
                }
            }
            //更新数据
            if (!modified) modified = true;
            fetchUserInfo();
        }
    }

    /**
     * Any server message is toasted first. Only a successful result with non-null data marks the
     * screen modified and reloads the profile, so a rejected upload leaves the old avatar shown.
     */
    private void uploadAvatar() {
        showLoading();
        UploadFileAPI.uploadUserAvatar(imagePath, new SimpleCallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                ToastUtil.toastLongMessage(result.msg);
                hideLoading();
                if (result.isSuccess() && result.data != null) {
                    if (!PersonalDataActivity.isModified(PersonalDataActivity.this))
                        setModified(PersonalDataActivity.this, true);

                    reloadUserInfo(PersonalDataActivity.this);
                }
            }

            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastLongMessage(R.string.upload_failed);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of the back key is taken over; its key-up and all other keys go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackward();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_personal_data_new;
    }

    @Override
    public int statusBarType() {
        return 0;
    }

    /**
     * These static helpers give the anonymous callbacks access to the instance through an explicit
     * reference.
     */
    public static void reloadUserInfo(PersonalDataActivity instance) {
        instance.fetchUserInfo();
    }

    public static void applyUserInfo(PersonalDataActivity instance, UserInfo info) {
        instance.showUserInfo(info);
    }

    /**
     * Returns the value it was given, not the previous one.
     */
    public static boolean setModified(PersonalDataActivity instance, boolean modified) {
        instance.modified = modified;
        return modified;
    }

    public static boolean isModified(PersonalDataActivity instance) {
        return instance.modified;
    }
}
