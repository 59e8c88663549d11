/*
 * Shows a radio group of app languages and switches the app language after the user confirms a
 * dialog. initView checks the button matching the current app locale and records its id in
 * selectedLanguageId, then starts listening for changes. A new choice is reverted on screen at
 * once and is applied only from the dialog's confirm button. The server is then told of the new
 * language, and whether that call succeeds or fails, the app locale is changed and
 * MainActivity.startMainClearTop is called.
 */
package com.midaza.suichat.ui.modules.mine.setting;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.IdRes;

import butterknife.BindView;

import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.dialog.TUIKitDialog;
import com.tencent.qcloud.tim.uikit.component.language.Language;
import com.tencent.qcloud.tim.uikit.component.language.MultiLanguageManager;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;
import com.midaza.suichat.ui.modules.MainActivity;

import java.util.Locale;

public class LanguageSettingActivity extends BaseActivity {

    @BindView(R.id.language_group)
    public RadioGroup mLanguageGroup;
    /**
     * Id of the radio button for the language in effect; the group is reset to it until a change
     * is confirmed, and it may be -1 if no button was checked at start.
     */
    private int selectedLanguageId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_language_setting;
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, LanguageSettingActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void initView() {
        TitleBarLayout mTitleBarLayout = findViewById(R.id.language_titlebar);
        mTitleBarLayout.setTitle(R.string.language_setting);
        mTitleBarLayout.setOnLeftClickListener(this::onBackClick);

        final Locale curLanguage = MultiLanguageManager.getAppLocale(this);
        checkCurrentLanguage(curLanguage);
        mLanguageGroup.setOnCheckedChangeListener(this::onCheckedChanged);
    }

    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // This check also stops the reset below from looping: checking the old button fires this
        // listener again with checkedId equal to selectedLanguageId, which returns here.
        if (checkedId == selectedLanguageId) {
            // 重复点击
            return;
        }
        //先取消刚刚点击选择的语言，让弹窗提示确定后再真正进入
        ((RadioButton) findViewById(selectedLanguageId)).setChecked(true);

        // Cancel needs no work, because the screen already shows the old choice and
        // selectedLanguageId was not changed.
        new TUIKitDialog(this)
            .builder()
            .setCancelable(true)
            .setCancelOutside(true)
            .setTitle(getString(R.string.title_language_switch))
            .setDialogWidth(0.75f)
            .setPositiveButton(getString(R.string.confirm),
                               v -> {
                                   // Stored before switching so that a later check of the same
                                   // button counts as a repeat.
                                   selectedLanguageId = checkedId;
                                   //切换语言
                                   selectLanguageById(checkedId);
                               })
            .setNegativeButton(getString(R.string.cancel),
                               v -> {
                               })
            .show();
    }

    private void selectLanguageById(@IdRes int checkedId) {
        // Maps a radio id to a Language locale; rb_language_other throws, and any other unknown id
        // does nothing.
        switch (checkedId) {
        case R.id.rb_language_en:
            changeLanguage(Language.ENGLISH);
            break;
        case R.id.rb_language_tc:
            changeLanguage(Language.CHINESE_T);
            break;
        case R.id.rb_language_zh:
            changeLanguage(Language.CHINESE_S);
            break;
        case R.id.rb_language_other:
            throw new RuntimeException("UNSUPPORTED Language Type!");
        default:
            break;
        }
    }

    private void checkCurrentLanguage(final Locale curLanguage) {
        // For "zh", only country "CN" checks simplified Chinese; any other country, or none,
        // checks traditional, so zh-TW selects rb_language_tc. Languages other than zh and en
        // check no button.
        final String language = curLanguage.getLanguage();
        switch (language) {
        case "zh":
            if ("CN".equals(curLanguage.getCountry())) {
                ((RadioButton) findViewById(R.id.rb_language_zh)).setChecked(true);
            } else {
                ((RadioButton) findViewById(R.id.rb_language_tc)).setChecked(true);
            }
            break;
        case "en":
            ((RadioButton) findViewById(R.id.rb_language_en)).setChecked(true);
            break;
        default:
            break;
        }
        // Read back from the group instead of being set in each branch, so an unmatched locale
        // keeps whatever the layout had checked, or -1.
        selectedLanguageId = mLanguageGroup.getCheckedRadioButtonId();
    }

    private void changeLanguage(final Locale language) {
        // Choosing the locale already in use stops here with a toast, with no server call and no
        // restart.
        if (MultiLanguageManager.isSameLanguage(this, language)) {
            Toast.makeText(this, "选择的语言和当前语言相同", Toast.LENGTH_SHORT).show();
            return;
        }
        // The indicator is hidden in both callbacks before the app language is applied.
        showLoading();
        // the app language is applied whether or not the server call succeeds
        MultiLanguageManager.changeServerLanguage(language, new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                LanguageSettingActivity.this.hideLoading();
                onLanguageSwitchDone(LanguageSettingActivity.this, language);
            }

            @Override
            public void onSuccess(BaseResult t) {
                LanguageSettingActivity.this.hideLoading();
                onLanguageSwitchDone(LanguageSettingActivity.this, language);
            }
        });
    }


    private void applyAppLanguage(final Locale language) {
        // changeAppLanguage returns a context for the new locale, and its configuration is handed
        // to the Application's onConfigurationChanged so application-level resources follow it.
        Context context = MultiLanguageManager.changeAppLanguage(this, language,true);
        getApplication().onConfigurationChanged(context.getResources().getConfiguration());

        MainActivity.startMainClearTop(this);
    }

    /**
     * Shared by both server callbacks; it only forwards to applyAppLanguage on the given activity.
     */
    public static void onLanguageSwitchDone(final LanguageSettingActivity activity, final Locale language) {
        activity.applyAppLanguage(language);
    }

    private void onTitleBackClick(View view) {
        finish();
    }

    /**
     * Same steps as the dialog's confirm handler: record the id, then switch.
     */
    private void onLanguageConfirmed(int checkedId, View view) {
        selectedLanguageId = checkedId;
        selectLanguageById(checkedId);
    }

    @Override
    public void initData() {

    }

    public void onBackClick(View view) {
        finish();
    }
}
