/*
 * Implements the same interface without behaviour. getServerNameList and getAllConfig return null.
 * The async lookup and the two registration methods have empty bodies, so no callback passed to
 * them is ever invoked.
 */
package com.selsarix.server.verification.api.core.impl;

import com.selsarix.server.verification.api.core.ServerVerificationApiCallback;
import com.selsarix.server.verification.api.core.ServerVerificationApiChangeCallback;
import com.selsarix.server.verification.api.core.ServerVerificationApiInterface;

import java.util.List;
import java.util.Map;

public class ServerVerificationApiAidlImpl implements ServerVerificationApiInterface {


    @Override
    public List<String> getServerNameList(String serverName) {
        return null;
    }

    @Override
    public void getServerNameListAsync(String serverName, ServerVerificationApiCallback callback) {

    }

    @Override
    public Map<String, List<String>> getAllConfig() {
        return null;
    }

    @Override
    public void addChangeCallback(ServerVerificationApiChangeCallback callback) {

    }

    @Override
    public void removeChangeCallback(ServerVerificationApiChangeCallback callback) {

    }
}
