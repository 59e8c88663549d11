// Stands in for the Tencent IM SDK's V2TIMVideoElem (com.tencent.imsdk.v2): a video and its snapshot,
// local files on the sending device and the server replacement's URLs once sent.
package com.tencent.imsdk.v2;

public class V2TIMVideoElem {
    private final String videoPath;
    private final String snapshotPath;
    private final int duration;
    String videoUrl;
    String snapshotUrl;

    V2TIMVideoElem(String videoPath, String snapshotPath, int duration) {
        this.videoPath = videoPath;
        this.snapshotPath = snapshotPath;
        this.duration = duration;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getSnapshotPath() {
        return snapshotPath;
    }

    /** Seconds. */
    public int getDuration() {
        return duration;
    }

    /**
     * Returned directly here; the real SDK gives video and snapshot URLs through a
     * V2TIMValueCallback.
     */
    public String getVideoUrl() {
        return videoUrl;
    }

    /** Null when the video was sent without a snapshot. */
    public String getSnapshotUrl() {
        return snapshotUrl;
    }
}
