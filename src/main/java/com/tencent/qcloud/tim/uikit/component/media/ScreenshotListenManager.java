/*
 * Detects screenshots by observing the media store's internal and external image tables. On each
 * change it queries the newest image row and reads its path, time and size. The image counts as a
 * screenshot only if all of these hold: it was taken after listening began and within ten seconds
 * of now, its size fits the real screen in either orientation and exceeds a third of it, and its
 * lowercased path contains a screenshot keyword. Each new path goes to every registered listener
 * on the main thread. stopListening unregisters the observers and also drops all listeners, so
 * listeners must be added again after a restart.
 */
package com.tencent.qcloud.tim.uikit.component.media;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.tencent.qcloud.tim.uikit.base.ActivityStackManager;
import com.tencent.qcloud.tim.uikit.base.TXApplication;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;

import i.e.c.e.KeyboardUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * module: 监听拍摄屏幕回调
 */
public class ScreenshotListenManager {

    private static final String TAG = "ScreenshotListenManager";

    /**
     * Created lazily by instance(), giving one instance per process.
     */
    private static ScreenshotListenManager sInstance;
    /**
     * Columns read for the newest row: file path, added and taken times, and pixel size.
     */
    private static final String[] MEDIA_PROJECTIONS = new String[] {
            Media.DATA,
            Media.DATE_ADDED,
            Media.DATE_TAKEN,
            Media.WIDTH,
            Media.HEIGHT
    };
    /**
     * Used instead of MEDIA_PROJECTIONS from Android 10 on; it lists the same columns.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private static final String[] MEDIA_PROJECTIONS_API_29 = {
            Media.DATA,
            Media.DATE_ADDED,
            Media.DATE_TAKEN,
            Media.WIDTH,
            Media.HEIGHT
    };
    /**
     * 媒体文件操作监听辅助类
     */
    public class MediaContentObserver extends ContentObserver {

        /**
         * The table this observer watches, passed on so the query reads the same table that
         * changed.
         */
        private Uri mContentUri;

        public MediaContentObserver(Uri contentUri, Handler handler) {
            super(handler);
            mContentUri = contentUri;
        }

        /**
         * Runs on the handler given at construction. startListening passes the main-looper
         * handler, so the query and all listener calls run on the main thread.
         */
        @Override
        public void onChange(boolean selfChange) {
            handleMediaContentChange(mContentUri);
        }
    }

    /**
     * Kept so stopListening can unregister them; null while not listening.
     */
    private MediaContentObserver mInternalObserver;
    private MediaContentObserver mExternalObserver;

    public interface OnScreenShotListener {
        /**
         * 截屏成功回调
         */
        void onShot(String imagePath);
    }

    /**
     * Paths already reported, so an image whose change is notified more than once reaches
     * listeners only once; trimmed in checkCallbackExists.
     */
    private final List<String> mHasCallbackPaths = new ArrayList<>();
    /**
     * Wall-clock milliseconds when listening began; images dated earlier are rejected. Reset to 0
     * on stop.
     */
    private long mStartListeningTime;
    /**
     * Device screen size in pixels, fetched once from a live activity and then kept for the whole
     * process.
     */
    private static Point sScreenRealSize;
    private List<OnScreenShotListener> mOnScreenShotListeners;
    private final Handler mUiHandler;
    /**
     * Makes startListening do nothing while observers are registered.
     */
    private boolean isListening;

    /**
     * Looked up by this literal name. If the cursor has no such column, getColumnIndex gives -1
     * and DATE_ADDED is used instead.
     */
    private static final String DATE_TAKEN_NAME = "datetaken";
    /**
     * Matched as substrings of the lowercased path, so a path such as
     * /Pictures/Screenshots/Screenshot_1.png matches screenshot.
     */
    private static final String[] KEYWORDS = {
            "screenshot",
            "screen_shot",
            "screen-shot",
            "screen shot",
            "screencapture",
            "screen_capture",
            "screen-capture",
            "screen capture",
            "screencap",
            "screen_cap",
            "screen-cap",
            "screen cap",
            "截屏",
            "截图"
    };

    /**
     * The handler ties observer callbacks to the main thread, whichever thread creates the
     * instance.
     */
    private ScreenshotListenManager() {
        mUiHandler = new Handler(Looper.getMainLooper());
        mOnScreenShotListeners = new ArrayList<>();
    }

    /**
     * 获取单例实例
     *
     * @return 实例对象
     */
    public static ScreenshotListenManager instance() {
        // Double-checked: the lock is taken only while no instance exists yet.
        if (null == sInstance) {
            synchronized (ScreenshotListenManager.class) {
                if (null == sInstance) {
                    sInstance = new ScreenshotListenManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 是否高于Android 10版本
     * @return true：Android 10或更高
     */
    private static boolean isAboveAPI29() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Duplicates are allowed, so a listener added twice is called twice per screenshot; remove
     * drops a single occurrence.
     */
    public void addOnScreenShotListener(@NonNull OnScreenShotListener listener) {
        mOnScreenShotListeners.add(listener);
    }

    public void removeOnScreenShotListener(@NonNull OnScreenShotListener listener) {
        mOnScreenShotListeners.remove(listener);
    }

    public void startListening() {
        if (isListening) {
            return;
        }
        // Set before registering, so a second call returns early. Clearing the history and
        // stamping the start time makes images already in the store fail the time check.
        isListening = true;
        mHasCallbackPaths.clear();
        mStartListeningTime = System.currentTimeMillis();
        mInternalObserver = new MediaContentObserver(Media.INTERNAL_CONTENT_URI, mUiHandler);
        mExternalObserver = new MediaContentObserver(Media.EXTERNAL_CONTENT_URI, mUiHandler);
        ContentResolver contentResolver = TXApplication.getAppContext().getContentResolver();
        // On Android 10 and later, changes to item Uris below each table are reported too, not
        // only changes to the table Uri itself.
        boolean notifyForDescendants = isAboveAPI29();
        contentResolver.registerContentObserver(
                Media.INTERNAL_CONTENT_URI,
                notifyForDescendants,
                mInternalObserver);
        contentResolver.registerContentObserver(
                Media.EXTERNAL_CONTENT_URI,
                notifyForDescendants,
                mExternalObserver);
    }

    public void stopListening() {
        // Can be called when not listening, since each observer is unregistered only if present. A
        // failed unregister is logged and does not stop the rest of the reset.
        ContentResolver resolver = TXApplication.getAppContext().getContentResolver();
        if (mInternalObserver != null) {
            try {
                resolver.unregisterContentObserver(mInternalObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mInternalObserver = null;
        }
        if (mExternalObserver != null) {
            try {
                resolver.unregisterContentObserver(mExternalObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mExternalObserver = null;
        }
        mStartListeningTime = 0;
        mHasCallbackPaths.clear();
        // Listeners are dropped too, so callers must add them again before the next
        // startListening.
        mOnScreenShotListeners.clear();
        isListening = false;
    }

    /**
     * 媒体内容改变
     *
     * @param contentUri 资源路径
     */
    private void handleMediaContentChange(Uri contentUri) {
        Cursor cursor = null;
        String[] projections = isAboveAPI29() ? MEDIA_PROJECTIONS_API_29 : MEDIA_PROJECTIONS;
        try {
            // Only the newest row by DATE_ADDED comes back. From Android 11 the media store
            // rejects "limit" in the sort order, so there the sort and limit go as query
            // arguments. Any exception is caught below, logged, and the cursor closed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Bundle queryArgs = new Bundle();
                queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[] {Media.DATE_ADDED});
                queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 1);
                cursor = TXApplication.getAppContext().getContentResolver().query(
                        contentUri, projections, queryArgs, null);
            } else {
                cursor = TXApplication.getAppContext().getContentResolver().query(
                        contentUri,
                        projections,
                        null,
                        null,
                        Media.DATE_ADDED + " desc limit 1"
                );
            }

            // Both early returns still pass through finally, which closes the cursor.
            if (cursor == null) {
                TUIKitLog.e(TAG, "Deviant logic.");
                return;
            }
            if (!cursor.moveToFirst()) {
                TUIKitLog.e(TAG, "Cursor no data.");
                return;
            }

            int dataIndex;
            int dateTakenIndex;
            int addedIndex;
            int widthIndex;
            int heightIndex;
            String data;
            long dateTaken = 0;
            int width;
            int height;
            // getColumnIndex gives -1 for a missing column. The date and size lookups check for
            // this; a missing DATA column makes getString throw into the catch below.
            dataIndex = cursor.getColumnIndex(Media.DATA);
            dateTakenIndex = cursor.getColumnIndex(DATE_TAKEN_NAME);
            addedIndex = cursor.getColumnIndex(Media.DATE_ADDED);
            widthIndex = cursor.getColumnIndex(Media.WIDTH);
            heightIndex = cursor.getColumnIndex(Media.HEIGHT);
            data = cursor.getString(dataIndex);
            // DATE_TAKEN is in milliseconds, DATE_ADDED in seconds.
            if (dateTakenIndex >= 0 && !cursor.isNull(dateTakenIndex)) {
                dateTaken = cursor.getLong(dateTakenIndex);
            } else if (addedIndex >= 0) {
                dateTaken = cursor.getLong(addedIndex) * 1000;
            }
            // Without size columns, the file's header is decoded to get its dimensions.
            if ((widthIndex >= 0) && (heightIndex >= 0)) {
                width = cursor.getInt(widthIndex);
                height = cursor.getInt(heightIndex);
            } else {
                Point size = getImageSize(data);
                width = size.x;
                height = size.y;
            }
            // The path enters the history only when a listener exists, so a screenshot seen while
            // no listener is registered is not marked as reported.
            if (checkScreenShot(data, dateTaken, width, height)) {
                if (!mOnScreenShotListeners.isEmpty()) {
                    if (!checkCallbackExists(data)) {
                        TUIKitLog.i(TAG, "Screenshot taken. path: " + data + "; size: " + width + " * " + height);
                        for (OnScreenShotListener listener : mOnScreenShotListeners) {
                            listener.onShot(data);
                        }
                    }
                }
            } else {
                TUIKitLog.d(TAG, "Media changed, but not screenshot: " +
                        "path: " + data + "; size: " + width + " * " + height);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 判断指定的图片路径是否已经回调过
     *
     * @param imagePath 截图路径
     * @return true or false
     */
    private boolean checkCallbackExists(String imagePath) {
        // Returns true for a path already seen; otherwise it records the path and returns false.
        // At 20 entries the five oldest are dropped first, leaving 15, so the list reaches 16
        // after the add and never holds more than 20.
        if (mHasCallbackPaths.contains(imagePath)) {
            return true;
        }
        if (mHasCallbackPaths.size() >= 20) {
            mHasCallbackPaths.subList(0, 5).clear();
        }
        mHasCallbackPaths.add(imagePath);
        return false;
    }

    /**
     * 判断是否是截屏
     */
    private boolean checkScreenShot(String imagePath, long dateTaken, int width, int height) {
        // The formatter only serves the log line below.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        TUIKitLog.i(TAG, "checkScreenShot, date: " + simpleDateFormat.format(dateTaken));

        // Rejects images dated before listening started or more than 10 s from now in either
        // direction. E.g. listening from T, image at T+3 s, now T+15 s: the skew is 12000 ms,
        // which is over 10000, so the image is rejected. A dateTaken of 0, left when neither date
        // column exists, falls before the start time.
        long now = System.currentTimeMillis();
        long skewTime = now - dateTaken;
        if (dateTaken < mStartListeningTime || Math.abs(skewTime) > 10 * 1000) {
            return false;
        }
        // If no live activity is available the size stays null, this image is rejected, and the
        // lookup is retried on the next change.
        if (null == sScreenRealSize) {
            Activity activity = ActivityStackManager.getInstance().getCurrentActivity();
            if (null != activity && !activity.isFinishing()) {
                sScreenRealSize = KeyboardUtils.getRealScreenSize(activity);
                TUIKitLog.i(TAG, "Screen Real Size: " + sScreenRealSize.x + " * " + sScreenRealSize.y);
            }
        }
        if (null != sScreenRealSize) {
            // On a 1080 x 2340 screen, a 2340 x 1080 landscape capture passes the bounds check
            // through the swapped comparison. The third test uses the integer thirds 360 and 780,
            // so a 300 x 300 image fails both orderings.
            TUIKitLog.i(TAG, "width: " + width + ", height: " + height);
            // 图片宽高不能超过屏幕尺寸（横竖屏均可）
            if (!(width <= sScreenRealSize.x && height <= sScreenRealSize.y ||
                    height <= sScreenRealSize.x && width <= sScreenRealSize.y)) {
                return false;
            }
            // 判断高宽是否大于屏幕三分之一
            if (!(width > (sScreenRealSize.x / 3) && height > (sScreenRealSize.y / 3) ||
                    width > (sScreenRealSize.y / 3) && height > (sScreenRealSize.x / 3))) {
                return false;
            }
        } else {
            TUIKitLog.w(TAG, "Get screen real size failed.");
            return false;
        }
        // 判断图片路径
        if (TextUtils.isEmpty(imagePath)) {
            return false;
        }
        // Once time and size pass, only the path decides; the first keyword hit returns true.
        String lowerPath = imagePath.toLowerCase();
        for (String keyword : KEYWORDS) {
            if (lowerPath.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取图片大小
     * @param imagePath 图片路径
     * @return 图片宽高
     */
    private Point getImageSize(String imagePath) {
        // inJustDecodeBounds reads only the header, so no pixel memory is allocated. If decoding
        // fails, the out sizes stay negative and the one-third size check rejects the image.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        return new Point(options.outWidth, options.outHeight);
    }
}
