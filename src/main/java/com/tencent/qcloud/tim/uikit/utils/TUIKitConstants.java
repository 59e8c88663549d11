/*
 * Builds the cache folder path for saved pictures once, when the class loads; each path ends in a
 * separator.
 */
package com.tencent.qcloud.tim.uikit.utils;

import com.tencent.qcloud.tim.uikit.base.TXApplication;

import java.io.File;

/**
 * Where the kit keeps files it makes: pictures (the map shots) in the app's cache, the folder
 * made on first use.
 */
public class TUIKitConstants {
    public static final String IMAGE_BASE_DIR = dir("image");

    private static String dir(String name) {
        File dir = new File(TXApplication.getAppContext().getCacheDir(), name);
        dir.mkdirs();
        // The trailing separator lets callers append a file name directly.
        return dir.getPath() + File.separator;
    }
}
