package veldatia.channel.iot.ss.server.data.log;

import java.io.Serializable;

/**
 * Plain Serializable holder; every field is public and set directly by callers, with nothing
 * validated here.
 */
public class CastData implements Serializable {
    //用户行为数据
    public long duration; //应用使用时长
    public long startTime; //应用开始使用时间
    public String uid; //操作源(手机端)
    public String content;//操作内容
    public String respont;//操作结果
    public String castType;//推送方式（ugc等）
    public String mobileType;//手机类型
    public String castPkg;//推送应用（ugc,乐家，酷喵等）/推送到的电视包名
    public String castClassName; //应用启动的类名
    public String appScreenURI; //应用启动页面详细地址
}
