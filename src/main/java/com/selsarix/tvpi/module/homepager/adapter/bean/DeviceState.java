package com.selsarix.tvpi.module.homepager.adapter.bean;

/**
 * What the home header shows of the TV: none bound, offline, no network, in AI standby, or online
 * with its picture.
 */
public enum DeviceState {
    STATE_NO_ADD_DEVICE,
    STATE_OFFLINE,
    STATE_NO_INTERNET,
    STATE_AI_STANDBY,
    STATE_ONLINE_IMAGE
}
