/*
 * Keeps the app's chosen language in shared preferences as a language string and a country string,
 * defaulting to zh and CN, turns them into a Locale, and writes that Locale into Resources
 * configurations and the process default. updateConfiguration returns a context set to the saved
 * locale when it differs from the context's current one, and applyAppLanguage applies the saved
 * locale to both the application context and a given activity. changeAppLanguage can also save the
 * locale, and changeServerLanguage maps a locale to a numeric code sent through ConfigAPI. The
 * singleton holds no state; all state lives in preferences and configurations.
 */
package com.tencent.qcloud.tim.uikit.component.language;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.tencent.RxRetrofitHttp.callback.CallBack;
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.TXApplication;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.api.ConfigAPI;

import java.util.Locale;
import java.util.Objects;

import static com.tencent.qcloud.tim.uikit.component.language.Language.CHINESE_S;
import static com.tencent.qcloud.tim.uikit.component.language.Language.CHINESE_T;
import static com.tencent.qcloud.tim.uikit.component.language.Language.COUNTRY_CN;
import static com.tencent.qcloud.tim.uikit.component.language.Language.ENGLISH;
import static com.tencent.qcloud.tim.uikit.component.language.Language.KEY_COUNTRY;
import static com.tencent.qcloud.tim.uikit.component.language.Language.KEY_LANGUAGE;
import static com.tencent.qcloud.tim.uikit.component.language.Language.LANG_CHINESE;
import static com.tencent.qcloud.tim.uikit.component.language.Language.LANG_ENGLISH;

/**
 * MultiLanguageManager 多语种切换
 * ActivityA 跳转 ActivityB
 * 1、A设置B的 attachBaseContext ，先设置语言环境
 * 2、进入B要执行 applyAppLanguage，确保APP全局语言一致
 */
public class MultiLanguageManager {

    private static final String TAG = "MultiLanguageManager";

    /**
     * Holder idiom: the single instance is created when this class is first loaded, which happens
     * on the first instance() call.
     */
    public static class InstanceHolder {
        private static MultiLanguageManager sInstance = new MultiLanguageManager();

        private InstanceHolder() {
        }
    }

    public static MultiLanguageManager instance() {
        return InstanceHolder.sInstance;
    }

    private MultiLanguageManager() {
    }

    /**
     * Uses Locale.equals, so language, country and variant must all match: zh_CN compared with a
     * bare zh Locale gives false.
     */
    public static boolean isSameLanguage(Context context, Locale locale) {
        return context.getResources().getConfiguration().locale.equals(locale);
    }

    /**
     * Maps the saved pair to a display string resource: zh with CN gives language_zh, zh with any
     * other country such as TW gives language_tc, en with any country gives language_en, and every
     * other language gives language_custom.
     */
    public static String getAppLanguageName(Context context) {
        String language = SharedPreferencesUtils.getString(context, KEY_LANGUAGE, LANG_CHINESE);
        String country = SharedPreferencesUtils.getString(context, KEY_COUNTRY, COUNTRY_CN);
        switch (language) {
            case LANG_CHINESE :
                if (COUNTRY_CN.equals(country)) {
                    return context.getString(R.string.language_zh);
                }
                return context.getString(R.string.language_tc);
            case LANG_ENGLISH :
                return context.getString(R.string.language_en);
        }
        return context.getString(R.string.language_custom);
    }

    /**
     * 已保存语言为空时使用系统语言
     */
    public static Locale getAppLocale(Context context) {
        // With no saved key the default zh is returned, so a fresh install gets simplified Chinese
        // rather than the device locale; the system locale is only used for a saved empty
        // language.
        Locale systemLocaleLanguage = getSystemLocale(context);
        String language = SharedPreferencesUtils.getString(context, KEY_LANGUAGE, LANG_CHINESE);
        String country = SharedPreferencesUtils.getString(context, KEY_COUNTRY, COUNTRY_CN);
        return TextUtils.isEmpty(language) ? systemLocaleLanguage : getLocale(language, country);
    }

    /**
     * 判断语言
     */
    private static Locale getPrefAppLocaleLanguage(Context context) {
        // Same lookup as getAppLocale, but without the fallback to the system locale.
        return getLocale(SharedPreferencesUtils.getString(context, KEY_LANGUAGE, LANG_CHINESE),
                SharedPreferencesUtils.getString(context, KEY_COUNTRY, COUNTRY_CN));
    }

    /**
     * zh with CN gives SIMPLIFIED_CHINESE; zh with any other country gives TRADITIONAL_CHINESE, so
     * a saved HK comes back as zh_TW. en ignores the country. Any other pair is built as it is,
     * for example fr and FR give fr_FR.
     */
    private static Locale getLocale(String language, String country) {
        switch (language) {
            case LANG_CHINESE :
                if (COUNTRY_CN.equals(country)) {
                    return CHINESE_S;
                }
                return CHINESE_T;
            case LANG_ENGLISH :
                return ENGLISH;
            default :
                return new Locale(language, country);
        }
    }

    /**
     * From Android N the configuration holds a locale list, and its first entry is the primary
     * locale; older versions have only the single locale field.
     */
    public static Locale getSystemLocale(Configuration configuration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return configuration.getLocales().get(0);
        }
        return configuration.locale;
    }

    /**
     * Reads the context's current configuration. After changeAppLanguage has updated these
     * resources, it returns the app locale rather than the device setting.
     */
    public static Locale getSystemLocale(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return configuration.getLocales().get(0);
        }
        return configuration.locale;
    }

    public static void applyAppLanguage(@NonNull Activity activity) {
        // The application context and the activity are both updated. Neither call saves, because
        // the locale was just read from preferences.
        Locale appLocale = getAppLocale(activity);
        changeAppLanguage(TXApplication.getAppContext(), appLocale, false);
        changeAppLanguage(activity, appLocale, false);
    }

    public static Context changeAppLanguage(Context context, Locale locale, boolean updatePref) {
        Resources resources = context.getResources();
        // Works on a copy so the context's own configuration object is not changed in place. The
        // default locale is set as well, so formatting that relies on Locale.getDefault follows
        // the app language.
        Configuration configuration = new Configuration(resources.getConfiguration());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
        } else {
            Locale.setDefault(locale);
            configuration.setLocale(locale);
        }
        // The new context is what attachBaseContext callers need. resources.updateConfiguration
        // also changes the existing Resources, so objects already holding them see the new locale.
        // Saved values are written through the new context.
        Context newContext = context.createConfigurationContext(configuration);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        if (updatePref) {
            saveLanguageSetting(newContext, locale);
        }
        return newContext;
    }

    /**
     * 语言有变更的话使用最新的语言配置
     */
    public static Context updateConfiguration(Context context) {
        // For example, a context configured as zh_CN with en saved yields a new English context;
        // when both locales match, the same context is returned unchanged.
        Locale systemLocaleLanguage = getSystemLocale(context);
        Locale appLocale = getAppLocale(context);
        Log.i(TAG, "updateConfiguration, systemLocale: " + systemLocaleLanguage + ", appLocale: " + appLocale);
        if (!Objects.equals(systemLocaleLanguage, appLocale)) {
            return changeAppLanguage(context, appLocale, false);
        }
        return context;
    }

    private static void saveLanguageSetting(Context context, Locale locale) {
        // Language and country are stored separately so getLocale can rebuild the Locale.
        // CHINESE_T is saved as zh and TW and read back as CHINESE_T; ENGLISH is saved with an
        // empty country, which getLocale ignores for en.
        SharedPreferencesUtils.saveString(context, KEY_LANGUAGE, locale.getLanguage());
        SharedPreferencesUtils.saveString(context, KEY_COUNTRY, locale.getCountry());
    }

    public static void changeServerLanguage(Locale locale, CallBack<BaseResult> callBack) {
        // Only the remote setting changes; local preferences and configurations are left
        // untouched, and the outcome reaches the caller through callBack.
        int language = getLanguageCode(locale);
        if (language < 0) {
            return;
        }
        ConfigAPI.updateLanguage(language, callBack);
    }

    /**
     * zh with CN gives 0, zh with another country gives 1, en gives 2, and any other language also
     * gives 0. A French locale is therefore sent as the same code as simplified Chinese.
     */
    public static int getLanguageCode(Locale locale) {
        switch (locale.getLanguage()) {
            case LANG_CHINESE :
                if (COUNTRY_CN.equals(locale.getCountry())) {
                    return 0;
                }
                return 1;
            case LANG_ENGLISH :
                return 2;
        }
        return 0;
    }
}
