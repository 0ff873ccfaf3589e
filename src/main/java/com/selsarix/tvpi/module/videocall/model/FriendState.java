package com.selsarix.tvpi.module.videocall.model;

/**
 * The answer to "is this contact a friend": whether it is, and whether the question was answered at
 * all (false when the request failed).
 */
public class FriendState {
    private final boolean isFriend;
    private final boolean state;

    public FriendState(boolean isFriend, boolean state) {
        this.isFriend = isFriend;
        this.state = state;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public boolean isState() {
        return state;
    }

    @Override
    public String toString() {
        return "FriendState{isFriend=" + isFriend + ", state=" + state + "}";
    }
}
