/*
 * Collects form fields and file lists in insertion order. PostRequest merges them into its own
 * instance. It then picks a plain form body or a multipart body depending on whether any files
 * were added.
 */
package com.tencent.RxRetrofitHttp.model;

import com.tencent.RxRetrofitHttp.body.ProgressResponseCallBack;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.MediaType;

/**
 * Form parameters and file parts of a request. Values are sent as their string form; null is
 * sent as an empty string.
 */
public class HttpParams {

    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();

    public final LinkedHashMap<String, List<FileWrapper>> fileParamsMap = new LinkedHashMap<>();

    public <V> void put(String key, V value) {
        // E.g. put("page", 2) stores "2" and put("name", null) stores "", so the field is still
        // sent; putting a key again replaces its value.
        urlParamsMap.put(key, value == null ? "" : String.valueOf(value));
    }

    public void putFileWrapperParams(String key, List<FileWrapper> files) {
        // Each file in the list becomes its own part under the same key; a second call with the
        // key replaces the whole list.
        fileParamsMap.put(key, files);
    }

    /**
     * One file part: the file, the name sent for it, its media type and an optional progress
     * callback.
     */
    public static class FileWrapper {
        public final File file;
        public final String fileName;
        public final MediaType contentType;
        /**
         * May be null; then no progress is reported.
         */
        public final ProgressResponseCallBack responseCallBack;

        public FileWrapper(File file, String fileName, MediaType contentType,
                           ProgressResponseCallBack responseCallBack) {
            this.file = file;
            this.fileName = fileName;
            this.contentType = contentType;
            this.responseCallBack = responseCallBack;
        }
    }
}
