/*
 * Receives IM messages from the SS channel and starts the smart home service. The JSON content of
 * each non-empty message becomes an SsePushBean, which is posted on EventBus as an SsePushEvent
 * and then forwarded by AiotService to its service model. If AiotService has not finished init,
 * the handling waits five seconds on an IO thread. A voice-devices-sync event also starts a device
 * list sync when an account is logged in.
 */
package com.sollera.aiotlib.service;

import com.alibaba.fastjson.JSON;
import com.sollera.aiotlib.AIOTLib;
import com.sollera.aiotlib.account.IAiotAccountManager;
import com.sollera.aiotlib.common.bean.SsePushBean;
import com.sollera.aiotlib.common.event.SsePushEvent;
import com.sollera.aiotlib.common.model.AiotAppData;
import com.sollera.aiotlib.common.util.EmptyUtils;
import com.sollera.aiotlib.common.util.LogUtil;
import com.sollera.aiotlib.common.util.ThreadManager;
import com.sollera.aiotlib.service.keep.KeepAliveHelperService;
import com.sollera.aiotlib.service.model.DeviceListSyncHelper;

import org.greenrobot.eventbus.EventBus;

import veldatia.channel.iot.ss.SSChannel;
import veldatia.channel.iot.ss.SSChannelClient;
import veldatia.channel.iot.ss.channel.im.IMMessage;

public class AIOTSSClientService extends SSChannelClient.SSChannelClientService {

    public AIOTSSClientService() {
        super("AIOTSSClientService");
    }

    @Override
    public void onCreate() {
        // After the superclass setup, the service is promoted to the foreground with id 101, while
        // AiotService uses 102.
        super.onCreate();
        //将push服务提升为前台服务
        KeepAliveHelperService.keep(this, 101);
    }

    @Override
    protected boolean handleIMMessage(IMMessage message, SSChannel ssChannel) {
        if (EmptyUtils.isEmpty(message) || EmptyUtils.isEmpty(message.getContent())) {
            return false;
        }

        LogUtil.androidLog("IOT-cloud push msg：" + message.getContent());

        //start AiotService
        AIOTLib.getDefault().startSmartHomeService();

        //处理cloud push
        if (AiotAppData.getInstance().isServiceInit()) {
            // The flag is only set at the very end of AiotService.init, after its models exist, so
            // a direct call here finds them built.
            handleSsePush(message);
        } else {
            //当服务没有启动时，线程等待延迟5秒再处理数据
            ThreadManager.getInstance().ioThread(new Runnable() {
                @Override
                public void run() {
                    handleSsePush(message);
                }
            }, 5 * 1000);
        }
        // Returns true for any message with content, including one whose JSON later parses to null
        // or carries no event.
        return true;
    }

    /**
     * Synchronized so that a direct run and a delayed run of this method never overlap.
     */
    private synchronized void handleSsePush(IMMessage message) {
        if (EmptyUtils.isNotEmpty(message.getContent())) {

            SsePushBean data = JSON.parseObject(message.getContent(), SsePushBean.class);
            if (data == null) {
                return;
            }

            // The id comes from the IM message itself, not from its JSON content.
            data.setId(message.getId());

            // The event is posted before the event-name check, so subscribers get every parsed
            // push, even one with a null event.
            sendSsePushEvent(data);
            if (data.getEvent() == null) {
                return;
            }
            switch (data.getEvent()) {
                case "voice-devices-sync":
                    if (IAiotAccountManager.INSTANCE.hasLogin()) {
                        DeviceListSyncHelper.deviceListForSync();
                    }
                    break;
            }
        }
    }


    private void sendSsePushEvent(SsePushBean ssePushBean) {
        SsePushEvent sseEvent = new SsePushEvent();
        sseEvent.setData(ssePushBean);
        EventBus.getDefault().post(sseEvent);
    }

}
