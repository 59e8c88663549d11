/*
 * Shows one title and one text, both passed in the intent. initData has nothing to do. initView
 * reads both extras, places the title in the middle of the bar and renders the text through
 * RichText, so markup in it is displayed rather than shown raw.
 */
package com.midaza.suichat.ui.modules.chat;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;

import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.zzhoujay.richtext.RichText;

/**
 * Shows one text from the server under a title, such as the user agreement or the privacy
 * policy. The text may hold HTML.
 */
public class SystemMessageActivity extends BaseActivity {

    /**
     * Keys shared by start and initView; the two must stay in step.
     */
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_TEXT = "text";

    /**
     * Filled by SystemMessageActivity_ViewBinding from the ids in these annotations.
     */
    @BindView(R.id.act_system_message_title_bar)
    public TitleBarLayout mTitleBarLayout;

    @BindView(R.id.act_system_message_text)
    public TextView mTvText;

    public static void start(Context context, String title, String text) {
        Intent starter = new Intent(context, SystemMessageActivity.class);
        starter.putExtra(EXTRA_TITLE, title);
        starter.putExtra(EXTRA_TEXT, text);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_system_message;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        mTitleBarLayout.setTitle(getIntent().getStringExtra(EXTRA_TITLE), ITitleBarLayout.POSITION.MIDDLE);
        mTitleBarLayout.setOnLeftClickListener(view -> finish());
        RichText.from(getIntent().getStringExtra(EXTRA_TEXT)).into(mTvText);
    }
}
