package veldatia.sal.hardware;

import veldatia.sal.IModule;

/**
 * OLED fix states run from -1 to 2. getOledScreenFixState returns one of them, and -1 means
 * blanking has not started.
 */
public interface IScreen extends IModule {
    /**
     * OLED 整点消隐卡屏的触发状态，未开始
     */
    public static final int OLED_FIX_STATE_NULL = -1;

    /**
     * OLED 开始进行消隐切图的进行中
     */
    public static final int OLED_FIX_STATE_START = 0;

    /**
     * OLED 正在整点消隐动作，消隐结束后，屏幕保持熄灭状态
     */
    public static final int OLED_FIX_STATE_EXIT_WITH_SCREEN_OFF = 1;

    /**
     * OLED 正在整点消隐动作，消隐结束后，屏幕保持点亮状态
     */
    public static final int OLED_FIX_STATE_EXIT_WITH_SCREEN_ON = 2;

    //航显AOD
    boolean isAodTv();

    /**
     * BaseScreen throws from each of these capability queries instead of answering false.
     */
    boolean isTouchTv();
    boolean is4K();

    /***
     * 判断是否是OLED机型
     *
     * @return
     */
    boolean isOLED();

    /***
     * 判断是否支持屏幕旋转
     * @return
     */
    boolean isRotateScreen();

    /***
     * 如果支持屏幕旋转，开始旋转
     */
    void startRotateScreen();

    /***
     *获取屏幕尺寸
     * @return
     */
    String getPanelSize();

    /***
     * OLED 设备整点消隐卡屏，伪息屏状态
     *
     * @return {@link #OLED_FIX_STATE_NULL}
     * {@link #OLED_FIX_STATE_START}
     * {@link #OLED_FIX_STATE_EXIT_WITH_SCREEN_OFF}
     * {@link #OLED_FIX_STATE_EXIT_WITH_SCREEN_ON}
     */
    int getOledScreenFixState();
}
