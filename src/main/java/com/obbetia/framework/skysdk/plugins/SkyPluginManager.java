/*
 * Finds plugin files under the path from filepath(), loads each through its own DexClassLoader,
 * creates an instance of the class named by pluginClassName() as a SkyPlugin and initializes it
 * with this manager as its callback listener. load() runs the loading on a background thread and
 * loadSync() on the caller's thread; both go through loadProcess, which fills the shared plugin
 * list and sets bLoaded. release() releases the plugins on its own thread and is refused until a
 * load has completed. Subclasses get results through the onPlugin hooks, and the fields are
 * unsynchronized state shared between callers and these threads.
 */
package com.obbetia.framework.skysdk.plugins;

import android.content.Context;

import com.obbetia.framework.skysdk.logger.SkyLogger;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 插件管理
 * <p>
 * 描述: 插件管理基类. <br>
 */
public abstract class SkyPluginManager implements SkyPlugin.ISkyPlugin {
    private static final String TAG = "SkyPluginManager";

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public SkyPluginManager(Context context) {
        this.mContext = context;
    }

    /**
     * Holds the plugins whose init succeeded, in file order; it is emptied after a load failure
     * and after release.
     */
    private ArrayList<SkyPlugin> list = new ArrayList<SkyPlugin>();
    protected Context mContext = null;
    private Thread loadThread = null;
    /**
     * Set only when every plugin file has loaded; it gates release() and makes later load() calls
     * return at once.
     */
    private boolean bLoaded = false;
    private Thread releaseThread = null;

    /**
     * 插件加载路径
     *
     * @return 返回路径
     */
    protected abstract String filepath();

    /**
     * 获取插件的类名字
     *
     * @return 返回类名字
     */
    protected abstract String pluginClassName();

    /**
     * 获取dex的依赖库的路径
     *
     * @return 返回路径
     */
    protected String soPath() {
        return null;
    }

    /**
     * 同步加载
     *
     * @return 返回是否加载成功
     */
    public final boolean loadSync() {
        // Does not check bLoaded or loadThread, so calling it again loads the files again and
        // appends more instances to the list.
        return loadProcess();
    }

    /**
     * 异步加载
     *
     * @return 返回是否启动加载成功
     */
    public final boolean load() {
        // Also returns true when a load is running or done, so the result says nothing about
        // success; failures arrive through onPluginLoadedException.
        if (loadThread != null || bLoaded) {
            return true;
        }
        loadThread = new Thread(filepath() + " plugin loading thread") {
            @Override
            public void run() {
                loadProcess();
                // Cleared once loading ends, so after a failed load, with bLoaded still false,
                // load() can start again.
                loadThread = null;
            }

        };
        loadThread.start();
        return true;
    }

    /**
     * 加载过程
     *
     * @return 返回加载结果
     */
    private boolean loadProcess() {
        // The returned path is not kept; the call only creates a dex folder beside the plugin
        // path, while optimized output goes to the app's private dex directory from getDir.
        getDexDirPath();
        File dexOutputDir2 = mContext.getDir("dex", Context.MODE_PRIVATE);
        List<String> pluginsPath = getPlugins();
        SkyLogger.d(TAG, "pluginsPath size:" + pluginsPath.size());
        SkyLogger.d(TAG, "pluginsPath dexOutputDir:" + dexOutputDir2.getAbsoluteFile());
        SkyLogger.d(TAG, "pluginsPath soPath:" + soPath());
        for (int i = 0; i < pluginsPath.size(); i++) {
            String path = pluginsPath.get(i);
            // The app class loader is the parent, so classes in the plugin file resolve SkyPlugin
            // and its related types from the app.
            DexClassLoader dexLoader = new DexClassLoader(path, dexOutputDir2.getAbsolutePath(),
                    soPath(), mContext.getClassLoader());

            try {
                // newInstance needs an accessible no-argument constructor; a missing class, a
                // failed cast or an init exception all land in the catch below.
                SkyPlugin plugin = (SkyPlugin) dexLoader.loadClass(pluginClassName()).newInstance();
                // The plugin is added only after its init succeeds. The first failure releases the
                // plugins already loaded and stops the loop: later files are not loaded,
                // bLoaded stays false, and onPluginAllLoaded is not called.
                plugin.init(mContext, this);
                list.add(plugin);
            } catch (Exception e) {
                e.printStackTrace();
                for (SkyPlugin loaded : list) {
                    try {
                        loaded.release();
                    } catch (SkyPluginException re) {
                        onPluginReleasedException(loaded, re);
                        re.printStackTrace();
                    }
                }
                list.clear();
                onPluginLoadedException(path, e);
                return false;
            }
        }
        bLoaded = true;
        onPluginAllLoaded(list);
        return true;
    }

    /**
     * 获取插件
     *
     * @return 返回list表
     */
    private List<String> getPlugins() {
        ArrayList<String> pathList = new ArrayList<String>();
        File plugFile = new File(filepath());
        // A file path is used as is; for a folder each entry name is appended directly to
        // filepath(), so the path needs a trailing separator: "/p/" plus "x.dex" gives "/p/x.dex".
        // Subfolders are skipped.
        if (plugFile.isFile()) {// 表示为文件,而不是文件夹
            pathList.add(filepath());
        } else {
            String[] plugs = plugFile.list();
            String path = null;
            if (plugs != null) {
                for (String pathName : plugs) {
                    path = filepath() + pathName;
                    SkyLogger.d(TAG, "pluginsPath :" + path);
                    if (new File(path).isFile()) {
                        pathList.add(path);
                    }
                }
            }
        }
        return pathList;
    }

    /**
     * 获取Dex路径
     *
     * @return 返回路径
     */
    private String getDexDirPath() {
        String dexOutputDir;
        File path = new File(filepath());
        // A folder gets its dex folder inside, a file gets one beside it; mkdir makes only the
        // last level and its result is ignored.
        if (path.isDirectory()) {
            dexOutputDir = path.getAbsolutePath() + "/dex";
        } else {
            dexOutputDir = path.getParent() + "/dex";
        }
        path = new File(dexOutputDir);
        if (!path.exists()) {
            path.mkdir();
        }
        return dexOutputDir;
    }

    /**
     * 释放
     *
     * @return 返回是否成功
     */
    public final boolean release() {
        // Refused before a full load or while a release runs; true only means the release thread
        // was started.
        if (!bLoaded || releaseThread != null) {
            return false;
        }
        releaseThread = new Thread(filepath() + " plugin release thread") {
            @Override
            public void run() {
                for (SkyPlugin plugin : list) {
                    try {
                        plugin.release();
                    } catch (SkyPluginException e) {
                        onPluginReleasedException(plugin, e);
                        e.printStackTrace();
                    }
                }
                // State is reset before onPluginAllReleased runs on the release thread, so load()
                // can start again from within that hook.
                list.clear();
                bLoaded = false;
                releaseThread = null;
                onPluginAllReleased();
            }
        };
        releaseThread.start();
        return true;
    }

    /**
     * 插件是否准备好
     *
     * @return 返回结果
     */
    public abstract boolean ready();

    /**
     * 插件加载异常
     *
     * @param path 插件路径
     * @param e    异常输出
     */
    protected abstract void onPluginLoadedException(String path, Exception e);

    /**
     * 插件加载结束
     *
     * @param plugins 列表
     */
    protected abstract void onPluginAllLoaded(List<SkyPlugin> plugins);

    /**
     * 插件释放异常
     *
     * @param plugin 插件
     * @param e      异常输出
     */
    protected abstract void onPluginReleasedException(SkyPlugin plugin, SkyPluginException e);

    /**
     * 插件全部释放
     */
    protected abstract void onPluginAllReleased();
}
