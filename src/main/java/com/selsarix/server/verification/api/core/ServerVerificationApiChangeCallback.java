/*
 * Called after a provider change has reloaded the cached configuration.
 */
package com.selsarix.server.verification.api.core;

public interface ServerVerificationApiChangeCallback {
    void onServerConfigChanged();
}
