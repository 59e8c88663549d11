/*
 * Each time the screen resumes, it asks CodeScanner for text and sorts that text into a group, a
 * user or nothing. It then either updates the tip or finishes with the decoded object as its
 * result. No state is kept between resumes, so every resume is a fresh attempt.
 */
package com.midaza.suichat.ui.modules.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;
import com.tencent.qcloud.tim.uikit.bean.LocalGroupInfo;
import com.tencent.qcloud.tim.uikit.bean.LocalUserInfo;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;

import app.menu.actions.CaptureFinishListener;
import device.camera.CodeScanner;

/**
 * Scans a SuiChat code. A user's code holds the user as JSON (with "txCode"), a group's code the
 * group (with "txGroupCode"); the scanned user or group goes back to the caller (request 257) as
 * the Parcelable "extra_coded_result". Any other code is named as unknown and scanning goes on.
 */
public class MyCaptureActivity extends BaseActivity {

    @BindView(R.id.capture_title_bar)
    public TitleBarLayout mTitleBar;
    @BindView(R.id.capture_tip)
    public TextView mTipView;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MyCaptureActivity.class);
        // The caller must check for request code 257 in its onActivityResult to receive the
        // scanned user or group.
        activity.startActivityForResult(intent, 257);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_capture;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        mTitleBar.setTitle(R.string.scan);
        mTitleBar.setOnLeftClickListener(new CaptureFinishListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        String text = CodeScanner.scan();
        // Null or empty text means nothing has been read, so only the plain tip is shown and the
        // screen stays open.
        if (TextUtils.isEmpty(text)) {
            mTipView.setText(R.string.scan_tip);
            return;
        }
        // The caller learns which kind was scanned from the Parcelable's class: LocalGroupInfo or
        // LocalUserInfo.
        Parcelable result = decode(text);
        if (result == null) {
            mTipView.setText(R.string.scan_unknown_code);
            return;
        }
        Intent data = new Intent();
        data.putExtra("extra_coded_result", result);
        // RESULT_OK is set only on this path, so a caller that gets any other code has received no
        // extra.
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Returns null when the text is not a JSON object or has neither key. Parse errors and
     * getAsJsonObject on an array or a plain value both throw RuntimeExceptions, which end here as
     * null.
     */
    private static Parcelable decode(String text) {
        try {
            JsonObject code = JsonParser.parseString(text).getAsJsonObject();
            // The group key is tested first, so JSON holding both txGroupCode and txCode becomes a
            // LocalGroupInfo.
            if (code.has("txGroupCode")) {
                return new Gson().fromJson(code, LocalGroupInfo.class);
            }
            if (code.has("txCode")) {
                return new Gson().fromJson(code, LocalUserInfo.class);
            }
        } catch (RuntimeException e) {
            // Not JSON: not a SuiChat code.
        }
        return null;
    }
}
