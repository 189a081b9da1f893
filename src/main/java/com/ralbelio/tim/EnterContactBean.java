/*
 * Holds one IM user's identifier, display name and image reference in final fields set once by the
 * constructor, so a bean never changes after it is built; TFriendshipInfo creates these from SDK
 * profiles.
 */
package com.ralbelio.tim;

/**
 * An IM user; an empty identifier stands for an empty slot.
 */
public class EnterContactBean {
    private final String indetifier;
    private final String username;
    private final String userImg;

    public EnterContactBean(String indetifier, String username, String userImg) {
        this.indetifier = indetifier;
        this.username = username;
        this.userImg = userImg;
    }

    public String getIndetifier() {
        return indetifier;
    }

    public String getUsername() {
        return username;
    }

    public String getUserImg() {
        return userImg;
    }
}
