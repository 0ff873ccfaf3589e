/* Stand-in for the Kookong IR SDK (proprietary, no registry serves it; its data come from the Kookong cloud). */
package com.hzy.tvmao.interf;

/** The answer to one request to the Kookong cloud. */
public interface IRequestResult<T> {
    void onSuccess(String msg, T result);

    void onFail(Integer errorCode, String msg);
}
