/*
 * Works on the app's files through java.io.File and the media store. It sums and empties the
 * internal and external cache directories by walking their trees with sizeOf and deleteContents.
 * It also saves a drawn view as an album picture and maps picked content Uris back to file paths.
 */
package com.tencent.qcloud.tim.uikit.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.View;

import com.midaza.suichat.R;
import com.tencent.qcloud.tim.uikit.base.TXApplication;

import java.io.File;

/**
 * Files: deleting, the cache, saving a view to the album and file paths of picked content.
 */
public class FileUtil {

    public static boolean deleteFile(String path) {
        // Returns false when the file is missing, is a non-empty directory, or cannot be deleted.
        return new File(path).delete();
    }

    /**
     * Size of the internal and external cache directories, e.g. "1.20 MB".
     */
    public static String getCacheSize(Context context) {
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        return Formatter.formatFileSize(context, size);
    }

    /**
     * Deletes everything in the internal and external cache directories; false when something
     * could not be deleted.
     */
    public static boolean clearCache(Context context) {
        boolean internal = deleteContents(context.getCacheDir());
        boolean external = deleteContents(context.getExternalCacheDir());
        // Both directories are cleared before the results are combined, so a failure in one does
        // not skip the other.
        return internal && external;
    }

    /**
     * Draws the view into a bitmap and stores it as a picture in the album. With showResult a toast
     * tells whether it worked.
     */
    public static void saveBitmapFromView(View view, boolean showResult) {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // insertImage returns null on failure, and that result picks which toast is shown below.
        String url = MediaStore.Images.Media.insertImage(view.getContext().getContentResolver(), bitmap,
                "IMG_" + System.currentTimeMillis(), null);
        if (showResult) {
            ToastUtil.toastShortMessage(url != null ? R.string.msg_save_album_success : R.string.msg_save_album_failed);
        }
    }

    /**
     * The file path behind a picked Uri: a file Uri's own path, else the media store's path for it
     * (null when it has none).
     */
    public static String getPathFromUri(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Only the DATA column is requested, so the path is column 0. Try-with-resources closes
        // the cursor, and a null cursor is skipped.
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = TXApplication.getAppContext().getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return null;
    }

    private static long sizeOf(File file) {
        // A missing directory, such as an absent external cache, counts as 0 bytes.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles gives null when the directory cannot be read, and in that case nothing is
        // added.
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static boolean deleteContents(File dir) {
        if (dir == null) {
            // No directory means there is nothing to delete, which counts as success. Only the
            // contents are removed; the directory itself is kept.
            return true;
        }
        boolean deleted = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Subdirectories are emptied first because File.delete fails on a non-empty
                // directory. The &= keeps the loop going after a failure, so the remaining
                // children are still tried.
                if (child.isDirectory()) {
                    deleted &= deleteContents(child);
                }
                deleted &= child.delete();
            }
        }
        return deleted;
    }
}
