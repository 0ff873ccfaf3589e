package com.selsarix.smartscreen.data.videocall;

import java.io.Serializable;

/**
 * A contact of the video-call list. rlsFlag: 0 pending, 1 friend, 2 refused, 3 one-sided.
 */
public class ContactsResp implements Serializable {
    public String yxOpenId;
    public String yxRegisterCode;
    public String friendRemark;
    public String yxAvatar;
    public long friendYxAccountId;
    public long yxAccountId;
    public int rlsFlag;
    public String yxRegisterType;
    public String channelSize;
    public boolean isCheck;
    public boolean isSupportHomeCare;
}
