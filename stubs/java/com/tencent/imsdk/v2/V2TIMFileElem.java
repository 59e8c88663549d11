// Stands in for the Tencent IM SDK's V2TIMFileElem (com.tencent.imsdk.v2): a file, the local one on
// the sending device and the server replacement's URL once sent.
package com.tencent.imsdk.v2;

public class V2TIMFileElem {
    private final String path;
    private final String fileName;
    private final long fileSize;
    String url;

    V2TIMFileElem(String path, String fileName, long fileSize) {
        this.path = path;
        this.fileName = fileName;
        this.fileSize = fileSize;
    }

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getUrl() {
        return url;
    }
}
