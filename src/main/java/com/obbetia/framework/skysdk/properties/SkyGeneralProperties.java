/*
 * Builds a static string map of configuration once, while the class is initialized:
 * loadDefaultDirDef adds default directory entries based on a pcfg base path, then loadConfig
 * overlays name and value pairs from a general_config.xml chosen by the device's model and type
 * properties. The pcfg base is /factory/pcfg when that folder exists and /system/pcfg otherwise,
 * and that check is cached after its first run. The getters only read the map, so values never
 * change after class loading, and a key missing from both sources gives null, 0 or false.
 */
package com.obbetia.framework.skysdk.properties;

import android.text.TextUtils;
import android.util.Log;

import com.obbetia.framework.skysdk.android.SkySystemUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 描述: 配置系统的管理.可从pcfg目录下的general_config.xml中获取. <br>
 */
public class SkyGeneralProperties {
    private static final String TAG = "pcfg";

    /**
     * Lookups use toString, which for these constants is the constant name, so each constant
     * matches the XML entry or default of exactly that name; only the ten RO and RW directory
     * constants get defaults.
     */
    public static enum GeneralPropKey {
        /**
         * 读写数据区 data
         */
        RWDIR,
        /**
         * 只读共用区 system
         */
        ROPLATFORMPLUGINDIR,
        /**
         * 只读共用区 交叉平台存放插件dex的system
         */
        ROCROSSPLATFORMPLUGINDIR,
        /**
         * 临时数据区 ccos
         */
        RWTEMPDIR,
        /**
         * 只读共用区 system
         */
        RODBDIR,
        /**
         * 只读数据区 system
         */
        ROMENUDIR,
        /**
         * 只读数据区 system
         */
        ROCONFIGDIR,
        /**
         * 只读数据区 system
         */
        ROPRODUCTCONFIGDIR,
        /**
         * Defaults to the vendor library folder set in loadDefaultDirDef.
         */
        ROVENDORLIB,
        /**
         * 只读数据区 system
         */
        ROSETTINGMENU,

        /**
         * 后台线程数开关
         */
        @Deprecated
        BACK_TASK_THREADING,
        /**
         * 前台线程数开关
         */
        @Deprecated
        FORE_TASK_THREADING,
        /**
         * 是否支持下载到FLASH
         */
        @Deprecated
        ALLOW_DOWNLOAD_TO_FLASH,
        /**
         * 是否支持安装到FLASH
         */
        @Deprecated
        ALLOW_INSTALL_TO_FLASH,
        /**
         * 支持音频的后缀 "mp3,ape,flac,ogg"
         */
        AUDIO_SUFFIX,
        /**
         * 支持图片的后缀 "png,jpg,jpeg,bmp,gif"
         */
        PICTURE_SUFFIX,
        /**
         * 支持视频的后缀 "avi,mp4,rmvb"
         */
        VIDEO_SUFFIX,
        /**
         * 图片大小
         */
        @Deprecated
        IMAGE_CACHE_SIZE,
        /**
         * 是否支持多用户
         */
        @Deprecated
        MULTI_USERS,
        /**
         * 背景音乐是否支持
         */
        @Deprecated
        BACK_MUSIC_SUPPORT,
        /**
         * Epg Token
         */
        @Deprecated
        EPG_TOKEN,
        /**
         * 首页
         */
        HOMEPAGE,
        /**
         * 网络证书
         */
        @Deprecated
        NET_CERTIFICATION,
        /**
         * 当前服务器地址
         */
        CURRENT_SERVER,
        /**
         * 当前首页服务器地址
         */
        CURRENT_HOME_SERVER,

        /**
         * W3抓拍模块所用的服务器地址
         */
        @Deprecated
        CURRENT_AITV_SERVER,
        /**
         * Debug开关
         */
        @Deprecated
        DEBUG_MODE,
        /**
         * 地面数字电视节目是否使用SRT服务
         */
        @Deprecated
        SRT_DTV,
        /**
         * 是否支持无线热点
         */
        @Deprecated
        WIFI_HOTSPOT,
        /**
         * 信号源列表,格式为：HDMI1,HDMI2,COMPONENT,VGA,...HDMIx,...
         */
        SOURCE_LIST,
        /**
         * 最大图片大小
         */
        BITMAP_DECODE_MAX_SIZE,
        /**
         * 底部标签栏显示的数量
         */
        BROWSER_LABEL_COUNT,
        /**
         * 第三方浏览器
         */
        @Deprecated
        LONG_MENU_SHOW_HOME,
        /**
         * 团建图标支持不
         */
        @Deprecated
        SHOW_OBBETIA_APP_STORE,
        /**
         * 当前 Push 服务器地址
         */
        CURRENT_PUSH_SERVER,
        /**
         * 当前 趋势 服务器地址
         */
        CURRENT_TC_SERVER,
        /**
         * 当前 商城 服务器地址
         */
        CURRENT_PAY_SERVER,
        /**
         * 当前 passport 服务器地址
         */
        CURRENT_PASSPORT_SERVER,
        /**
         * 当前 日志 服务器地址
         */
        CURRENT_LOGGER_SERVER,
        /**
         * 当前 User 服务器地址
         */
        CURRENT_API_MEMBER_SERVER,
        /**
         * 当前 OTA 升级 服务器地址
         */
        CURRENT_UPGRADE_SERVER,
        /**
         * 平台性能
         */
        @Deprecated
        PLATFORM_PERFORMANCE,
        /**
         * 是否自定义屏幕
         */
        @Deprecated
        CUSTOM_MACHINE,

        /**
         * 是否支持/需要壁纸
         */
        @Deprecated
        NEED_SCREENSAVER,
        /**
         * 是否支持蓝牙遥控器
         */
        SUPPORT_BLE_REMOTE,
        /**
         * 蓝牙遥控器名字的前缀
         */
        BLE_RC_NAME_PREFIX,
        /**
         * 默认首页地址
         */
        DEFAULT_HOMEPAGE,
        /**
         * 面板类型，逗号分隔
         */
        PANEL,
        /**
         * 是否支持屏保
         */
        SUPPORT_SCREENSAVER,
        /**
         * 是否支持启动广告
         */
        BOOT_AD,
        /**
         * 是否支持newsubtitle
         */
        SUPPORT_NEW_SUBTITLE,
        /**
         * 是否支持samba_player
         */
        SUPPORT_SAMBA,
        /**
         * 是否支持图片预览
         */
        SUPPORT_PIC_PREVIEW,
        /**
         * 是否支持视频预览
         */
        SUPPORT_VIDEO_PREVIEW,
        /**
         * 是否支持手动多排序
         */
        SUPPORT_SORT_FUNCTION,
        /**
         * 是否支持音频播放模式（播放 总时长，倒计时）
         */
        SUPPORT_MUSIC_DUARTION,
        /**
         * 是否支持家庭网络功能
         */
        SUPPORT_HOME_NETWORK_FUNCTION,
        /**
         * 是否禁掉插拔U盘改变状态栏显示
         */
        PLUGSTATE_CHANGE_DISABLE,
        /**
         * 是否支持儿童模式切换
         */
        SUPPORT_CHILDMODE,
        /**
         * 视频播放设备服务器
         */
        CURRENT_DEVICE_SERVER,
        /**
         * 开机广告
         */

        CURRENT_AD_SERVER,
        /**
         * 默认浏览器网址
         */
        BROWSER_HOMEPAGE,
        /**
         * DVB TVInfo服务
         */
        CURRENT_TVINFO_SERVER,
        /**
         * 在EPG、信号源界面屏蔽小键盘
         */
        KEYPAD_NUMBER,
        /**
         * 新开机广告
         */
        SUPPORT_POWER_OFF_AD,
        /**
         * epg_api_url,指南影片信息服务器
         */
        GUIDE_MOVIE_INFO_SERVER,
        /**
         * 关机图片
         */
        SUPPORT_POWER_OFF_SCENE,
        /**
         * 是否支持杜比视界（HDR）
         */
        SUPPORT_DOLBY_VISION,
        /**
         * 是否支持全实蓝牙功能
         */
        SUPPORT_FULL_BT;
    }

    @Deprecated
    public static enum PLATFORM_PERFORMANCE {
        HIGHEST, HIGH, NORMAL, LOW, LOWEST
    }

    /**
     * Filled during static initialization, so the first use of the class reads system properties
     * and the config file.
     */
    private static HashMap<String, String> mPropertyKeys = loadConfig();

    /**
     * 构建一个默认目录配置的HashMap <br>
     * 再从pcfg目录下的general_config.xml读取配置,添加到HashMap当中.
     *
     * @return 返回该HashMap.
     */
    private static HashMap<String, String> loadConfig() {
        // Defaults go in first, so an XML entry with the same name replaces them.
        HashMap<String, String> cfgKeys = loadDefaultDirDef();
        String generalName = cfgKeys.get(GeneralPropKey.ROCONFIGDIR.toString());
        // The XML path is built apart from PCFG_PATH as base/model_type/config, without the
        // panel-size folders that initPcfgPath may add.
        String general_config_pathV6_0 = getGeneralConfigPathV6_0();
        loadGeneralConfigXml(cfgKeys, general_config_pathV6_0);

        return cfgKeys;
    }

    private static String getGeneralConfigPathV6_0() {
        Log.d(TAG, "getGeneralConfigPathV6_0() init general config path ");
        // Example: model A and type B on a device without /factory/pcfg give
        // /system/pcfg/A_B/config; if both properties are empty the folder is just "_".
        StringBuilder generalV6 = isFactoryConfigExist() ? new StringBuilder("/factory/pcfg/") : new StringBuilder("/system/pcfg/");

        String model = SkySystemProperties.getProperty("ro.base.skymodel");
        // The ro.base value wins, and the ro.build value is read only when it is empty.
        if (TextUtils.isEmpty(model)) {
            model = SkySystemProperties.getProperty("ro.build.skymodel");
        }
        String skytype = SkySystemProperties.getProperty("ro.base.skytype");
        if (TextUtils.isEmpty(skytype)) {
            skytype = SkySystemProperties.getProperty("ro.build.skytype");
        }
        generalV6.append(model).append("_").append(skytype).append("/config");

        String path = generalV6.toString();
        Log.d(TAG, "getGeneralConfigPathV6_0(),generalV6 = " + path);
        return path;
    }

    /**
     * 加载xml文件
     *
     * @param cfgKeys    资源文件
     * @param generalDir 配置文件的路径
     */
    private static void loadGeneralConfigXml(HashMap<String, String> cfgKeys, String generalDir) {
        String path;
        // Keeps a single separator: "/x/config" and "/x/config/" both lead to
        // "/x/config/general_config.xml".
        if (generalDir.endsWith(File.separator)) {
            path = generalDir + "general_config.xml";
        } else {
            path = generalDir + File.separator + "general_config.xml";
        }
        Log.d(TAG, "loadGeneralConfigXml from : " + path);
        // A missing file leaves only the defaults and reports no error.
        if (!new File(path).exists()) {
            return;
        }
        Document doc = SkyXmlHelper.createDocFromFile(path);
        // The root is the first top-level node that is neither text nor a comment; only its direct
        // children are read as entries.
        Node root = doc.getFirstChild();
        while (root != null &&
                (root.getNodeName().equals("#text") || root.getNodeName().equals("#comment"))) {
            root = root.getNextSibling();
        }
        if (root == null) {
            return;
        }

        NodeList propertyKeysNodes = root.getChildNodes();
        for (int i = 0; i < propertyKeysNodes.getLength(); i++) {
            Node n = propertyKeysNodes.item(i);
            if (n.getNodeName() == null) {
                continue;
            }
            if (n.getNodeName().equals("#text") || n.getNodeName().equals("#comment"))
                continue;
            // Only elements with "name" and "value" attributes are read. Later entries with the same name
            // replace earlier ones.
            if (n.getAttributes().getNamedItem("name") == null
                    || n.getAttributes().getNamedItem("value") == null) {
                continue;
            }

            if (cfgKeys == null) {
                continue;
            }
            // Values are stored untrimmed, so a value of " true" reads as false in
            // getBoolProperty.
            cfgKeys.put(n.getAttributes().getNamedItem("name").getNodeValue(), n.getAttributes().getNamedItem("value").getNodeValue());
        }
    }

    protected static HashMap<String, String> loadDefaultDirDef() {
        int internalStorageCount = 1;
        int externalStorageCount = 3;
        if (isFactoryConfigExist()) {
            // Standardized partitioning
            internalStorageCount = 1;
            externalStorageCount = 3;
        } else {
            // Customize partitioning
            internalStorageCount = 1;
            externalStorageCount = 2;
        }
        String rwDir;
        String platformPluginDir;
        String vendorpluginDir;
        String rwTempDir;
        String dbDir;
        String menuDir;
        String generalDir;
        String productDir;
        String libDir;
        String settingDir;
        HashMap<String, String> cfgDirs = new HashMap<>();

        // Must run first because the directory paths below are built on PCFG_PATH.
        initPcfgPath();
        // 虚拟化共有区路径
        rwDir = "/data/ccos";
        // 平台区插件路径
        platformPluginDir = "/system/plugins";

        // 交叉平台区插件路径
        vendorpluginDir = "/system/vendor/plugins";

        // 数据临时区路径
        rwTempDir = "/data/ccos";

        // DB路径
        dbDir = "/system/etc";

        // 菜单路径
        menuDir = PCFG_PATH + "/config";

        // 配置区路径
        generalDir = PCFG_PATH + "/config";
        libDir = "/system/vendor/lib";

        settingDir = PCFG_PATH + "/config";

        // 界面路径
        productDir = PCFG_PATH + "/config";
        // The literal keys match the GeneralPropKey names, so getProperty(GeneralPropKey.RWDIR)
        // finds them; the menu, config, product and setting entries all point at the same
        // PCFG_PATH/config folder.
        cfgDirs.put("RWDIR", rwDir);
        cfgDirs.put("ROPLATFORMPLUGINDIR", platformPluginDir);
        cfgDirs.put("ROCROSSPLATFORMPLUGINDIR", vendorpluginDir);
        cfgDirs.put("RWTEMPDIR", rwTempDir);
        cfgDirs.put("RODBDIR", dbDir);
        cfgDirs.put("ROMENUDIR", menuDir);
        cfgDirs.put("ROCONFIGDIR", generalDir);
        cfgDirs.put("ROPRODUCTCONFIGDIR", productDir);

        cfgDirs.put("ROVENDORLIB", libDir);
        cfgDirs.put("ROSETTINGMENU", settingDir);

        return cfgDirs;
    }

    private static String PCFG_PATH = null;

    /**
     * Has no initializer, so the value cached during loadConfig survives class initialization;
     * null means not checked yet.
     */
    private static Boolean isFactoryConfigExist;

    private static void initPcfgPath() {
        // The factory partition is used when /factory/pcfg exists.
        PCFG_PATH = "/system/pcfg";
        if (isFactoryConfigExist()) {
            PCFG_PATH = "/factory/pcfg";
        }
        // The flag is fixed at true, so the model and panel lookups below always run.
        boolean isSelsarixOSUpper5_5 = true;
        Log.d(TAG, "isSelsarixOSUpper5_5");

        boolean needInitPcfgPath = isSelsarixOSUpper5_5;
        Log.d(TAG, "need initPcfgPath");
        if (needInitPcfgPath) {
            String model = SkySystemProperties.getProperty("ro.base.skymodel");
            if (TextUtils.isEmpty(model)) {
                model = SkySystemProperties.getProperty("ro.build.skymodel");
            }
            String skytype = SkySystemProperties.getProperty("ro.base.skytype");
            if (TextUtils.isEmpty(skytype)) {
                skytype = SkySystemProperties.getProperty("ro.build.skytype");
            }

            if (isSelsarixOSUpper5_5) {
                // Example: base /system/pcfg, model A and type B give /system/pcfg/A_B, which is
                // used even if that folder does not exist, unlike the panel folders below.
                PCFG_PATH = PCFG_PATH + File.separator + model + "_" + skytype;
                Log.d(TAG, "isSelsarixOSUpper5_5, initialized PCFG_PATH to : " + PCFG_PATH);

                String panelSize = SkySystemUtil.getTvPanelSize();
                Log.d(TAG, "panelSize=" + panelSize);
                // Each deeper folder replaces the path only if it exists: with panel size 55 and
                // parameter p, A_B/55 is tried, then A_B/55_p, and the last one that exists wins;
                // the second is checked even when the first is missing.
                if (!TextUtils.isEmpty(panelSize)) {
                    String panelSizePath = PCFG_PATH + File.separator + panelSize;
                    if (new File(panelSizePath).exists()) {
                        PCFG_PATH = panelSizePath;
                    }

                    String panelParam = SkySystemProperties.getProperty("third.get.panel.param");
                    Log.d(TAG, "panel.param=" + panelParam);

                    String panelSizePathParam = panelSizePath + "_" + panelParam;
                    if (new File(panelSizePathParam).exists()) {
                        PCFG_PATH = panelSizePathParam;
                    }
                }
            }

            Log.d(TAG, "init PCFG_PATH is  :  " + PCFG_PATH);
        }

    }


    /**
     * Null for keys absent from both the defaults and the XML.
     */
    public static String getProperty(String key) {
        if (!mPropertyKeys.containsKey(key))
            return null;
        return mPropertyKeys.get(key);
    }

    /**
     * A missing key gives 0; a value that is not a plain decimal integer, including one with
     * spaces, makes Integer.parseInt throw NumberFormatException.
     */
    public static int getIntConfig(String key) {
        String value = getProperty(key);
        if (value == null) {
            return 0;
        }

        return Integer.parseInt(value);
    }

    /**
     * True only for the text "true" in any letter case; a missing key or any other text gives
     * false.
     */
    public static boolean getBoolProperty(String key) {
        String obj = getProperty(key);
        return Boolean.parseBoolean(obj);
    }

    /**
     * 获取公共配置的键值
     *
     * @param key 公共键值
     * @return 返回此键值对应的键值
     */
    public static String getProperty(GeneralPropKey key) {
        return getProperty(key.toString());
    }

    /**
     * 获取公共配置的所有键值
     *
     * @return 所有键值的列表
     */
    public static List<String> getPropertyList() {
        // A copy, so changing the list does not change the configuration.
        return new ArrayList<String>(mPropertyKeys.keySet());
    }

    /**
     * is factory partition config exist
     *
     * @return true : exist , and read factory config; false : not exist and read system partition config;
     */
    public static boolean isFactoryConfigExist() {
        // Checked once and cached, so a folder created later is not noticed; the log line is still
        // written on every call.
        if (isFactoryConfigExist == null) {
            isFactoryConfigExist = new File("/factory/pcfg").exists();
        }
        Log.d(TAG, "isFactoryConfigExist = " + isFactoryConfigExist);
        return isFactoryConfigExist;
    }

}
