package veldatia.sal.picture;

import java.util.List;

import veldatia.sal.IModule;

/**
 * 图像
 * 设置或获取图像模式
 */
public interface IPicture extends IModule {
    /**
     * 设置图像
     *
     * @param mode 参考的类型：{@link CCPictureMode#CC_PICTURE_MODE_AI} etc
     */
    int setPictureMode(CCPictureMode mode);

    /**
     * 是否设置成功
     *
     * @return true or false
     */
    boolean isSetPictureMode();

    /**
     * 获取用户当前的图像模式
     */
    CCPictureMode getCurPictureMode();

    /**
     * 获取可用的图像模式
     *
     * @return 列表
     */
    List<CCPictureMode> getPictureModeList();
}
