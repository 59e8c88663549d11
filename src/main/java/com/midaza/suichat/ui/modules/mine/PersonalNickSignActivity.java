/*
 * Edits the nickname or signature in one text field and returns the saved text to the screen that
 * opened it. The start method packs the edit type and current text into the intent. initData reads
 * them back, and initView sets the title, hint, text and field height from the type. Save checks
 * for non-empty trimmed text and sends only the matching field to the server. On success it
 * returns RESULT_OK with the type and text; any other way out finishes without a result.
 */
package com.midaza.suichat.ui.modules.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.api.UserAPI;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;

import i.e.c.e.KeyboardUtils;
import com.scwang.smart.refresh.layout.util.SmartUtil;

public class PersonalNickSignActivity extends BaseActivity {

    @BindView(R.id.nick_sign_titlebar)
    public TitleBarLayout mTitleBarLayout;
    @BindView(R.id.et_nick_sign)
    public EditText etNickSign;
    @BindView(R.id.act_nick_edit_root)
    public LinearLayout root_edit;

    /**
     * The caller checks for 515 in its onActivityResult, so both sides must use the same value.
     */
    private static final int REQUEST_CODE = 515;
    /**
     * Stored as a string, so comparisons must use string literals such as "1" rather than ints.
     */
    private String editType; //1代表编辑昵称,2代表编辑签名,3代表编辑性别
    private String initialText;

    /**
     * The same two keys are used to pass data in and to return it, which lets the caller read the
     * result with these constants.
     */
    public final static String EXTRA_TYPE = "extra_type_int";
    public final static String EXTRA_DATA = "extra_data";

    private void focusEditor(View v) {
        KeyboardUtils.showSoftInput(this, etNickSign);
    }

    /**
     * The int type becomes a string, for example 2 becomes "2", so the receiving side can compare
     * strings.
     */
    public static void start(Activity activity, int type, String initialText) {
        String finalType = type + "";
        Intent intent = new Intent(activity, PersonalNickSignActivity.class);
        intent.putExtra(EXTRA_TYPE, finalType);
        intent.putExtra(EXTRA_DATA, initialText);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * The text is trimmed once here and captured in the callback, so the returned text matches
     * exactly what was sent.
     */
    private void submitChange() {
        final String content = etNickSign.getText().toString().trim();
        SimpleCallBack<BaseResult> callback = new SimpleCallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                hideLoading();
                Intent intent = new Intent();
                intent.putExtra(EXTRA_TYPE, getEditType(PersonalNickSignActivity.this));
                intent.putExtra(EXTRA_DATA, content);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(ApiException e) {
                hideLoading();
                // On failure the screen stays open with its text, so the user can try again.
                ToastUtil.toastShortMessage(R.string.failed_modify_nickname);
            }
        };
        showLoading();
        // Only the changed field is passed. The others are null, for example a signature edit
        // sends (null, content, null).
        if ("1".equals(editType))
            UserAPI.requestModifyInfo(content, null, null, callback);
        else if ("2".equals(editType))
            UserAPI.requestModifyInfo(null, content, null, callback);
    }

    public static String getEditType(PersonalNickSignActivity activity) {
        return activity.editType;
    }

    /**
     * A blank or whitespace-only entry is refused with a prompt and no request is sent.
     */
    private void onSaveClicked(View view) {
        if ("1".equals(editType)) {//edit nickname
            if (etNickSign.getText().toString().trim().isEmpty()) {
                ToastUtil.toastShortMessage(R.string.enter_nickname);
                return;
            }
            submitChange();
        } else if (("2").equals(editType)) {  // edit sign
            if (etNickSign.getText().toString().trim().isEmpty()) {
                ToastUtil.toastShortMessage(R.string.enter_signature);
                return;
            }
            submitChange();
        }
    }

    private void onLeftClicked(View v) {
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_nick_sign;
    }

    @Override
    public void initData() {
        // initView reads editType and initialText, so these must be set before the view is set up.
        this.editType = getIntent().getStringExtra(EXTRA_TYPE);
        this.initialText = getIntent().getStringExtra(EXTRA_DATA);
    }

    @Override
    public void initView() {

        // The right title slot shows the save label and acts as the save button via the listener
        // below.
        mTitleBarLayout.setTitle(R.string.save, ITitleBarLayout.POSITION.RIGHT);
        if ("1".equals(editType)) {
            mTitleBarLayout.setTitle(R.string.nickname);
            etNickSign.setHint(R.string.enter_nickname);
            this.etNickSign.setText(this.initialText);
            // The nickname box is given a one-line minimum height of 36dp, the signature box 109dp
            // for several lines.
            this.root_edit.setMinimumHeight(SmartUtil.dp2px(36));
        } else if (editType.equals("2")) {
            mTitleBarLayout.setTitle(R.string.self_signature);
            etNickSign.setHint(R.string.enter_signature);
            this.etNickSign.setText(this.initialText);
            this.root_edit.setMinimumHeight(SmartUtil.dp2px(109));
        }
        mTitleBarLayout.getMiddleTitle().setTextColor(getResources().getColor(R.color.text_login_welcome));
        mTitleBarLayout.setOnRightClickListener(view -> onSaveClicked(view));
        mTitleBarLayout.setOnLeftClickListener(view -> onCloseClicked(view));

        root_edit.setOnClickListener(view -> onEditClicked(view));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes without setResult, so the caller gets no RESULT_OK and does not
        // refresh.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onCloseClicked(View view) {
        finish();
    }

    /**
     * Tapping anywhere in the edit area opens the keyboard for the text field, not only a tap on
     * the field itself.
     */
    public void onEditClicked(View view) {
        KeyboardUtils.showSoftInput(this, etNickSign);
    }
}
