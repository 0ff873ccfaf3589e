/*
 * Asynchronous contract for getting a ccode string, optionally from a parameter map, handed to a
 * listener callback instead of returned.
 */
package veldatia.channel.iot.ccenter;

import java.util.Map;

public interface CCenterManger {
    void getCCodeString(CCenterListener mCCenterListener);

    void getCCodeString(Map<String, String> params, CCenterListener mCCenterListener);

    interface CCenterListener {

        void ccodeCallback(String ccode);
    }
}
