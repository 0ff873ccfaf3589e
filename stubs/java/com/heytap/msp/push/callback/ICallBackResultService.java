/* Stand-in for the OPPO (Heytap) push SDK (no public registry serves it; the push service is OPPO's). */
package com.heytap.msp.push.callback;

/** Results of the push service's calls; code 0 is success. */
public interface ICallBackResultService {
    void onRegister(int code, String registerId);

    void onUnRegister(int code);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);

    void onSetPushTime(int code, String result);
}
