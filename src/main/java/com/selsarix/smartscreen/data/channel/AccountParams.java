/*
 * Command set for account requests, with a single command to fetch an access token.
 */
package com.selsarix.smartscreen.data.channel;

public class AccountParams {

    public enum CMD {
        GET_ACCESS_TOKEN
    }

}
