package com.selsarix.smartscreen.data.account;

/**
 * The signed-in user as the account server returns it, with its video-call account. gender 2 is
 * female.
 */
public class SelsarixUserInfo {
    public String address;
    public String birthday;
    public String slogan;
    public String mobile;
    public String avatar;
    public String open_id;
    public String nick_name;
    public String accessToken;
    public int gender;
    public YunXinUserInfo yunxin;

    public String getAccessToken() {
        return accessToken;
    }
}
