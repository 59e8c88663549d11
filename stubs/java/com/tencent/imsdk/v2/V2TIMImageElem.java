// Stands in for the Tencent IM SDK's V2TIMImageElem (com.tencent.imsdk.v2): a picture, the local file
// on the sending device and the server replacement's URL once sent.
package com.tencent.imsdk.v2;

/**
 * Keeps one URL; the Tencent SDK lists image sizes.
 */
public class V2TIMImageElem {
    private final String path;
    String url;

    V2TIMImageElem(String path) {
        this.path = path;
    }

    /** The file on this device; null for a received picture. */
    public String getPath() {
        return path;
    }

    /** Where the server serves the picture; null until sent. */
    public String getUrl() {
        return url;
    }
}
