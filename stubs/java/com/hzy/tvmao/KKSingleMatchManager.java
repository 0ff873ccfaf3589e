/* Stand-in for the Kookong IR SDK (proprietary, no registry serves it; its data come from the Kookong cloud). */
package com.hzy.tvmao;

import com.hzy.tvmao.interf.ISingleMatchResult;
import com.kookong.app.data.RcTestRemoteKeyV3;

import java.util.List;

/** Matches a remote with key groups the Kookong cloud sends; without that cloud each step ends in onError. */
public class KKSingleMatchManager {
    public KKSingleMatchManager() {
    }

    public KKSingleMatchManager(boolean gzip) {
    }

    public void getMatchKey(int deviceType, String remoteIds, boolean accelerate, ISingleMatchResult result) {
        result.onError();
    }

    public void keyIsWorking(RcTestRemoteKeyV3 key, ISingleMatchResult result) {
        result.onError();
    }

    public void groupKeyNotWork(List<RcTestRemoteKeyV3> keys, ISingleMatchResult result) {
        result.onError();
    }
}
