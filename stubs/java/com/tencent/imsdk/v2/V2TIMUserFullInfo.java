// Stands in for the Tencent IM SDK's V2TIMUserFullInfo (com.tencent.imsdk.v2), filled from the server replacement.
package com.tencent.imsdk.v2;

import com.google.gson.JsonObject;

import java.util.HashMap;

public class V2TIMUserFullInfo {
    /**
     * Each field is final and set only from the server replacement's JSON; unlike the SDK class,
     * this stub has no setters.
     */
    private final String userID;
    private final String nickName;
    private final String faceUrl;
    private final String selfSignature;
    private final HashMap<String, byte[]> customInfo;

    V2TIMUserFullInfo(JsonObject o) {
        userID = ImClient.text(o, "userID");
        nickName = ImClient.text(o, "nickName");
        faceUrl = ImClient.text(o, "faceUrl");
        selfSignature = ImClient.text(o, "selfSignature");
        customInfo = ImClient.bytesMap(o, "customInfo");
    }

    public String getUserID() {
        return userID;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getSelfSignature() {
        return selfSignature;
    }

    public HashMap<String, byte[]> getCustomInfo() {
        return customInfo;
    }

    @Override
    public String toString() {
        return "V2TIMUserFullInfo{userID='" + userID + "', nickName='" + nickName + "'}";
    }
}
