package com.selsarix.smartscreen.data.account;

/**
 * A video-call (YunXin) account: its open id and token, account id, register code (the number
 * others add) and type ("tv", "pad", "mobile"); channelSize is numeric text for a TV.
 */
public class YunXinUserInfo {
    public String yxOpenId;
    public String yxThirdToken;
    public long yxAccountId;
    public String yxRegisterCode;
    public String yxRegisterType;
    public String channelSize;
}
