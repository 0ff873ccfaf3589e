/* Stand-in for the Kookong IR SDK (proprietary, no registry serves it; its data come from the Kookong cloud). */
package com.hzy.tvmao.interf;

import com.kookong.app.data.RcTestRemoteKeyV3;

import java.util.List;

/** The steps of matching a remote by testing its keys one group at a time. */
public interface ISingleMatchResult {
    void onNotMatchIR();

    void onNextGroupKey(List<RcTestRemoteKeyV3> keys);

    void onMatchedIR(String remoteId);

    void onError();
}
