package veldatia.sal.hardware;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import veldatia.sal.IModule;
import veldatia.sal.hardware.cameradata.ConnectCallBack;
import veldatia.sal.hardware.cameradata.IFaceInfoListener;
import veldatia.sal.hardware.cameradata.IHandInfoListener;

public interface ICamera extends IModule {

    int LEVEL_0 = 0;
    int LEVEL_1 = 1;
    int LEVEL_2 = 2;
    int LEVEL_3 = 3;
    int LEVEL_4 = 4;
    int LEVEL_5 = 5;
    int LEVEL_6 = 6;
    int LEVEL_7 = 7;
    int LEVEL_8 = 8;
    int LEVEL_9 = 9;
    int LEVEL_10 = 10;

    /**
     * SOURCE retention means the allowed set is only checked by lint at build time; any int still
     * reaches implementations at runtime.
     */
    @IntDef({
            // The set starts at LEVEL_1. LEVEL_0 is declared, but passing it to a @Degree
            // parameter is flagged.
            LEVEL_1,
            LEVEL_2,
            LEVEL_3,
            LEVEL_4,
            LEVEL_5,
            LEVEL_6,
            LEVEL_7,
            LEVEL_8,
            LEVEL_9,
            LEVEL_10
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface Degree {
    }

    /***
     * 是否是支持摄像头转动
     */
    boolean isSupportCameraTurn();

    /**
     * 设置摄像头角度
     * @param degree
     * @return
     */
    boolean setCameraDegree(@Degree int degree);

    /**
     * 获取摄像头角度
     * @return
     */
    @Degree int getCameraDegree();

    /**
     * 获取摄像头上电状态结果
     * @return 0：移动到默认位置；1：失败
     */
    int getCameraPowerState();

    /**
     * 返回是否支持PTZ功能
     *
     * @return
     */
    boolean isSupportPtzCamera();

    /***
     * PTZ摄像头控制接口
     * @param mode
     * @param level
     * @param offset
     * @param value
     * @return
     */
    int ptzCameraInterface(int mode, int level, int offset, int value);

    /**
     * 返回摄像头的可调整范围
     * {min,max}
     *
     * @return
     */
    int[] getPtzCameraLimit();

    /***
     * 1:冠捷摄像头
     * 2:骊宝摄像头
     * 3:u8摄像头
     * @return
     */
    int getCameraTurnType();

    /**
     * 设置摄像头角度
     * vDegree:高度角范围【-90，90】
     * hDegree:水平角范围【-120，120】
     * @return
     */
    boolean setCameraDegree(final int vDegree, final int hDegree);

    /***
     * 获取摄像头垂直角度(冠捷和骊宝)
     * -90(低)-90(高)
     * @return
     */
    int getCameraVDegree();

    /***
     * 获取水平角度(冠捷和骊宝)
     * -120(右)-120(左)
     * @return
     */
    int getCameraHDegree();

    /***
     * {
     * VDegreeMin, VDegreeMax, HDegreeMin, HDegreeMax ,A,B,C,D,E,F,turnBackZeroDegree
     * }
     * 冠捷的角度范围【V（-90～90）,H(-120~0),A,B,C,D,E,F】
     * 冠捷优化patch:A是0摄像头归零，B无人摄像头归零
     * 0-120,120-240,240-360
     * 骊宝6450
     * 角度范围【V（-65～90）,H(-120~120),0,0,0,0,0,0】
     * u8
     * 角度范围【V（-90～90）,H(0~360),0,0,0,0,0,0】，无人归零角度
     * turnBackZeroDegree u8有用
     * @return
     */
    int[] getCameraTurnLimit();

    /**
     * 是否支持人脸跟随
     * @return
     */
    boolean isSupportAutoFollow();

    /**
     * 是否支持使用手势控制焦点切换
     */
    boolean isSupportGestureFocusSwitch();

    /***
     * 开启跟随
     * @param mode 跟随模式，两种跟随模式，边轨模式(LIFTER)、旋转跟随(LIFTER_AND_ROTATE)
     * @return
     */
    boolean startFollowing(int mode, ConnectCallBack connectCallback);

    /***
     * 关闭跟随
     * @return
     */
    boolean closeFollowing();

    /***
     * 注册跟随状态监听
     * @param handInfoListener
     */
    void registerHandInfoListener(IHandInfoListener handInfoListener);

    /***
     * 注册人脸跟随状态监听
     * @param faceInfoListener
     */
    void registerFaceInfoListener(IFaceInfoListener faceInfoListener);

}
