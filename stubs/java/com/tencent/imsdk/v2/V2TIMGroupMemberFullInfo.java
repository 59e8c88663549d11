// Stands in for the Tencent IM SDK's V2TIMGroupMemberFullInfo (com.tencent.imsdk.v2), filled from the server replacement.
package com.tencent.imsdk.v2;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;

public class V2TIMGroupMemberFullInfo extends V2TIMGroupMemberInfo {
    public static final int V2TIM_GROUP_MEMBER_ROLE_MEMBER = 200;
    public static final int V2TIM_GROUP_MEMBER_ROLE_ADMIN = 300;
    public static final int V2TIM_GROUP_MEMBER_ROLE_SUPER = 400;

    private final int role;
    private final long joinTime;
    private final HashMap<String, byte[]> customInfo;

    V2TIMGroupMemberFullInfo(JsonObject o) {
        super(o);
        role = V2TIMGroupInfo.number(o, "role");
        JsonElement time = o.get("joinTime");
        joinTime = time == null || time.isJsonNull() ? 0 : time.getAsLong();
        customInfo = ImClient.bytesMap(o, "customInfo");
    }

    public int getRole() {
        return role;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public HashMap<String, byte[]> getCustomInfo() {
        return customInfo;
    }
}
