/*
 * A moment comment that can travel through a Parcel, with its replies stored as a list of further
 * Comments. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, so a new field must be added at the same place in both. Only the like count and the liked
 * state have setters, so only they change after loading.
 */
package com.midaza.suichat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A comment on a moment, or a reply to a comment, with its likes and (for comments) the first
 * replies. Parcelable, since the replies screen gets the comment in its Intent.
 */
public class Comment implements Parcelable {
    private int id;
    private String nickname;
    private String pic;
    private String content;
    private String createTime;
    private int likes;
    /** 1 liked by the viewer, 2 not liked. */
    private int likedState;
    /** How many replies the comment has. */
    private int replies;
    /**
     * Starts empty so that a comment built by the no-argument constructor holds a list rather than
     * null.
     */
    private List<Comment> replyList = new ArrayList<>();

    public Comment() {
    }

    protected Comment(Parcel in) {
        id = in.readInt();
        nickname = in.readString();
        pic = in.readString();
        content = in.readString();
        createTime = in.readString();
        likes = in.readInt();
        likedState = in.readInt();
        replies = in.readInt();
        // Each reply is rebuilt through the same CREATOR, so replies of replies nest to any depth.
        replyList = in.createTypedArrayList(CREATOR);
    }

    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(nickname);
        dest.writeString(pic);
        dest.writeString(content);
        dest.writeString(createTime);
        dest.writeInt(likes);
        dest.writeInt(likedState);
        dest.writeInt(replies);
        // writeTypedList marks a null list, and createTypedArrayList reads that mark back as null,
        // so a null list stays null through the round trip rather than becoming empty.
        dest.writeTypedList(replyList);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPic() {
        return pic;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public boolean isLiked() {
        // Only 1 counts as liked; 2 and the default 0 both read as not liked.
        return likedState == 1;
    }

    public void setLikedState(int likedState) {
        this.likedState = likedState;
    }

    /**
     * The count from the server, which can exceed replyList's size when only the first replies are
     * sent.
     */
    public int getReplies() {
        return replies;
    }

    public List<Comment> getReplyList() {
        return replyList;
    }
}
