package com.obbetia.framework.skysdk.plugins;

import android.content.Context;

/**
 * 插件基类
 * <p>
 * 描述: 插件基类. <br>
 */
public abstract class SkyPlugin {

    /**
     * 上下文
     */
    protected Context mContext = null;

    /**
     * 插件回调函数
     *
     * @param funName 函数名
     * @param param   参数
     * @return 返回执行结果
     */
    protected final SkyPluginParam callback(String funName, SkyPluginParam param) {
        // Valid only after init(Context, ISkyPlugin) has set the listener. Before that the
        // listener field is still null.
        return pluginListener.onPluginCallback(this, funName, param);
    }

    /**
     * Set only by init(Context, ISkyPlugin). SkyPluginManager passes itself here, so plugin
     * callbacks reach the manager's onPluginCallback.
     */
    private ISkyPlugin pluginListener = null;

    /**
     * 初始化函数, 由子类实现
     *
     * @throws SkyPluginException
     */
    protected abstract void init() throws SkyPluginException;

    /**
     * 初始化函数
     *
     * @param context  上下文
     * @param listener 监听
     * @throws SkyPluginException
     */
    public void init(Context context, ISkyPlugin listener) throws SkyPluginException {
        // The context and listener are stored before the subclass init() runs, so the subclass can
        // already use mContext and callback() inside it. A SkyPluginException from init()
        // propagates unchanged, and both fields stay set.
        try {
            this.mContext = context;
            this.pluginListener = listener;
            this.init();
        } catch (SkyPluginException e) {
            throw e;
        }
    }

    /**
     * 释放函数, 由子类实现
     *
     * @throws SkyPluginException
     */
    public abstract void release() throws SkyPluginException;

    /**
     * 获取插件版本号
     *
     * @return 版本号
     */
    public abstract int getVersion();

    /**
     * 获取插件名称
     *
     * @return 插件名称
     */
    public abstract String getName();

    /**
     * 设置插件的配置和属性,可参考和具体插件的文档来的使用
     *
     * @param key   键
     * @param value 值
     * @return 返回设置结果
     * @throws SkyPluginException
     */
    public abstract SkyPluginParam setConfig(String key, SkyPluginParam value)
            throws SkyPluginException;

    /**
     * 获取插件的配置和属性
     *
     * @param key      键
     * @param defvalue 默认值
     * @return 返回配置结果
     * @throws SkyPluginException
     */
    public abstract SkyPluginParam getConfig(String key, SkyPluginParam defvalue)
            throws SkyPluginException;

    /**
     * ISkyPlugin 回调接口
     * <p>描述: ISkyPlugin 回调接口. <br>
     */
    public interface ISkyPlugin {

        /**
         * ISkyPlugin 回调函数
         *
         * @param plugin   回调插件
         * @param function 回调接口名字
         * @param param    参数
         * @return 返回执行结果
         */
        public SkyPluginParam onPluginCallback(SkyPlugin plugin, String function, SkyPluginParam param);
    }
}
