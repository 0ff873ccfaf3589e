package com.sollera.aiotlib.common.event;

/**
 * 账号信息变更
 */
public class AccountChangeEvent {
}
