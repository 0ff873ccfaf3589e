package com.elraro.user.api.user;

import java.util.Map;

/**
 * Account operations that callers use the same way over either the content provider or IPC.
 */
public interface UserApi {
    
    void loginByType(byte[] thirdAccountInfo);

    boolean loginByToken(String token);

    String getToken(String type);

    boolean hasLogin();

    Map<String, Object> getAccoutInfo();

    String getSession();

    boolean isPublicAddress();

    void refreshAccountInfo();

    void logout();

}
