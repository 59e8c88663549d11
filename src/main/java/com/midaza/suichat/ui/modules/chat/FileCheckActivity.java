/*
 * Shows a file's name and size and opens it in another app. The path arrives in the "messageInfo"
 * extra. A network URL is first downloaded through ThreadHelper into the cache dir, after which
 * filePath points at the local copy and showFile runs on the UI thread. Tapping the download text
 * hands filePath to a viewer through a FileProvider URI.
 */
package com.midaza.suichat.ui.modules.chat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.format.Formatter;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.qcloud.tim.uikit.base.TXApplication;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.utils.ThreadHelper;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件查看页面
 */
@Route(path = "/app/file")
public class FileCheckActivity
        extends BaseActivity {
    /**
     * Holds either a URL or a local path; download replaces a URL with the cached file's path.
     */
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
        // The FileProvider URI plus the read grant lets the receiving app open a file in this
        // app's storage.
        Uri uri = FileProvider.getUriForFile(this, TXApplication.APP_FileProvider, new File(filePath));
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FilenameUtils.getExtension(filePath).toLowerCase());
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    /**
     * A received file (a URL) is fetched into the cache first, under the name its server gives.
     */
    private void download() {
        // execute() blocks until the response arrives, which is why initView runs this through
        // ThreadHelper; try-with-resources closes the response either way.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(filePath).build()).execute()) {
            // The name is guessed from the URL and the Content-Disposition header; an existing
            // cache file of that name is overwritten.
            File file = new File(getCacheDir(), URLUtil.guessFileName(filePath, response.header("Content-Disposition"), null));
            FileUtils.writeByteArrayToFile(file, response.body().bytes());
            filePath = file.getPath();
            // Views may only be touched on the UI thread, so both the result and the error toast
            // are posted there.
            runOnUiThread(this::showFile);
        } catch (IOException e) {
            runOnUiThread(() -> ToastUtil.toastShortMessage(e.getMessage()));
        }
    }

    private void showFile() {
        File file = new File(filePath);
        txt_name.setText(file.getName());
        // The size is formatted for display, so 1536000 bytes shows as about 1.5 MB.
        txt_size.setText(Formatter.formatFileSize(this, file.length()));
    }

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
        mTitleBarLayout.setOnLeftClickListener(view -> onFinishClick(view));
        txt_download.setOnClickListener(v -> openFile());
        if (URLUtil.isNetworkUrl(filePath)) {
            ThreadHelper.INST.execute(this::download);
        } else {
            showFile();
        }
    }

    // 结束当前页面
    public void onFinishClick(View view) {
        finish();
    }
}
