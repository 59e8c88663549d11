/*
 * Public-field group record that can be written to a Parcel and rebuilt from it.
 */
package com.tencent.qcloud.tim.uikit.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A group as the app server knows it: its local id and code, its IM group id (txGroupCode), name,
 * picture and notice. Parcelable so a scanned code can hand it back in an intent.
 */
public class LocalGroupInfo implements Parcelable {
    public String localId;
    public String groupCode;
    public String txGroupCode;
    public String groupName;
    public String groupPic;
    public String notice;

    /**
     * Empty constructor for building the object field by field.
     */
    public LocalGroupInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a field added to one must be added to the
     * other at the same position.
     */
    protected LocalGroupInfo(Parcel in) {
        localId = in.readString();
        groupCode = in.readString();
        txGroupCode = in.readString();
        groupName = in.readString();
        groupPic = in.readString();
        notice = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(localId);
        dest.writeString(groupCode);
        dest.writeString(txGroupCode);
        dest.writeString(groupName);
        dest.writeString(groupPic);
        dest.writeString(notice);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags.
        return 0;
    }

    /**
     * Android finds the Parcelable factory by this exact public static name, CREATOR.
     */
    public static final Creator<LocalGroupInfo> CREATOR = new Creator<LocalGroupInfo>() {
        @Override
        public LocalGroupInfo createFromParcel(Parcel in) {
            return new LocalGroupInfo(in);
        }

        @Override
        public LocalGroupInfo[] newArray(int size) {
            // newArray only allocates; the elements stay null.
            return new LocalGroupInfo[size];
        }
    };
}
