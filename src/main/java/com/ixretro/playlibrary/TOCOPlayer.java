/*
 * Wraps the native TOCO_Player library for camera devices. Wi-Fi provisioning runs in Java over
 * SocketUtil, while playback, intercom, recording, configuration and user sharing forward to
 * private native methods that take the long handle returned by TOCO_CreatePlayer. The AP flow
 * connects, sends one JSON object and reads a reply, all in a single call. The QR flow needs three
 * calls in order: TOCO_QRCode_GetCode, then TOOC_QRCode_WaitingForConnect to open the device
 * socket, then TOCO_QRCode_SetWifiConfig to send over that open socket. Enum ordinals are passed
 * on as integer codes, so enum order is part of the format.
 */
package com.ixretro.playlibrary;

import android.os.SystemClock;
import android.util.Log;

import com.ixretro.playlibrary.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 播放管理类
 */
public class TOCOPlayer {
    private static final String TAG = "TOCOPlayer";

    //设备配置项类型
    public enum DEVICETYPE {
        /**
         * Order fixes the codes, because TOCO_GetConfig sends ordinal(): DeviceType_sw_ver is 0,
         * DeviceType_low_battery is 5, and DeviceType_sd_format, listed after DeviceType_max, is
         * 29. Inserting or moving a constant shifts every later code.
         */
        DeviceType_sw_ver,
        DeviceType_mcu_ver,
        DeviceType_mac,
        DeviceType_upg_ver,
        DeviceType_tz,
        DeviceType_low_battery,
        DeviceType_low_power_mode,
        DeviceType_sd_total,
        DeviceType_sd_used,
        DeviceType_rec_on,
        DeviceType_led_on,
        DeviceType_pir_on,
        DeviceType_light_sensitivity,
        DeviceType_ring_volume,
        DeviceType_intercom_volume,
        DeviceType_scene,
        DeviceType_log_save,
        DeviceType_client,
        DeviceType_rec_state,
        DeviceType_sd_state,
        DeviceType_utn_open,
        DeviceType_anti_freq,
        DeviceType_wifi_strenth,
        DeviceType_FUNC_FLAG,
        DeviceType_device_mode,
        DeviceType_sub_chan,
        DeviceType_log_level,
        DeviceType_photo_flip,
        DeviceType_max,
        DeviceType_sd_format,
    }

    //设备语言类型
    public enum DEV_LANG_TYPE {
        /**
         * Sent as ordinal(), so simplified Chinese is 0, traditional Chinese 1 and English 2. The
         * value goes in the "lang" JSON field of TOCO_SetWifiConfig and the l= field of the QR
         * string.
         */
        DEV_LANG_CN_SIM,    //中文简体
        DEVICE_LANG_CN_TRAN, //中文繁体
        DEVICE_LANG_EN,     //英文
    }

    //设备电池状态类型
    public enum DEV_Battery_Status {
        /**
         * convertLowBattery writes these ordinals into its status field, from 0 for
         * DEV_BATTERY_UNKNOW to 5 for DEV_BATTERY_WIRE, so the order of the constants is
         * significant.
         */
        DEV_BATTERY_UNKNOW,		//未知状态(设备不支持获取电池电量)
        DEV_BATTERY_NORMAL, 	//电池未充电 电量正常
        DEV_BATTERY_LOW,	 	//电池未充电 电量低
        DEV_BATTERY_CHARGING, 	//电池正在充电
        DEV_BATTERY_CHARGED,	//电池充电完成
        DEV_BATTERY_WIRE, 		//市电供电
    }

    public enum P2P_OPERA_FLAG {
        P2P_FLAG_NONE,
        P2P_FLAG_CONN_PRE_EXIT
    }

    //画面翻转角度
    public enum DEVICEFLIPANGLE {
        TSDeviceFlip_0,
        TSDeviceFlip_90,
        TSDeviceFlip_180,
        TSDeviceFlip_360
    }

    static {
        // Runs once when the class is first loaded. A load failure is only logged, so the class
        // still initializes and each later native call throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("TOCO_Player");
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "!!!!! loadLibrary(TOCO_Player), Error:" + e.getMessage());
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //WIFI
    ///////////////////////////////////////////////////////////////////////////
    /**
     * 获取SDK的版本信息
     */
    public static String TOCO_GetSDKVersion() {
        return getSDKVersion();
    }

    /**
     * 扫描连接设备的wifi列表信息
     * @param wifiList  存放Wifi列表数据的缓冲区
     * @return 0表示搜索成功；-1表示失败
     */
    public static int TOCO_GetWifiList(byte[] wifiList){
        // Each call blocks its thread for at least this one second plus the socket time.
        SystemClock.sleep(1000);
        // Of the values socketConn(false) returns, only 3 sends the request. The values -1 and 2,
        // and any other value, all end at the close below and return -1.
        int socketState = SocketUtil.socketConn(false);

        if (socketState != -1){
            if (socketState == 2){
                SocketUtil.socketClose();
            } else if (socketState == 3){
                // Success needs both the send and a non-null reply; either failing falls through
                // to the close.
                if (SocketUtil.socketSent("##Get_wifi_list")){
                    // Asks for 64*1024+1024 = 66560 bytes. The reply's default-charset bytes
                    // (UTF-8 on Android) are copied into wifiList from index 0, so wifiList must
                    // be at least that long or arraycopy throws. Bytes past the reply keep their
                    // old values.
                    String resultStr = SocketUtil.socketReceive(64 * 1024 + 1024);
                    if (resultStr != null){
                        byte[] receiveData = resultStr.getBytes();
                        System.arraycopy(receiveData, 0, wifiList, 0, receiveData.length);
                        // The success path returns without closing the socket; only the failure
                        // path reaches socketClose in this method.
                        return 0;
                    }
                }
            }
        }
        SocketUtil.socketClose();
        return -1;
    }

    /**
     * Wifi连接方式(AP直连连接，需要传输的具体信息)
     */
    public static int TOCO_SetWifiConfig(String wifiSSID, String wifiPassword, String adminPwd, String uuid, String tz, DEV_LANG_TYPE languageType, byte[] result){
        SystemClock.sleep(1000);
        // Unlike TOCO_GetWifiList, only -1 counts as failure here, and this path returns without
        // closing the socket. Every other result goes on to send.
        int ret = SocketUtil.socketConn(true);
        if (ret == -1) {
            return ret;
        }

        // HashMap keeps no key order, so the JSON field order is unspecified. lang carries the
        // DEV_LANG_TYPE ordinal; for example, DEVICE_LANG_EN becomes 2.
        HashMap<String, Object> bindMap = new HashMap<>();
        bindMap.put("ssid", wifiSSID);
        bindMap.put("pwd", wifiPassword);

        bindMap.put("admin_pwd", adminPwd);
        bindMap.put("uuid", uuid);
        bindMap.put("tz", tz);
        bindMap.put("lang", languageType.ordinal());

        JSONObject jsonObject = new JSONObject(bindMap);
        String initStr = jsonObject.toString().trim();
        // Logs only uuid and tz, leaving the SSID and both passwords out of the log.
        LogUtil.LOGI(TAG, "initStr : uuid=" + uuid + " , tz=" + tz);

        boolean isSuccess = SocketUtil.socketSent(initStr);
        if(isSuccess){
            // Passes 512 as the receive size and copies the reply into result from index 0, so
            // result must hold all the reply bytes. The success path and the failure path both
            // close the socket, so each call that gets past the connect is one complete exchange.
            String resultStr = SocketUtil.socketReceive(512);
            if(resultStr != null){
                byte[] receiveData = resultStr.getBytes();
                System.arraycopy(receiveData, 0, result, 0, receiveData.length);
                SocketUtil.socketClose();
                return 0;
            }
        }
        SocketUtil.socketClose();
        return -1;
    }

    /**
     * Wifi连接方式(AP直连连接，停止)
     */
    public static void TOCO_WifiConfig_StopWaiting() {
        // Only closes the SocketUtil socket that the AP-flow methods use.
        SocketUtil.socketClose();
    }

    /**
     * 二维码连接方式(二维码连接，得到二维码字符串)
     */
    public static String TOCO_QRCode_GetCode(String mSSID, String mPWD, String mUUID, DEV_LANG_TYPE mLangType,
                              String mTimeZone){
        // Joins the fields without encoding. SSID "home", password "pw", uuid "u1", DEVICE_LANG_EN
        // and tz "8" give "s=home&p=pw&u=u1&l=2&t=8". A value containing & or = is inserted as is.
        // The same uuid must later be passed to TOOC_QRCode_WaitingForConnect.
        String qrCode = "s="+mSSID+"&p="+mPWD+"&u="+mUUID+"&l="+mLangType.ordinal()+"&t="+mTimeZone;
        // The logged copy omits the s= and p= parts.
        LogUtil.LOGI(TAG, " qrCode : u="+mUUID+"&l="+mLangType.ordinal()+"&t="+mTimeZone);
        return qrCode;
    }

    /**
     * Wifi连接方式(二维码连接，等待扫描连接)
     */
    public static int TOOC_QRCode_WaitingForConnect(String mUUID){
        String receiveStr = null;
        int ret = -1;

        // Opens the multicast socket before the clock starts. The loop then keeps receiving until
        // a device with the matching uuid accepts a connection, or until 60000 ms have passed
        // since this point.
        SocketUtil.multicastSocketConnect();
        long startTime = System.currentTimeMillis();
        do {
            receiveStr = SocketUtil.multicastSocketReceive();
            if(null != receiveStr){
                // 组播内容格式：i=<ip>&p=<port>&u=<uuid>
                String uuidStr = receiveStr.substring(receiveStr.indexOf("&u=")+3);
                if(uuidStr.contains("&")){
                    uuidStr = uuidStr.substring(0,uuidStr.indexOf("&"));
                }

                if(uuidStr.equals(mUUID)){
                    // The ip lies between i= and &p=, and the port between &p= and &u=, so this
                    // parsing needs p to come before u. "i=H&p=8000&u=abc" gives ip "H" and port
                    // 8000. A non-numeric port makes parseInt throw NumberFormatException out of
                    // the method.
                    String ipStr = receiveStr.substring(receiveStr.indexOf("i=")+2,receiveStr.indexOf("&p="));
                    String portStr = receiveStr.substring(receiveStr.indexOf("&p=")+3,receiveStr.indexOf("&u="));
                    int port = Integer.parseInt(portStr);
                    // Passes 10000 as the timeout argument. On 0 the loop stops and the socket
                    // stays open for TOCO_QRCode_SetWifiConfig. Any other result keeps the loop
                    // listening and is what gets returned if time runs out. If no uuid ever
                    // matches, ret stays -1.
                    ret = SocketUtil.socketConn(ipStr, port, 10000);
                    if(ret == 0) {
                        break;
                    }
                }
            }
        } while(System.currentTimeMillis() - startTime < 60000);
        LogUtil.LOGI(TAG, "QRCode Receive result : "+receiveStr + " , mUUID : "+mUUID);
        // Only the multicast socket is closed here; a unicast connection made above stays open.
        SocketUtil.multicastSocketClose();

        return ret;
    }

    /**
     * Wifi连接方式(二维码连接，发送相关信息给设备)
     */
    public static int TOCO_QRCode_SetWifiConfig(String adminPwd, String uuid, String tz, byte[] resultData){
        // Sends only admin_pwd, uuid and tz and makes no connection of its own, so it relies on
        // the socket opened by TOOC_QRCode_WaitingForConnect. The SSID and password travel in the
        // QR string instead.
        HashMap<String, Object> bindMap = new HashMap<>();
        bindMap.put("admin_pwd", adminPwd);
        bindMap.put("uuid", uuid);
        bindMap.put("tz", tz);

        JSONObject jsonObject = new JSONObject(bindMap);
        String initStr = jsonObject.toString().trim();

        boolean isSuccess = SocketUtil.socketSent(initStr);
        if(isSuccess){
            String resultStr = SocketUtil.socketReceive(512);
            LogUtil.LOGE(TAG, "resultStr : " + resultStr);
            // Success needs a sent request, a non-null reply and a non-null resultData, so a null
            // resultData yields -1 even when the device replied. Every exit runs
            // TOCO_QRCode_StopWaiting, closing both sockets, so one call ends the QR flow.
            if(resultStr != null && resultData != null){
                byte[] receiveData = resultStr.getBytes();
                System.arraycopy(receiveData, 0, resultData, 0, receiveData.length);
                TOCO_QRCode_StopWaiting();
                return 0;
            }
        }

        TOCO_QRCode_StopWaiting();
        return -1;
    }

    /**
     * Wifi连接方式(二维码连接，停止连接)
     */
    public static void TOCO_QRCode_StopWaiting(){
        // Closes both sockets the QR flow may hold, whether it stopped while listening for
        // multicast or after connecting.
        SocketUtil.multicastSocketClose();
        SocketUtil.socketClose();
    }


    ///////////////////////////////////////////////////////////////////////////
    // 播放相关
    ///////////////////////////////////////////////////////
    /**
     * C端初始化播放控件
     * @return 播放控件句柄
     */
    public static long TOCO_CreatePlayer(Object surface){
        // Returns the handle that the player, recording, config and user calls below take as
        // playHandle.
        return createPlayer(surface);
    }

    /**
     * C端释放播放控件
     * @param playHandle 播放控件句柄
     * @return 0表示成功；-1表示失败
     */
    public static int TOCO_DestroyPlayer(long playHandle){
        return destroyPlayer(playHandle);
    }

    /**
     * 连接
     * @param did 设备序列号
     * @param user 登录用户名
     * @param pwd 登录密码
     * @param ip 设备的Ip地址
     * @param port 设备端口
     * @param model 播放模型
     */
    public static int TOCO_Connect(long playHandle, String did, String user, String pwd, String ip, String port, String model){
        return connect(playHandle, did, user, pwd, ip, port, model);
    }

    /**
     * 中断 重连
     * @param playHandle 播放控件句柄
     * @return 0表示成功；-1表示失败
     */
    public static int TOCO_ConnectBreak(long playHandle){
        return connectBreak(playHandle);
    }

    /**
     * 断开
     * @param playHandle 播放控件句柄
     */
    public static int TOCO_DisConnect(long playHandle){
        return disConnect(playHandle);
    }

    /**
     * 切换播放surface
     * @param playHandle 播放控件句柄
     * @param surfaceView 要播放的surfaceView控件
     */
    public static int TOCO_SetSurface(long playHandle, Object surfaceView){
        return setSurface(playHandle, surfaceView);
    }

    /**
     * (单路)开始播放视频
     * @param playHandle 播放控件句柄
     * @return 0表示成功；-1表示失败
     */
    public static int TOCO_StartPlay(long playHandle){
        return startPlay(playHandle);
    }

    /**
     * (单路)停止播放视频
     * @param playHandle 播放控件句柄
     * @return 0表示成功；-1表示失败
     */
    public static int TOCO_StopPlay(long playHandle){
        return stopPlay(playHandle);
    }

    /**
     * (单路)静音
     * @param playHandle 播放控件句柄
     * @param status 音频状态
     * @return 0表示成功；-1表示失败
     */
    public static int TOCO_Mute(long playHandle, int status){
        return mute(playHandle, status);
    }

    /**
     * (单路)开启对讲
     * @param playHandle 播放控件句柄
     * @return 0表示成功；-1表示失败
     */
    public static int TOCO_StartIntercome(long playHandle){
        return startIntercome(playHandle);
    }

    /**
     * (单路)推送对讲数据
     * @param playHandle 播放控件句柄
     * @param data 音频数据buffer
     * @param dataLen 推动数据length
     * @return 返回数据长度//返回长度<0表示操作失败,=0表示为有效数据
     */
    public static int TOCO_PutIntercomeData(long playHandle, byte[] data, int dataLen){
        return putIntercomeData(playHandle, data, dataLen);
    }

    /**
     * (单路)关闭对讲
     * @param playHandle 播放控件句柄
     * @return 0表示成功；-1表示失败
     */
    public static int TOCO_StopIntercome(long playHandle){
        return stopIntercome(playHandle);
    }

    /**
     * (单路)C端在本地保存录像
     * @param playHandle 播放控件句柄
     * @param fileFullName 文件完整路径 如：/tmp/12345654.mp4
     * @return 0表示成功；-1表示失败
     */
    public static int TOCO_StartLocalRecoder(long playHandle, String fileFullName){
        return startLocalRecoder(playHandle, fileFullName);
    }

    /**
     * (单路)结束本地录像
     * @param playHandle 播放控件句柄
     * @return 0表示成功；-1表示失败
     */
    public static int TOCO_StopLocalRecoder(long playHandle){
        return stopLocalRecoder(playHandle);
    }

    /**
     * (单路)C端调用截屏
     * @param playHandle 播放控件句柄
     * @return 返回截图数据    if null 表示截图出错
     */
    public static byte[] TOCO_Snap(long playHandle){
        return snap(playHandle);
    }

    /**
     * 自定义接口(获取所有配置信息)
     * 此处不解析 直接返回JsonData
     * @param playHandle 播放控件句柄
     * @param data 存放Json配置数据
     * @return 0表示成功；-1表示失败
     */
    public static int TOCO_GetAllConfigs(long playHandle, byte[] data){
        return getAllConfigs(playHandle, data);
    }

    /**
     * (单路)获取设备对应配置的状态值 于TOCO_SetConfig 配对使用
     * @param playHandle 播放控件句柄
     * @param deviceType 设备配置项类型
     * @return 0表示成功；-1表示失败
     */
    public static int TOCO_GetConfig(long playHandle, DEVICETYPE deviceType, byte[] buf){
        // The native side receives the enum's ordinal (see DEVICETYPE) and fills buf. For every
        // type except DeviceType_low_battery, buf is returned as filled.
        int ret = getConfig(playHandle, deviceType.ordinal(), buf);
        if(ret == 0 && deviceType == DEVICETYPE.DeviceType_low_battery){//是电池信息，需要转一下
            // Decodes the whole buffer with the default charset. trim() drops trailing NULs and
            // spaces (every char up to U+0020), so an unused zero-filled tail does not break JSON
            // parsing.
            String jsonStr = new String(buf, 0, buf.length).trim();
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // Expects {"low_battery":<int>}; for example, 65586 (0x10032) is rewritten as
                // {"status":1,"percent":50}. Only as many bytes as the new text are overwritten.
                // Any exception in parsing or copying turns a 0 result into -1.
                int lowBattery = jsonObject.getInt("low_battery");
                String newStr = convertLowBattery(lowBattery);
                byte[] saveData = newStr.getBytes();
                System.arraycopy(saveData, 0, buf, 0, saveData.length);
            } catch (Exception e) {
                e.printStackTrace();

                ret = -1;
                LogUtil.LOGE(TAG, " parse low_battery json error !");
            }
        }
        return ret;
    }

    /**
     * 转变电池标识
     * @param batValue 电池原始数据
     * @return Json格式数据
     */
    private static String convertLowBattery(int batValue){
        // The high 16 bits, by arithmetic shift, give the status and the low 16 bits the percent,
        // so 0x10032 splits into status 1 and percent 50.
        int status = (batValue >> 16);
        int percent = (0xFFFF & batValue);
        // With status 0, a percent from 1 to 9 is read as a code rather than a level. A percent of
        // 1 gives DEV_BATTERY_LOW (2), 2 gives DEV_BATTERY_CHARGING (3) and 3 gives
        // DEV_BATTERY_CHARGED (4). Values 4 to 9 match no case and keep status 0. Percent is
        // zeroed in all these cases.
        if(status == 0 && percent < 10 && percent > 0){
            switch (percent){
                case 0:
                    status = DEV_Battery_Status.DEV_BATTERY_NORMAL.ordinal();
                    break;
                case 1:
                    status = DEV_Battery_Status.DEV_BATTERY_LOW.ordinal();
                    break;
                case 2:
                    status = DEV_Battery_Status.DEV_BATTERY_CHARGING.ordinal();
                    break;
                case 3:
                    status = DEV_Battery_Status.DEV_BATTERY_CHARGED.ordinal();
                    break;
            }
            percent = 0;
        }

        // Built by concatenation, so an input of 2 gives {"status":3,"percent":0}, which
        // TOCO_GetConfig copies back into buf.
        String statusStr = "{\"status\":"+status+",\"percent\":"+percent+"}";
        LogUtil.LOGI(TAG, statusStr);
        return statusStr;
    }

    /**
     * (单路)设置对应的配置状态值
     * @param playHandle 播放控件句柄
     * @param configId 修改的配置项
     * @param value 修改配置项的值
     * @return 0表示成功；-1表示失败
     */
    public static int TOCO_SetConfig(long playHandle, String configId, int value){
        return setConfig(playHandle, configId, value);
    }

    /**
     * (单路)获取录像所有日期列表
     * @param playHandle 播放控件句柄
     * @param data 存放Json日期列表
     */
    public static int TOCO_GetRecDateList(long playHandle, byte[] data){
        return getRecDateList(playHandle, data);
    }

    /**
     * (单路)获取某天的录像文件列表
     * @param playHandle 播放控件句柄
     * @param date 日期
     * @param data 获取SDK内部的Json录像列表
     */
    public static int TOCO_GetRecDayList(long playHandle, String date, byte[] data){
        return getRecDayList(playHandle, date, data);
    }

    /**
     * (单路)播放录像文件
     * @param playHandle 播放控件句柄
     * @param filePath 录像文件的路径
     * @param fileName 录像文件名字
     */
    public static int TOCO_StartPlayRec(long playHandle, String filePath, String fileName){
        return startPlayRec(playHandle, filePath, fileName);
    }

    /**
     * (单路)暂停播放录相
     * @param playHandle 播放控件句柄
     */
    public static int TOCO_PausePlayRec(long playHandle){
        return pausePlayRec(playHandle);
    }

    /**
     * (单路)继续播放录像
     * @param playHandle 播放控件句柄
     */
    public static int TOCO_ReStartPlayRec(long playHandle){
        return reStartPlayRec(playHandle);
    }

    /**
     * (单路)seek播放录像
     * @param playHandle 播放控件句柄
     * @param seekTime 跳转的Seek值
     */
    public static int TOCO_SeekPlayRec(long playHandle, int seekTime){
        return seekPlayRec(playHandle, seekTime);
    }

    /**
     * (单路)停止播放录像
     * @param playHandle 播放控件句柄
     */
    public static int TOCO_StopPlayRec(long playHandle){
        return stopPlayRec(playHandle);
    }

    /**
     * (单路)获取视频的宽度
     * @param playHandle 播放控件句柄
     */
    public static int TOCO_GetVideoWidth(long playHandle){
        return getVideoWidth(playHandle);
    }

    /**
     * (单路)获取视频的高度
     * @param playHandle 播放控件句柄
     */
    public static int TOCO_GetVideoHeight(long playHandle){
        return getVideoHeight(playHandle);
    }

    /**
     * (单路)缩放
     * @param playHandle 播放控件句柄
     * @param width 控件宽度
     * @param height 控件高度
     * @param scale 比例
     */
    public static int TOCO_Scale(long playHandle, int x, int y, int width, int height, int scale){
        return scale(playHandle, x, y, width, height, scale);
    }

    /**
     * (单路)移动
     * @param playHandle 播放控件句柄
     * @param move 移动幅度
     */
    public static int TOCO_Move(long playHandle, int x, int y, int move){
        return move(playHandle, x, y, move);
    }

    /**
     * 设置流程退出标志
     * @param playHandle 播放控件句柄
     * @param eFlag 退出标志
     */
    public static int TOCO_SetExitFlag(long playHandle, int eFlag){
        return setExitFlag(playHandle, eFlag);
    }

    /**
     * (单路) 管理员登录
     * @param playHandle 播放控件句柄
     * @param password 登陆密码
     */
    public static int TOCO_AdminLogin(long playHandle, String password){
        return adminLogin(playHandle, password);
    }

    /**
     * (单路) 设备升级
     * @param playHandle 播放控件句柄
     */
    public static int TOCO_Upgrade(long playHandle){
        return upgrade(playHandle);
    }

    /**
     * (单路) 获取共享的用户列表
     * @param playHandle 播放控件句柄
     * @param userList 存放用户列表的缓冲区
     */
    public static int TOCO_GetUserList(long playHandle, byte[] userList){
        return getUserList(playHandle, userList);
    }

    /**
     * (单路) 删除用户
     * @param playHandle 播放控件句柄
     * @param userStr 删除的用户字符串
     */
    public static int TOCO_RemoveUsers(long playHandle, String userStr) {
        return removeUsers(playHandle, userStr);
    }

    /**
     * (单路) 获取共享字符串
     * @param playHandle 播放控件句柄
     * @param userName 用户名
     * @param passWord 密码,长度不超过16个字节
     * @param role 用户角色
     * @param expiryTime 有效期
     * @param outBuf 返回的字符串
     * @return -1111 表示长度超过限制；其他为SDK返回值
     */
    public static int TOCO_GetShareString(long playHandle, String userName, String passWord, int role, int expiryTime, byte[] outBuf) {
        //密码不超过16个字节
        if (passWord.toString().getBytes().length > 16) {
            // The limit counts encoded bytes in the default charset, not characters. With
            // Android's UTF-8 default, six Chinese characters are 18 bytes and get -1111 without
            // reaching native code, while 16 ASCII characters pass.
            return -1111;
        }

        return getShareString(playHandle, userName, passWord, role, expiryTime, outBuf);
    }

    /**
     * 解析 DID
     * @param did 设备Did
     */
    public static String TOCO_DecodeDid(String did){
        return decodeDid(did);
    }

    /**
     * 获取 旧配置广播IP
     */
    static String TOCO_GetDevOldConfigIP() {
        // These six getters are package-private, so only code in com.ixretro.playlibrary can read
        // the broadcast and multicast endpoints from the native library.
        return getDevOldConfigIP();
    }

    /**
     * 获取 旧配置广播Port
     */
    static int TOCO_GetDevOldConfigPort() {
        return getDevOldConfigPort();
    }

    /**
     * 获取 新配置广播IP
     */
    static String TOCO_GetDevNewConfigIP() {
        return getDevNewConfigIP();
    }

    /**
     * 获取 新配置广播Port
     */
    static int TOCO_GetDevNewConfigPort() {
        return getDevNewConfigPort();
    }

    /**
     * 获取 组播IP
     */
    static String TOCO_GetDevMulticastIP() {
        return getDevMulticastIP();
    }

    /**
     * 获取 组播Port
     */
    static int TOCO_GetDevMulticastPort() {
        return getDevMulticastPort();
    }

    ///////////////////////////////////////////////////////////////////////////
    //以下为相关Native方法
    ///////////////////////////////////////////////////////////////////////////

    private native static String getSDKVersion();
    /**
     * Each native here must keep its exact name and parameter types, since JNI binds it to a
     * library symbol by class, name and signature.
     */
    private native static long createPlayer(Object obj);
    private native static int destroyPlayer(long playHandle);
    /**
     * JNI tells the two connect overloads apart by their parameter lists; TOCO_Connect calls the
     * seven-argument one.
     */
    private native static int connect(long playHandle, String did, String userName, String pwd, String eseeId);
    private native static int connect(long playHandle, String did, String user, String pwd, String ip, String port, String model);
    private native static int connectBreak(long playHandle);
    private native static int disConnect(long playHandle);
    private native static int setSurface(long playHandle, Object surface);
    private native static int startPlay(long playHandle);
    private native static int stopPlay(long playHandle);
    private native static int mute(long playHandle, int status);
    private native static int startIntercome(long playHandle);
    private native static int putIntercomeData(long playHandle, byte[] data, int dataLen);
    private native static int stopIntercome(long playHandle);
    private native static int startLocalRecoder(long playHandle, String fileFullName);
    private native static int stopLocalRecoder(long playHandle);
    private native static byte[] snap(long playHandle);
    private native static int getAllConfigs(long playHandle, byte[] data);
    private native static int getConfig(long playHandle, int deviceType, byte[] buf);
    private native static int setConfig(long playHandle, String configId, int value);
    private native static int getRecDateList(long playHandle, byte[] data);
    private native static int getRecDayList(long playHandle, String date, byte[] data);
    private native static int startPlayRec(long playHandle, String filePath, String fileName);
    /**
     * These three are public, so callers can reach them directly as well as through the TOCO_
     * wrappers.
     */
    public native static int pausePlayRec(long playHandle);
    public native static int reStartPlayRec(long playHandle);
    public native static int seekPlayRec(long playHandle, int seekTime);
    private native static int stopPlayRec(long playHandle);
    private native static int getVideoWidth(long playHandle);
    private native static int getVideoHeight(long playHandle);
    private native static int scale(long playHandle, int x, int y, int width, int height, int scaleExtent);
    private native static int move(long playHandle, int x, int y, int moveExtent);
    private native static int setExitFlag(long playHandle, int eFlag);
    private native static int adminLogin(long playHandle, String password);
    private native static int upgrade(long playHandle);
    private native static int getUserList(long playHandle, byte[] userList);
    private native static int removeUsers(long playHandle, String userList);
    private native static int getShareString(long playHandle, String userName, String passWord, int role, int expiryTime, byte[] outBuf);
    private native static String decodeDid(String did);

    private native static String getDevOldConfigIP();
    private native static int getDevOldConfigPort();

    private native static String getDevNewConfigIP();
    private native static int getDevNewConfigPort();

    private native static String getDevMulticastIP();
    private native static int getDevMulticastPort();
}
