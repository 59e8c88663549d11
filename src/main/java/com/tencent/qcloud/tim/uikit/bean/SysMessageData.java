/*
 * Read-only system message; the id is a long, and createdate is a string left for the caller to
 * show or parse.
 */
package com.tencent.qcloud.tim.uikit.bean;

/**
 * One system message of /appxitongxiaoxi/list: title (biaoti), text (neirong) and when it was
 * sent (createdate).
 */
public class SysMessageData {
    private long id;
    private String biaoti;
    private String neirong;
    private String createdate;

    public long getId() {
        return id;
    }

    public String getBiaoti() {
        return biaoti;
    }

    public String getNeirong() {
        return neirong;
    }

    public String getCreatedate() {
        return createdate;
    }
}
