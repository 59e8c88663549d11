// Stands in for the Tencent IM SDK's V2TIMOfflinePushInfo (com.tencent.imsdk.v2): what an offline push
// would carry. The server replacement pushes nothing offline.
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushInfo {
    private byte[] ext;
    private String oppoChannelID;

    public void setExt(byte[] ext) {
        this.ext = ext;
    }

    public byte[] getExt() {
        return ext;
    }

    public void setAndroidOPPOChannelID(String channelID) {
        this.oppoChannelID = channelID;
    }
}
