/*
 * Unchecked exception thrown by the base modules for unimplemented calls; its message names the
 * method found at depth 3 of the current stack trace.
 */
package veldatia.sal.exception;

/**
 * 异常返回值：基础实现类只提供接口的空实现，默认没有返回值。
 * 平台厂商如果没有实现某个模块的接口，或者部分实现，
 * 会抛这个异常。
 */
public class SalNotImplementException extends RuntimeException {

    public SalNotImplementException() {
        super(Thread.currentThread().getStackTrace()[3].getMethodName() + " cause SalNotImplementException！！");
    }
}
