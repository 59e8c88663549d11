// Stands in for Matisse's MimeType (com.zhihu.matisse): the media types a picker may offer.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/x-ms-bmp"),
    WEBP("image/webp"),
    MPEG("video/mpeg"),
    MP4("video/mp4"),
    THREEGPP("video/3gpp"),
    WEBM("video/webm");

    private final String mMimeTypeName;

    MimeType(String mimeTypeName) {
        mMimeTypeName = mimeTypeName;
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP);
    }

    public static Set<MimeType> ofVideo() {
        // Matisse's ofVideo also lists QuickTime, MKV, AVI and more.
        return EnumSet.of(MPEG, MP4, THREEGPP, WEBM);
    }

    @Override
    public String toString() {
        return mMimeTypeName;
    }
}
