// Stands in for the Tencent IM SDK's V2TIMGroupAtInfo (com.tencent.imsdk.v2): an @ of a group
// conversation that the user has not read.
package com.tencent.imsdk.v2;

import java.io.Serializable;

public class V2TIMGroupAtInfo implements Serializable {
    public static final int AT_TYPE_AT_ME = 1;
    public static final int AT_TYPE_AT_ALL = 2;
    public static final int AT_TYPE_AT_ALL_AT_ME = 3;

    private final long seq;
    private final int atType;

    V2TIMGroupAtInfo(long seq, int atType) {
        this.seq = seq;
        this.atType = atType;
    }

    public long getSeq() {
        return seq;
    }

    public int getAtType() {
        return atType;
    }
}
