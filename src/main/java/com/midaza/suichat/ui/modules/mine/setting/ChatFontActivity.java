/*
 * Lets the user pick the chat text size on a slider, previews it on two sample lines, and stores
 * it under the chat_font_size preference when the right title action is tapped. Slider positions
 * map linearly to sp sizes starting at 15. The stored value is read back with a default of 16 and
 * turned into the slider's starting position. The back arrow closes without writing anything.
 */
package com.midaza.suichat.ui.modules.mine.setting;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.widgets.FontSizeView;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;

/**
 *  聊天字体大小
 */
public class ChatFontActivity extends BaseActivity {

    /** 控件绑定值 */
    @BindView(R.id.act_chat_font_title_bar)
    public TitleBarLayout mTitleBarLayout;
    /**
     * Slider whose position changes drive fontSize and the live preview.
     */
    @BindView(R.id.act_chat_font_size_view)
    public FontSizeView mFontSizeView;
    @BindView(R.id.act_chat_font_text_one)
    public TextView txt_one;
    @BindView(R.id.act_chat_font_text_two)
    public TextView txt_two;

    /**
     * Size in sp, assigned only by the slider callback and written to preferences on save.
     */
    private int fontSize;           // 字体
    /**
     * Slider index derived from the stored size, e.g. a stored 16 gives position 1.
     */
    private int defaultPosition;    // 默认选中


    /* -----------------------------------------------------------------------------
     * 静态方法
     * */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, ChatFontActivity.class);
        activity.startActivity(intent);
    }


    /* -----------------------------------------------------------------------------
     * Controller 事件处理
     * */
    private void onSaveClick(View v) {
        // 保存字体设置
        SharedPreferencesUtils.saveInt(this, "chat_font_size", fontSize);
        finish();
    }


    private void onLeftClick(View v) {
        finish();
    }

    /* -----------------------------------------------------------------------------
     * 首次进入 Activity 初始化控件
     */
    @Override
    public void initView() {
        mTitleBarLayout.setOnLeftClickListener(v -> onLeftClick(v));
        mTitleBarLayout.setTitle(R.string.chat_font_size, ITitleBarLayout.POSITION.MIDDLE);
        // The right title slot acts as the save button wired further down.
        mTitleBarLayout.setTitle(R.string.complete, ITitleBarLayout.POSITION.RIGHT);

        // 字体选择器
        mFontSizeView.setChangeCallbackListener(new FontSizeView.OnChangeCallbackListener() {
            @Override
            public void onChange(int position) {
                // 位置 0 对应 15sp
                fontSize = position + 15;
                // Resizes both sample lines immediately, e.g. position 3 gives 18 sp.
                updatePreviewSize(getFontSize());
            }
        });

        // 初始化默认值
        int font = SharedPreferencesUtils.getInt(this, "chat_font_size", 16);
        // Inverse of the onChange mapping: with nothing stored, 16 - 15 = 1.
        defaultPosition = font - 15;
        mFontSizeView.setDefaultPosition(defaultPosition);

        // 保存按钮
        mTitleBarLayout.setOnRightClickListener(v -> {
            // 保存字体设置
            SharedPreferencesUtils.saveInt(this, "chat_font_size", fontSize);
            // Persists and closes in one step, with the same key as onSaveClick.
            finish();
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat_font;
    }

    private int getFontSize() {
        return fontSize;
    }

    private void updatePreviewSize(int fontSize){
        applyTextSize(fontSize);
    }

    public void onCloseClick(View view) {
        finish();
    }

    private void applyTextSize(int fontSize) {
        // Sizes are applied in sp, the same unit the stored integer is read as.
        txt_one.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        txt_two.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
    }
}
