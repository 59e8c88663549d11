/*
 * Screen behaviour shared by subclasses: the language-wrapped context is attached before onCreate,
 * the activity joins ActivityStackManager on create and leaves on destroy, and a single loading
 * dialog is created lazily and reused by all showLoading overloads.
 */
package com.tencent.qcloud.tim.uikit.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.component.language.MultiLanguageManager;

/**
 * Base of every screen: it keeps the activity in ActivityStackManager while it exists, shows it in
 * the app's language (MultiLanguageManager) and owns one loading dialog.
 */
public class TXBaseActivity extends AppCompatActivity {

    /**
     * getClass() is the runtime class, so each subclass logs under its own name.
     */
    protected final String TAG = getClass().getSimpleName();

    private Dialog loadingDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here makes resources resolve in the app's language from the
        // first inflation.
        super.attachBaseContext(MultiLanguageManager.updateConfiguration(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MultiLanguageManager.applyAppLanguage(this);
        ActivityStackManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before destruction, since a dialog still showing when its activity dies leaks
        // its window.
        hideLoading();
        ActivityStackManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public void showLoading() {
        showLoading(getString(R.string.loading_text));
    }

    public void showLoading(@StringRes int resId) {
        showLoading(getString(resId));
    }

    /**
     * Shows the loading dialog with this text, or changes the text of the one already shown.
     * Nothing is shown on a finishing activity.
     */
    public void showLoading(String text) {
        if (isFinishing()) {
            return;
        }
        // Created once and reused; not cancelable, so the back key does not close it and only
        // hideLoading or onDestroy does.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(R.layout.loading_dialog);
            loadingDialog.setCancelable(false);
        }
        ((TextView) loadingDialog.findViewById(R.id.loading_text)).setText(text);
        // Called again while showing, only the text changes.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
