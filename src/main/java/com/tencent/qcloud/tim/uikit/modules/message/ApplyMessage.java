/*
 * Carries two counts and makes them Parcelable so they can travel in a Bundle or an Intent.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order,
 * friendCount then groupCount. Reordering either side swaps the two counts.
 */
package com.tencent.qcloud.tim.uikit.modules.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unread application counts for the contacts tab: friend applications and group applications
 * waiting for the user. Travels as a sticky event (CODE_UNREAD_APPLY) or a fragment argument.
 */
public class ApplyMessage implements Parcelable {
    private int friendCount;
    private int groupCount;

    public ApplyMessage(int friendCount, int groupCount) {
        this.friendCount = friendCount;
        this.groupCount = groupCount;
    }

    protected ApplyMessage(Parcel in) {
        friendCount = in.readInt();
        groupCount = in.readInt();
    }

    public int getFriendCount() {
        return friendCount;
    }

    public int getGroupCount() {
        return groupCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(friendCount);
        dest.writeInt(groupCount);
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ApplyMessage{friendCount=" + friendCount + ", groupCount=" + groupCount + '}';
    }

    /**
     * Android looks up this static field by name to rebuild an ApplyMessage from a Parcel.
     */
    public static final Creator<ApplyMessage> CREATOR = new Creator<ApplyMessage>() {
        @Override
        public ApplyMessage createFromParcel(Parcel in) {
            return new ApplyMessage(in);
        }

        @Override
        public ApplyMessage[] newArray(int size) {
            return new ApplyMessage[size];
        }
    };
}
