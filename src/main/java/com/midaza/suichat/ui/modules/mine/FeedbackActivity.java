/*
 * Collects written feedback: the title bar gets a centred title and a Send label on the right in
 * the primary colour, and tapping Send calls submitFeedback. That method hides the soft keyboard
 * and trims the text. It shows a hint toast when the text is empty, and otherwise clears the field
 * and shows a success toast.
 */
package com.midaza.suichat.ui.modules.mine;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;

import i.e.c.e.KeyboardUtils;

public class FeedbackActivity extends BaseActivity {

    @BindView(R.id.act_feedback_title_bar)
    public TitleBarLayout mTitleBarLayout;
    @BindView(R.id.act_feedback_edit)
    public EditText mEditText;

    public static void start(Activity activity) {
        Intent starter = new Intent(activity, FeedbackActivity.class);
        activity.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initView() {

        mTitleBarLayout.setOnLeftClickListener(view -> finish());
        // 设置标题
        mTitleBarLayout.setTitle(R.string.feedback, ITitleBarLayout.POSITION.MIDDLE);
        // The same setTitle call with POSITION.RIGHT turns the right title into the Send button,
        // whose click is wired below.
        mTitleBarLayout.setTitle(R.string.send, ITitleBarLayout.POSITION.RIGHT);
        mTitleBarLayout.getRightTitle().setTextColor(getResources().getColor(R.color.colorPrimary));

        mTitleBarLayout.setOnRightClickListener(v -> {
            submitFeedback(v);
        });
    }

    @Override
    public void initData() {

    }

    private void submitFeedback(View v) {
        KeyboardUtils.hideSoftInput(this);
        // Trimming makes input made only of whitespace count as empty.
        String content = mEditText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.toastShortMessage(R.string.input_hint_content);
            return;
        }
        // 内容不会上传，只清空输入框
        mEditText.setText("");
        ToastUtil.toastShortMessage(R.string.commit_success);
    }
}
