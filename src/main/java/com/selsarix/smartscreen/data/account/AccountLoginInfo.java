/*
 * Plain holder for login session fields; expiry is kept as a string.
 */
package com.selsarix.smartscreen.data.account;

public class AccountLoginInfo {

    public String access_token;
    public String expires_in;
    public String refresh_token;
    public String session_id;
}
