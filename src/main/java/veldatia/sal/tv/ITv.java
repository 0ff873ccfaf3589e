package veldatia.sal.tv;

import android.content.Context;
import android.view.Surface;

import java.util.List;

import veldatia.sal.IModule;

/**
 * 機頂盒控制接口
 */
public interface ITv extends IModule {
    /**
     * BaseTv throws SalNotImplementException here, so only an overriding implementation can report
     * readiness.
     */
    boolean isReady();

    /**
     * 呼叫信號源選擇的DIALOG
     */
    void launchSignalChoose(Context context);

    /**
     * 获取信号源列表
     */
    List<CCSourceInfo> getSourceList();

    /**
     * 获取当前信号源
     */
    CCSourceInfo getCurrentSource();

    /**
     * 获取开机信号源
     */
    CCSourceInfo getBootSource();

    /**
     * 是否在搜索频道中
     */
    boolean isSearchingChannel();

    /**
     * 设置信号源
     *
     * @param srcInfo 源
     *
     * @return true成功，false失败
     */
    boolean switchSource(CCSourceInfo srcInfo);


    /**
     * 是否支持待机检测功能，true,支持，false,不支持
     */
    boolean isOfflineCheckSupported();

    /**
     * 是否可以设置窗口大小
     *
     * @return true可以，false不可以
     */
    boolean canSetWindowSize();

    /**
     * 播放信号源(或频道)
     *
     * @param srcInfo 源
     * @param pd      如果是DTV源，pd表示频道地址，播放该频道。
     * @param surface surface
     * @param left    left
     * @param top     top
     * @param right   right
     * @param bottom  bottom
     */
    void holdSource(CCSourceInfo srcInfo, CCChannel pd, Surface surface, float left,
                    float top, float right, float bottom);


    /**
     * 切换到指定频道
     */
    void switchChannel(CCChannelInfo ci);

    /**
     * 释放源
     *
     * @param srcInfo 源
     *
     * @return true成功，false失败
     */
    boolean releaseSource(CCSourceInfo srcInfo);

    /**
     * 获取ca卡信息
     */
    CCCaCardInfo getCaCardInfo();


    void setTvCallBack(ITvCallback cb);

    /**
     * Events from the TV side. The switch start and done pairs carry both the source being left
     * and the destination.
     */
    interface ITvCallback {
        /**
         * tv 当前信号源发生变化
         */
        void onSkyTvSignalChanged(CCSourceInfo srcInfo);

        /**
         * tv taskView重启
         */
        void onSkyTvRestart(CCSourceInfo srcInfo);

        /**
         * 信号源切换开始
         */
        void onSwitchSourceStart(CCSourceInfo src, CCSourceInfo dst);

        /**
         * 信号源切换结束
         */
        void onSwitchSourceDone(CCSourceInfo src, CCSourceInfo dst);


        /**
         * 切换频道开始
         */
        void onSwitchChannelStart(CCChannel channel);

        /**
         * 切换频道结束
         */
        void onSwitchChannelDone(CCChannel channel);

        /**
         * tv源图像被释放
         */
        void onSkyTvReleased(CCSourceInfo srcInfo);

        /**
         * sky hdmi 指定格式
         */
        void onSkyTvSignalFormatChanged(List<String> list);
    }

    /**
     * The only ITv query BaseTv answers without throwing. Check it before using the rest.
     */
    boolean hasTv();

    String getCurSignalResolution();
}
