/*
 * Carries configuration values from a JSON response; Gson fills each public field through its
 * @SerializedName key, and the object can be passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, because
 * a Parcel is read back in sequence without field names.
 */
package com.tencent.qcloud.tim.uikit.component.network.result;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class ConfigInfo implements Parcelable {
    /**
     * Required by the Parcelable contract; the system uses it to rebuild single instances and
     * arrays when unparcelling.
     */
    public static final Parcelable.Creator<ConfigInfo> CREATOR = new Parcelable.Creator<ConfigInfo>() {
        @Override
        public ConfigInfo createFromParcel(Parcel in) {
            return new ConfigInfo(in);
        }

        @Override
        public ConfigInfo[] newArray(int size) {
            return new ConfigInfo[size];
        }
    };

    @SerializedName("changjianwenti")
    public String faq;

    @SerializedName("guanfangkefu")
    public String service;

    @SerializedName("chongzhishuoming")
    public String instrPay;

    @SerializedName("tixianshuoming")
    public String instrWithdraw;

    @SerializedName("yinsixieyi")
    public String privacy;

    @SerializedName("yonghuxieyi")
    public String protocol;
    @SerializedName("huafeichongzhi")
    public String prepaidRecharge;
    @SerializedName("wangdiandaigou")
    public String buyingAgent;
    @SerializedName("zijinzhuanzhang")
    public String transferId;
    @SerializedName("xiazailianjie")
    public String downloadLink;

    /**
     * No-argument constructor, so Gson can create an instance and then fill the fields by key.
     */
    public ConfigInfo() {
    }

    /**
     * Reads six strings in the order faq, instrPay, service, instrWithdraw, privacy, protocol,
     * matching writeToParcel. Reordering either side would put values into the wrong fields.
     */
    public ConfigInfo(Parcel in) {
        this.faq = in.readString();
        this.instrPay = in.readString();
        this.service = in.readString();
        this.instrWithdraw = in.readString();
        this.privacy = in.readString();
        this.protocol = in.readString();
    }

    @Override
    @NonNull
    public String toString() {
        return "ConfigInfo{faq='" + this.faq + '\'' + ", instrPay='" + this.instrPay + '\'' + ", service='" + this.service + '\'' + ", instrWithdraw='" + this.instrWithdraw + '\'' + ", privacy='" + this.privacy + '\'' + ", protocol='" + this.protocol + '\'' + '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.faq);
        dest.writeString(this.instrPay);
        dest.writeString(this.service);
        dest.writeString(this.instrWithdraw);
        dest.writeString(this.privacy);
        dest.writeString(this.protocol);
    }
}
