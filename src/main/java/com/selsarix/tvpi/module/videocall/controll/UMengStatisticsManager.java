/*
 * Reports user actions on the contacts and call screens as analytics events. Each method builds a
 * new string map and passes it with a fixed event id to MobclickAgent.onEvent. The contact count
 * is the exception: it goes through ReportUtil.reportEventToThird and needs no Context. Most
 * events carry one key, often spelled the same as the event id, while the popup event carries two.
 */
package com.selsarix.tvpi.module.videocall.controll;

import android.content.Context;

import com.selsarix.tvpi.util.ReportUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UMengStatisticsManager {

    private static UMengStatisticsManager sInstance;


    /**
     * Private, so callers reach the shared instance through getInstance; the class holds no state.
     */
    private UMengStatisticsManager() {

    }

    public static UMengStatisticsManager getInstance() {
        if (sInstance == null) {
            synchronized (UMengStatisticsManager.class) {
                if (sInstance == null) {
                    sInstance = new UMengStatisticsManager();
                }
            }
        }
        return sInstance;
    }


    /**
     * 手动添加联系人的结果
     */
    public void addContactsResult(Context context, boolean isSuccess) {
        String resultString = "";
        // The boolean becomes the Chinese word for success or failure, and that word is the value
        // sent under manual_add_contacts_result.
        if (isSuccess) {
            resultString = "成功";
        } else {
            resultString = "失败";
        }
        Map<String, String> map = new HashMap<>();
        map.put("manual_add_contacts_result", resultString);
        MobclickAgent.onEvent(context, "manual_add_contact_result", map);
    }


    /**
     * 联系人详情界面button
     *
     * @param buttonName 按钮名称
     */
    public void contactsDetailViewClick(Context context, String buttonName) {
        Map<String, String> map = new HashMap<>();
        map.put("contact_details_button_click", buttonName);
        MobclickAgent.onEvent(context, "contact_details_button_click", map);
    }


    /**
     * 点击弹窗button
     *
     * @param popupName  弹窗的名称
     * @param buttonName 按钮名称
     */
    public void popupClick(Context context, String popupName, String buttonName) {
        Map<String, String> map = new HashMap<>();
        // Popup events are the only ones here with two parameters, so one event id covers every
        // pairing of popup and button.
        map.put("popup_name", popupName);
        map.put("button_name", buttonName);
        MobclickAgent.onEvent(context, "popup_button_click", map);
    }


    /**
     * 无联系人页面，点击添加联系人
     */
    public void AddContactsClick(Context context) {
        Map<String, String> map = new HashMap<>();
        // The button name is a fixed literal here, unlike the other click methods, which take it
        // as an argument.
        map.put("buttonName", "添加联系人");
        MobclickAgent.onEvent(context, "null_contact_button_click", map);
    }

    /**
     * 上报联系人列表人数
     */
    public void contactsListCounter(int listSize) {
        Map<String, String> map = new HashMap<>();
        // The count is sent as decimal text: 3 contacts become "3", and an empty list sends "0".
        map.put("contact_number", String.valueOf(listSize));
        ReportUtil.reportEventToThird("contact_number", map);
    }

    /**
     * 联系人界面，点击联系人button
     */
    public void contactsButtonClick(Context context, String buttonName) {
        Map<String, String> map = new HashMap<>();
        map.put("contact_button_click", buttonName);
        MobclickAgent.onEvent(context, "contact_button_click", map);
    }

    /**
     * 被叫等待接听的button
     */
    public void callWaitClick(Context context, String buttonName) {
        Map<String, String> map = new HashMap<>();
        map.put("answer_call_button_click", buttonName);
        MobclickAgent.onEvent(context, "answer_call_button_click", map);
    }


    /**
     * 通话中（视频）或呼叫中的button
     */
    public void callingButtonClick(Context context, boolean isVideo, String buttonName) {
        Map<String, String> map = new HashMap<>();
        // isVideo picks both the event id and the map key: false with button x sends
        // outbound_call_button_click, whose map holds that same key mapped to x.
        if (isVideo) {
            map.put("video_calling_button_click", buttonName);
            MobclickAgent.onEvent(context, "video_calling_button_click", map);
        } else {
            map.put("outbound_call_button_click", buttonName);
            MobclickAgent.onEvent(context, "outbound_call_button_click", map);
        }
    }

    /**
     * 接听通话请求的结果
     */
    public void answerCallResult(Context context, String resultString) {
        // resultString is sent as given; unlike addContactsResult, no boolean is mapped to text
        // here.
        Map<String, String> map = new HashMap<>();
        map.put("answer_call_result", resultString);
        MobclickAgent.onEvent(context, "answer_call_result", map);
    }

    /**
     * 主动通话请求的结果
     */
    public void callResult(Context context, String resultString) {
        Map<String, String> map = new HashMap<>();
        map.put("outbound_call_result", resultString);
        MobclickAgent.onEvent(context, "outbound_call_result", map);
    }

}
