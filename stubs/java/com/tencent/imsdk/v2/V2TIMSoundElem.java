// Stands in for the Tencent IM SDK's V2TIMSoundElem (com.tencent.imsdk.v2): a voice recording, the
// local file on the sending device and the server replacement's URL once sent.
package com.tencent.imsdk.v2;

public class V2TIMSoundElem {
    private final String path;
    private final int duration;
    String url;

    V2TIMSoundElem(String path, int duration) {
        this.path = path;
        this.duration = duration;
    }

    /** The file on this device; null for a received recording. */
    public String getPath() {
        return path;
    }

    /** Seconds. */
    public int getDuration() {
        return duration;
    }

    /**
     * Returned directly here; the real SDK hands the URL to a callback.
     */
    public String getUrl() {
        return url;
    }
}
