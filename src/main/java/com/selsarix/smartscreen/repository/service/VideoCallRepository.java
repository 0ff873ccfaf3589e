/*
 * Builds contact calls for the contacts server: queries go out as GET parameters and changes as
 * POST forms. Each is wrapped in a RepositoryCall with the Type its data parses into. The contact
 * list is also cached as JSON in the shared store. The store's read and write use the same list
 * Type as the server reply, so a cached list reads back in the same shape.
 */
package com.selsarix.smartscreen.repository.service;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selsarix.smartscreen.data.account.YunXinUserInfo;
import com.selsarix.smartscreen.data.videocall.ContactsResp;
import com.selsarix.smartscreen.repository.RepositoryCall;
import com.selsarix.smartscreen.repository.utils.RepositoryKit;
import com.selsarix.tvpilib.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * The video-call contacts: the contacts server's friend list and requests, and a local copy of the
 * list.
 */
public class VideoCallRepository {
    private static final String KEY_CONTACTS = "contacts_list";
    /**
     * One Type shared by the server parse and the local store.
     */
    private static final Type CONTACTS_TYPE = new TypeToken<List<ContactsResp>>() {
    }.getType();

    public RepositoryCall<List<ContactsResp>> getContactsList(String token) {
        // The token travels as a query parameter, so it appears in the URL.
        return new RepositoryCall<>(get("contacts/list", "token", token), CONTACTS_TYPE);
    }

    public RepositoryCall<Boolean> isFriend(String token, String friendYxAccountId) {
        // The server's data field is parsed as a Boolean, for example data true for an existing
        // friend.
        return new RepositoryCall<>(get("contacts/is_friend", "token", token, "friendYxAccountId", friendYxAccountId), Boolean.class);
    }

    public RepositoryCall<YunXinUserInfo> addContacts(String token, boolean need, String yxRegisterCode, String nick) {
        // The boolean need is sent as the text "true" or "false". On success the data is parsed as
        // the added account's YunXinUserInfo.
        return new RepositoryCall<>(post("contacts/add", "token", token, "need", String.valueOf(need),
                "yxRegisterCode", yxRegisterCode, "nick", nick), YunXinUserInfo.class);
    }

    public RepositoryCall<Void> updateContacts(String token, String friendYxAccountId, String nick) {
        // A Void type makes RepositoryCall skip the data element and call onSuccess(null); success
        // means only that code was 0.
        return new RepositoryCall<>(post("contacts/update", "token", token, "friendYxAccountId", friendYxAccountId,
                "nick", nick), Void.class);
    }

    public RepositoryCall<Void> deleteContacts(String token, String friendYxAccountId) {
        return new RepositoryCall<>(post("contacts/delete", "token", token, "friendYxAccountId", friendYxAccountId), Void.class);
    }

    public RepositoryCall<Void> agreeOrRefundAddContacts(String token, boolean agree, String friendYxAccountId) {
        // agree is sent as "true" or "false" text, in the same way as need above.
        return new RepositoryCall<>(post("contacts/agree", "token", token, "agree", String.valueOf(agree),
                "friendYxAccountId", friendYxAccountId), Void.class);
    }

    /**
     * Asks the server to wake the TV with this register code for an incoming call.
     */
    public RepositoryCall<Boolean> pushToTv(String yxRegisterCode) {
        // The only call here without a token; it carries just the register code.
        return new RepositoryCall<>(post("contacts/push_to_tv", "yxRegisterCode", yxRegisterCode), Boolean.class);
    }

    public List<ContactsResp> queryContactsList() {
        String json = RepositoryKit.getStore().getString(KEY_CONTACTS, null);
        // A missing key or a stored "null" gives null, which the next line turns into an empty
        // list.
        List<ContactsResp> list = json == null ? null : new Gson().<List<ContactsResp>>fromJson(json, CONTACTS_TYPE);
        return list == null ? new ArrayList<>() : list;
    }

    public void saveContactsList(List<ContactsResp> list) {
        // Saved asynchronously through apply(). Saving null stores "null", which reads back as an
        // empty list.
        RepositoryKit.getStore().edit().putString(KEY_CONTACTS, new Gson().toJson(list)).apply();
    }

    /**
     * The names offered as a new contact's remark.
     */
    public List<String> getLocalNicknameList() {
        // Copied into an ArrayList because Arrays.asList is fixed-size, so callers can add or
        // remove names.
        return new ArrayList<>(Arrays.asList(RepositoryKit.getContext().getResources().getStringArray(R.array.videocall_nicknames)));
    }

    /**
     * params are name/value pairs in an even count, appended as encoded query parameters.
     */
    private static Request get(String path, String... params) {
        HttpUrl.Builder url = HttpUrl.get(RepositoryKit.getBaseUrl() + path).newBuilder();
        for (int i = 0; i < params.length; i += 2) {
            url.addQueryParameter(params[i], params[i + 1]);
        }
        return new Request.Builder().url(url.build()).build();
    }

    private static Request post(String path, String... params) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) {
            // A null value is sent as an empty field, so the field name still reaches the server.
            form.add(params[i], params[i + 1] == null ? "" : params[i + 1]);
        }
        // Posts the form-encoded body to base URL plus path.
        return new Request.Builder().url(RepositoryKit.getBaseUrl() + path).post(form.build()).build();
    }
}
