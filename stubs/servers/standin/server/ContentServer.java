/* Stand-in for the content and contacts server: each account's video-call contacts (by token),
 * the video-call accounts that can be added by register code (and whose account each token is),
 * recommended movie lists and the TVs' signal sources. A contact added by scan (need) is a friend at
 * once; one added by number is a request from the token's account until agreed. */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selsarix.publib.network.util.SignCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentServer extends StubServer {
    public final Map<String, List<JsonObject>> contacts = new HashMap<>();
    public final Map<String, JsonObject> accounts = new HashMap<>();
    public final Map<String, String> owners = new HashMap<>();
    public final List<String> pushedToTv = new ArrayList<>();
    public final List<String> missedCalls = new ArrayList<>();
    public final Map<String, String> tvSources = new HashMap<>();
    public JsonArray recommendLists = new JsonArray();
    /* The movie home's categories, apps and film-review articles (an article and its films only
     * for a request signed with signKey), videos by tag, video details and live channels. */
    public JsonArray categories = new JsonArray();
    public JsonArray apps = new JsonArray();
    public JsonArray articles = new JsonArray();
    /** By tag id: that tag's videos. */
    public final Map<String, JsonArray> videoLists = new HashMap<>();
    /** By album id: the video's detail. */
    public final Map<String, JsonObject> videoDetails = new HashMap<>();
    /** By article id: the article and its films ("detail", "movies"). */
    public final Map<String, JsonObject> articleDetails = new HashMap<>();
    /** By signal source ("" for any): the live channels. */
    public final Map<String, JsonArray> liveChannels = new HashMap<>();
    /** By classify id: the store's apps of that classify. */
    public final Map<String, JsonArray> classifyApps = new HashMap<>();
    public String signKey = "";

    /** A video-call account others can add by its register code. */
    public synchronized JsonObject addAccount(String registerCode, long accountId, String openId, String type) {
        JsonObject account = new JsonObject();
        account.addProperty("yxRegisterCode", registerCode);
        account.addProperty("yxAccountId", accountId);
        account.addProperty("yxOpenId", openId);
        account.addProperty("yxRegisterType", type);
        accounts.put(registerCode, account);
        return account;
    }

    /** Puts the account with this register code in token's contacts with rlsFlag and remark; a TV's
     * channelSize and isSupportHomeCare, when its account has them, go with it. */
    public synchronized JsonObject addContact(String token, String registerCode, int rlsFlag, String remark) {
        JsonObject account = accounts.get(registerCode);
        JsonObject contact = new JsonObject();
        contact.addProperty("yxRegisterCode", registerCode);
        contact.addProperty("friendYxAccountId", account.get("yxAccountId").getAsLong());
        contact.addProperty("yxOpenId", account.get("yxOpenId").getAsString());
        contact.addProperty("yxRegisterType", account.get("yxRegisterType").getAsString());
        contact.addProperty("rlsFlag", rlsFlag);
        contact.addProperty("friendRemark", remark);
        for (String key : new String[]{"channelSize", "isSupportHomeCare"}) {
            if (account.has(key)) {
                contact.add(key, account.get(key));
            }
        }
        contacts.computeIfAbsent(token, t -> new ArrayList<>()).add(contact);
        return contact;
    }

    private JsonObject contact(Call call) {
        for (JsonObject contact : contacts.getOrDefault(call.get("token"), new ArrayList<>())) {
            if (contact.get("friendYxAccountId").getAsString().equals(call.get("friendYxAccountId"))) {
                return contact;
            }
        }
        return null;
    }

    @Override
    protected Object answer(Call call) {
        switch (call.path) {
            case "contacts/list":
                return ok(contacts.getOrDefault(call.get("token"), new ArrayList<>()));
            case "contacts/is_friend": {
                JsonObject contact = contact(call);
                return ok(contact != null && contact.get("rlsFlag").getAsInt() == 1);
            }
            case "contacts/add": {
                JsonObject account = accounts.get(call.get("yxRegisterCode"));
                if (account == null) {
                    return envelope(1, "用户不存在", null);
                }
                JsonObject contact = addContact(call.get("token"), call.get("yxRegisterCode"),
                        Boolean.parseBoolean(call.get("need")) ? 1 : 0, call.get("nick"));
                JsonObject owner = accounts.get(owners.get(call.get("token")));
                if (owner != null) {
                    contact.add("yxAccountId", owner.get("yxAccountId"));
                }
                return ok(account);
            }
            case "contacts/update":
            case "contacts/delete":
            case "contacts/agree": {
                JsonObject contact = contact(call);
                if (contact == null) {
                    return envelope(1, "联系人不存在", null);
                }
                if (call.path.equals("contacts/update")) {
                    contact.addProperty("friendRemark", call.get("nick"));
                } else if (call.path.equals("contacts/delete")) {
                    contacts.get(call.get("token")).remove(contact);
                } else {
                    contact.addProperty("rlsFlag", Boolean.parseBoolean(call.get("agree")) ? 1 : 2);
                }
                return ok(null);
            }
            case "contacts/push_to_tv": {
                JsonObject account = accounts.get(call.get("yxRegisterCode"));
                boolean tv = account != null && "tv".equals(account.get("yxRegisterType").getAsString());
                if (tv) {
                    pushedToTv.add(call.get("yxRegisterCode"));
                }
                return ok(tv);
            }
            case "contacts/miss_call":
                missedCalls.add(call.get("friendYxAccountId"));
                return ok(null);
            case "movie/recommend":
                return ok(recommendLists);
            case "movie/categories":
                return ok(categories);
            case "movie/apps":
                return ok(call.get("classify_id") == null ? apps : classifyApps.getOrDefault(call.get("classify_id"), new JsonArray()));
            case "movie/articles":
                return ok(articles);
            case "movie/list":
                return ok(videoLists.getOrDefault(call.get("tag_id"), new JsonArray()));
            case "movie/detail": {
                JsonObject detail = videoDetails.get(call.get("third_album_id"));
                return detail == null ? envelope(1, "影片不存在", null) : ok(detail);
            }
            case "live/channels":
                return ok(liveChannels.getOrDefault(call.get("tv_source") == null ? "" : call.get("tv_source"), new JsonArray()));
            case "article/detail":
            case "article/movies": {
                JsonObject param = gson.fromJson(call.get("param"), JsonObject.class);
                Map<String, String> fields = new HashMap<>();
                for (Map.Entry<String, JsonElement> entry : param.entrySet()) {
                    fields.put(entry.getKey(), entry.getValue().getAsString());
                }
                if (!SignCore.getSignVeryfy(fields, call.get("sign"), signKey)) {
                    return envelope(1, "签名错误", null);
                }
                JsonObject article = articleDetails.get(fields.get("articleId"));
                if (article == null) {
                    return envelope(1, "文章不存在", null);
                }
                return ok(article.get(call.path.equals("article/detail") ? "detail" : "movies"));
            }
            case "tv/source": {
                List<Map<String, String>> sources = new ArrayList<>();
                if (tvSources.containsKey(call.get("active_id"))) {
                    Map<String, String> source = new HashMap<>();
                    source.put("tv_source", tvSources.get(call.get("active_id")));
                    sources.add(source);
                }
                return ok(sources);
            }
            default:
                return null;
        }
    }
}
