/*
 * Public-field user record that can cross activities in a Parcel; UserInfo and PhoneUserDto extend
 * it.
 */
package com.tencent.qcloud.tim.uikit.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user as the app server knows them. islook and lookstate are the moments permissions for a
 * friend (1 on, 2 off): my moments hidden from them, and theirs hidden from me. Parcelable so a
 * scanned code can hand it back in an intent.
 */
public class LocalUserInfo implements Parcelable {
    public int id;
    public String txCode;
    public String userCode;
    public String nickname;
    public String avatarUrl;
    public String signature;
    public String remark;
    public String userPhone;
    public int islook;
    public int lookstate;
    public boolean isFriend;

    public LocalUserInfo() {
    }

    /**
     * Field order must mirror writeToParcel exactly: an int, seven strings, two ints and a byte.
     */
    protected LocalUserInfo(Parcel in) {
        id = in.readInt();
        txCode = in.readString();
        userCode = in.readString();
        nickname = in.readString();
        avatarUrl = in.readString();
        signature = in.readString();
        remark = in.readString();
        userPhone = in.readString();
        islook = in.readInt();
        lookstate = in.readInt();
        // Any nonzero byte reads as true; writeToParcel only writes 1 or 0.
        isFriend = in.readByte() != 0;
    }

    /**
     * Writes only the fields declared here; a subclass's own fields are not written unless it
     * overrides this method and the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(txCode);
        dest.writeString(userCode);
        dest.writeString(nickname);
        dest.writeString(avatarUrl);
        dest.writeString(signature);
        dest.writeString(remark);
        dest.writeString(userPhone);
        dest.writeInt(islook);
        dest.writeInt(lookstate);
        // Parcel has no boolean write before Android 10, so the flag goes as a byte.
        dest.writeByte((byte) (isFriend ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR always builds a LocalUserInfo, so a subclass put in a Parcel comes back as this base
     * type.
     */
    public static final Creator<LocalUserInfo> CREATOR = new Creator<LocalUserInfo>() {
        @Override
        public LocalUserInfo createFromParcel(Parcel in) {
            return new LocalUserInfo(in);
        }

        @Override
        public LocalUserInfo[] newArray(int size) {
            return new LocalUserInfo[size];
        }
    };
}
