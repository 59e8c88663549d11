/*
 * Holds version and upgrade details that Gson parses from the JSON keys given in @SerializedName.
 * The class has no setters and declares no constructor, so its values are read-only through the
 * getters.
 */
package com.tencent.qcloud.tim.uikit.component.network.result;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class VersionData {
    @SerializedName("content")
    private String mContent;
    /**
     * An integer upgrade state as the server sends it; this class does not interpret the value.
     */
    @SerializedName("updatestate")
    private int mUpgradeState;
    @SerializedName("url")
    private String mUrl;
    /**
     * The numeric version code, as opposed to the text name held in mVersionName.
     */
    @SerializedName("verint")
    private int mVersionCode;
    @SerializedName("vername")
    private String mVersionName;

    public String getContent() {
        return this.mContent;
    }

    public int getUpgradeState() {
        return this.mUpgradeState;
    }

    public String getUrl() {
        return this.mUrl;
    }

    public int getVersionCode() {
        return this.mVersionCode;
    }

    public String getVersionName() {
        return this.mVersionName;
    }

    @Override
    @NonNull
    public String toString() {
        return "VersionData{mContent='" + this.mContent + '\'' + ", mUpgradeState=" + this.mUpgradeState + ", mUrl='" + this.mUrl + '\'' + ", mVersionCode=" + this.mVersionCode + ", mVersionName='" + this.mVersionName + '\'' + '}';
    }
}
