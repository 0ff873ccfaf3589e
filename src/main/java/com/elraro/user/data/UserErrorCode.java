/*
 * Gathers the numeric codes that user account calls report on failure, as static int fields that
 * callers compare against returned codes. Each value is distinct, and most of them sit in the
 * five-digit 20xxx range.
 */
package com.elraro.user.data;

public class UserErrorCode {
    /**
     * This is the only 1xxxx value, so it stays apart from the account-specific codes below.
     */
    public static int SYSTEM_ERROR = 10001;

    public static int ACCOUNT_USERNAME_NOTFOUND = 20214;
    public static int ACCOUNT_PASSWORD_WRONG = 20293;
    public static int ACCOUNT_PASSWORD_SHORT = 20294;

    public static int ACCOUNT_MOBILE_DUPLICATE = 20209;
    public static int ACCOUNT_IP_FORBIDDEN = 20223;

    public static int ACCOUNT_PICTURE_CODE_ERROR = 20224;
    public static int ACCOUNT_PICTURE_CODE_NOT_MATCH = 20225;
    public static int ACCOUNT_MOBILE_FORMAT_WRONG = 20298;
    public static int ACCOUNT_NO_PASSWORD = 20301;

    public static int ACCOUNT_VALIDATE_CODE_ERROR = 20204;
    public static int ACCOUNT_VALIDATE_CODE_EXPIRED = 20205;

    public static int ACCOUNT_USER_FORMAT_WRONG = 20299;
    public static int ACCOUNT_EMAIL_FORMAT_WRONG = 20297;

    public static int ACCOUNT_NO_THIRD_ACCOUNT = 700001; // 该手机未与第三方账号绑定

    public static int AUTH_TOKEN_ILLEGAL = 20122;

    /**
     * This value has six digits, so it is a separate code from ACCOUNT_MOBILE_DUPLICATE (20209)
     * and not a variant of it.
     */
    public static int ACCOUNT_MOBILE_OCCUPY = 202091;

    public static int ACCOUNT_BIND_EXTERNAL_ID = 20562;

    public static int ACCOUNT_THIRD_TOKEN_INVALID = 300402;

    public static int ACCOUNT_FAIL_GET_THIRD_INFO = 20564;

    public static int ACCOUNT_FLAG_ILLEGAL = 20565;

    public static int EXTERNAL_ID_ALREADY_BIND = 20566;

}
