// Stands in for the Tencent IM SDK's V2TIMGroupInfoResult (com.tencent.imsdk.v2), filled from the server replacement.
package com.tencent.imsdk.v2;

import com.google.gson.JsonObject;

public class V2TIMGroupInfoResult {
    private final int resultCode;
    private final V2TIMGroupInfo groupInfo;

    V2TIMGroupInfoResult(JsonObject o) {
        resultCode = V2TIMGroupInfo.number(o, "resultCode");
        groupInfo = o.has("groupInfo") ? new V2TIMGroupInfo(o.getAsJsonObject("groupInfo")) : null;
    }

    /** 0 when the group was found. */
    public int getResultCode() {
        return resultCode;
    }

    public V2TIMGroupInfo getGroupInfo() {
        return groupInfo;
    }
}
