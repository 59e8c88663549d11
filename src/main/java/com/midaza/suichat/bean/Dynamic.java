/*
 * A data holder for one moment, with no constructor that sets fields. Apart from the setters for
 * the like count, the liked state and collect, its fields are only read. Defaults apply when a
 * value is never set: the lists start empty, a likedState of 0 reads as not liked, and a null
 * iscomment reads as comments off.
 */
package com.midaza.suichat.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One moment as the server lists it: the author, the text, the media URLs, the city, the counters
 * and the viewer's own like and collect state.
 */
public class Dynamic {
    private int id;
    private String userId;
    private String txCode;
    private String nickname;
    private String pic;
    private String userPhone;
    private String message;
    private String city;
    /** 0 pictures, 1 video, 2 audio. */
    private int type;
    /** Picture URLs, or the one video or audio URL. */
    private List<String> imageList = new ArrayList<>();
    private String videoCover;
    private String releaseTime;
    private int likes;
    private int comments;
    /** 1 liked by the viewer, 2 not liked. */
    private int likedState;
    private boolean collect;
    /** "1" when comments are allowed. */
    private String iscomment;
    /** The users the author chose (who can watch); the server sends them to the author only. */
    private List<String> sureUsers = new ArrayList<>();

    public int getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getTxCode() {
        return txCode;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPic() {
        return pic;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getMessage() {
        return message;
    }

    public String getCity() {
        return city;
    }

    public int getType() {
        return type;
    }

    /**
     * Returned as is, not copied, so a caller that changes the list changes this moment.
     */
    public List<String> getImageList() {
        return imageList;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getComments() {
        return comments;
    }

    public boolean isLiked() {
        // Only 1 counts as liked; 2 and an unset 0 both read as not liked.
        return likedState == 1;
    }

    public void setLikedState(int likedState) {
        this.likedState = likedState;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public boolean isSupportComment() {
        // The literal comes first so a null iscomment gives false rather than a
        // NullPointerException.
        return "1".equals(iscomment);
    }

    public List<String> getSureUsers() {
        return sureUsers;
    }
}
