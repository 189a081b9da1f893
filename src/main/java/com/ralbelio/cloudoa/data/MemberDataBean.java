/*
 * Plain holder of a chosen receiver's user id, name and image, set and read through its accessors;
 * each field is null until set.
 */
package com.ralbelio.cloudoa.data;

/**
 * A chosen receiver.
 */
public class MemberDataBean {
    private String userId;
    private String userName;
    private String userImg;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }
}
