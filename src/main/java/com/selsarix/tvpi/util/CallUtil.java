/*
 * Sends a form POST to the contacts/miss_call path under the repository base URL, carrying the
 * access token and the friend's account id, and hands the request to a RepositoryCall with a
 * default callback. The caller gets no outcome back.
 */
package com.selsarix.tvpi.util;

import com.selsarix.smartscreen.repository.RepositoryCall;
import com.selsarix.smartscreen.repository.callback.RepositoryCallback;
import com.selsarix.smartscreen.repository.utils.RepositoryKit;

import okhttp3.FormBody;
import okhttp3.Request;

public class CallUtil {

    /**
     * Tells the contacts server that this friend missed a call.
     */
    public static void uploadMissCallNum(String accessToken, String friendYxAccountId) {
        // A null token is sent as an empty string, while the friend account id is added as given.
        FormBody form = new FormBody.Builder().add("token", accessToken == null ? "" : accessToken)
                .add("friendYxAccountId", friendYxAccountId).build();
        Request request = new Request.Builder().url(RepositoryKit.getBaseUrl() + "contacts/miss_call").post(form).build();
        new RepositoryCall<Void>(request, Void.class).setCallback(new RepositoryCallback.Default<>());
    }
}
