package com.solranor.im.items;

/**
 * An account in the older recommendation list: someone who asked to be friends; status 1 once the
 * request is accepted.
 */
public class RecommendedFriend {
    private final long userId;
    private final String name;
    private int status;

    public RecommendedFriend(long userId, String name) {
        this.userId = userId;
        this.name = name;
    }

    public long getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
