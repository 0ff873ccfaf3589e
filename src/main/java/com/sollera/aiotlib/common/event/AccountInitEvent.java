package com.sollera.aiotlib.common.event;

/**
 * 账号信息初始化完成
 */
public class AccountInitEvent {
}
