package veldatia.sal.exception;

/**
 * 当前设备暂不支持该SAL功能
 */
public class SALNotSupportException extends Exception {
}
