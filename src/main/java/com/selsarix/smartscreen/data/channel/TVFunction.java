package com.selsarix.smartscreen.data.channel;

import java.util.List;

public class TVFunction {

    /**
     * Keep the constant names as they stand, including getMediaSorce. Renaming one changes name()
     * and every value derived from it.
     */
    public enum TVFunctionEnum {
        RemoteKeyEvent,     /* 遥控器按键事件，如音量，返回，menu键等*/
        LaserTVEvent,	/* 软件点击事件*/
        Capture,	/* 截屏*/
        GetTVInfo,	/* 获取电视信息*/
        GetFunction,	/* 获取设备支持的功能列表*/
        GetSourceInfo,	/* 获取所有信号源信息*/
        SetSource,	/* 切换信号源*/
        PlayMedia,	/* 播放影视节目*/
        getMediaSorce,	/* 获取影视URL*/
        PlayLiveTV,	/* 播放直播节目*/
        Write,	/* 写入文件*/
        Read,	/* 读取文件*/
        GetAppList,	/**获取应用列表 */
        InstallApp,	/* 安装应用 */
        UninstallApp,	/* 卸载应用 */
        IsRotatable, /* 是否支持旋转*/
        SwitchRotation, /* 切换屏幕角度*/
        GetRotation, /* 获取屏幕角度*/
    }

    public  List<String> supportCmdList;

}
