/* Stand-in for the account (sign-in) service: signs in whatever mobile number it is sent, handing
 * back a token, serves that user's info (with its video-call account, numbered by the mobile's last
 * 8 digits) and drops the token on logout. */
package standin.server;

import java.util.HashMap;
import java.util.Map;

public class AccountServer extends StubServer {
    private final Map<String, String> tokens = new HashMap<>();
    private int nextToken = 1;

    /** The mobile number signed in with this token, or null. */
    public synchronized String userOf(String token) {
        return tokens.get(token);
    }

    @Override
    protected Object answer(Call call) {
        switch (call.path) {
            case "oauth/login": {
                String token = "token-" + nextToken++;
                tokens.put(token, call.get("mobile"));
                Map<String, String> login = new HashMap<>();
                login.put("access_token", token);
                login.put("refresh_token", "refresh-" + token);
                login.put("expires_in", "7200");
                login.put("session_id", "session-" + token);
                return ok(login);
            }
            case "user/info": {
                String mobile = tokens.get(call.get("access_token"));
                if (mobile == null) {
                    return envelope(401, "invalid token", null);
                }
                Map<String, Object> user = new HashMap<>();
                user.put("open_id", "open-" + mobile);
                user.put("mobile", mobile);
                user.put("nick_name", "user" + mobile.substring(Math.max(0, mobile.length() - 4)));
                user.put("gender", 0);
                String code = mobile.substring(Math.max(0, mobile.length() - 8));
                Map<String, Object> yunxin = new HashMap<>();
                yunxin.put("yxOpenId", "yx-" + mobile);
                yunxin.put("yxThirdToken", "yxtoken-" + mobile);
                yunxin.put("yxAccountId", Long.parseLong(code));
                yunxin.put("yxRegisterCode", code);
                yunxin.put("yxRegisterType", "mobile");
                user.put("yunxin", yunxin);
                return ok(user);
            }
            case "oauth/logout":
                return tokens.remove(call.get("access_token")) == null ? envelope(401, "invalid token", null) : ok(null);
            default:
                return null;
        }
    }
}
