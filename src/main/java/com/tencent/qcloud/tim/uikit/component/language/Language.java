/*
 * Constants for storing and choosing the app language: two preference keys under which the
 * language and country strings are saved, the language and country values other code compares
 * against, and ready-made Locales.
 */
package com.tencent.qcloud.tim.uikit.component.language;

import java.util.Locale;

/**
 * 语言常量
 */
public class Language {

    /**
     * 缓存当前语言选择的key
     */
    public static final String KEY_LANGUAGE = "KEY_LANGUAGE";
    public static final String KEY_COUNTRY = "KEY_COUNTRY";

    /**
     * 国家或地区
     */
    public static final String COUNTRY_CN = "CN";
    public static final String COUNTRY_CN_TW = "TW";

    /**
     * 语种缩写
     */
    public static final String LANG_CHINESE = "zh";
    public static final String LANG_ENGLISH = "en";
    public static final String LANG_CUSTOM = "语种缩写";

    public static final Locale CHINESE_S = Locale.SIMPLIFIED_CHINESE;
    public static final Locale CHINESE_T = Locale.TRADITIONAL_CHINESE;
    public static final Locale ENGLISH = Locale.ENGLISH;
    /**
     * Built from LANG_CUSTOM and a country string that is not an ISO code, so it equals none of
     * the other three Locales.
     */
    public static final Locale CUSTOM = new Locale(LANG_CUSTOM, "国家或地区");
}
