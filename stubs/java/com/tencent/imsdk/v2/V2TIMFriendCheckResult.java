// Stands in for the Tencent IM SDK's V2TIMFriendCheckResult (com.tencent.imsdk.v2), filled from the server replacement.
package com.tencent.imsdk.v2;

import com.google.gson.JsonObject;

public class V2TIMFriendCheckResult {
    private final int resultType;

    V2TIMFriendCheckResult(JsonObject o) {
        resultType = o.get("resultType").getAsInt();
    }

    /** 0 no relation, 1 in my list only, 2 in theirs only, 3 friends both ways. */
    public int getResultType() {
        return resultType;
    }
}
