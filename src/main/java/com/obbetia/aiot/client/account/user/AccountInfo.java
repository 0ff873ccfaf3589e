package com.obbetia.aiot.client.account.user;

/**
 * The signed-in user as the app's account implementation reports it. Sent to JS and to the AIOT
 * library as JSON (fastjson writes the public fields); user_id is the account's open id.
 */
public class AccountInfo {
    public String user_id;
    public String nick_name;
    public String avatar;
    public String token;
    public String address;
    public String birthday;
    public String slogan;
    public String mobile;
    /** 2 is female; any other value male. */
    public int gender;

    @Override
    public String toString() {
        return "AccountInfo{user_id=" + user_id + ", nick_name=" + nick_name + "}";
    }
}
