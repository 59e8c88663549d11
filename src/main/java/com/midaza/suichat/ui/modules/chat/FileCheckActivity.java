package com.midaza.suichat.ui.modules.chat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;

/**
 * 文件查看页面
 */
@Route(path = "/app/file")
public class FileCheckActivity
        extends BaseActivity {
    private String filePath;
    @BindView(R.id.act_check_file_title_bar)
    public TitleBarLayout mTitleBarLayout;
    @BindView(R.id.act_check_file_name)
    public TextView txt_name;
    @BindView(R.id.act_check_file_size)
    public TextView txt_size;
    @BindView(R.id.act_check_download)
    public TextView txt_download;

    /**
     * 打开文件
     */
    private void openFile() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(filePath);
        intent.setDataAndType(uri, "image/*");
        startActivity(intent);
    }

    /**
     * Passes the path as a string extra; the caller gets no result back.
     */
    public static void start(Activity activity, String filePath) {
        Intent intent = new Intent(activity, FileCheckActivity.class);
        intent.putExtra("messageInfo", filePath);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_check;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        filePath = intent.getStringExtra("messageInfo");
    }

    @Override
    public void initView() {
        // The title bar's left button and onFinishClick both simply finish the page.
        mTitleBarLayout.setOnLeftClickListener(view -> onFinishClick(view));
        txt_download.setOnClickListener(v -> openFile());
    }

    // 结束当前页面
    public void onFinishClick(View view) {
        finish();
    }
}
