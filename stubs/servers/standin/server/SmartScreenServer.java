/* Stand-in for the smart-screen service and the TVs behind it: TVs that exist (by active ID) are
 * bound to an account's token, listed with their online state, unbound, and answer the commands
 * sent to them as a TV would: connect (its info), its functions, its installed apps; any other
 * command is recorded. */
package standin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmartScreenServer extends StubServer {
    /** A TV: what the service lists and what the TV answers. status: 0 offline, 1 online, 2 AI standby. */
    public static class Tv {
        public String lsid;
        public String nickName;
        public String model;
        public String activeId;
        public int status;
        public transient String ip;
        public transient List<String> supportCmdList = new ArrayList<>();
        public transient List<Map<String, Object>> apps = new ArrayList<>();
        public transient List<String> received = new ArrayList<>();
    }

    private final Map<String, Tv> tvs = new HashMap<>();
    private final Map<String, List<Tv>> bound = new HashMap<>();

    /** A TV that can be bound by its active ID. */
    public synchronized Tv addTv(String activeId, String nickName, String model, int status, String ip) {
        Tv tv = new Tv();
        tv.lsid = "lsid-" + activeId;
        tv.activeId = activeId;
        tv.nickName = nickName;
        tv.model = model;
        tv.status = status;
        tv.ip = ip;
        tvs.put(activeId, tv);
        return tv;
    }

    public synchronized void bind(String token, Tv tv) {
        bound.computeIfAbsent(token, t -> new ArrayList<>()).add(tv);
    }

    public synchronized void unbind(String token, Tv tv) {
        bound.getOrDefault(token, new ArrayList<>()).remove(tv);
    }

    public synchronized void setStatus(Tv tv, int status) {
        tv.status = status;
    }

    private Tv boundTv(Call call) {
        for (Tv tv : bound.getOrDefault(call.get("token"), new ArrayList<>())) {
            if (tv.lsid.equals(call.get("lsid"))) {
                return tv;
            }
        }
        return null;
    }

    @Override
    protected Object answer(Call call) {
        switch (call.path) {
            case "devices":
                return ok(bound.getOrDefault(call.get("token"), new ArrayList<>()));
            case "bind": {
                Tv tv = tvs.get(call.get("activeId"));
                if (tv == null) {
                    return envelope(1, "设备不存在", null);
                }
                if (!bound.getOrDefault(call.get("token"), new ArrayList<>()).contains(tv)) {
                    bind(call.get("token"), tv);
                }
                return ok(tv);
            }
            case "unbind": {
                Tv tv = boundTv(call);
                if (tv == null) {
                    return envelope(1, "设备未绑定", null);
                }
                unbind(call.get("token"), tv);
                return ok(null);
            }
            case "send": {
                Tv tv = boundTv(call);
                if (tv == null || tv.status == 0) {
                    return envelope(1, tv == null ? "设备未绑定" : "设备离线", null);
                }
                return ok(command(tv, call.get("method"), call.get("params")));
            }
            default:
                return null;
        }
    }

    private Object command(Tv tv, String method, String params) {
        switch (method) {
            case "CONNECT": {
                JsonObject info = new JsonObject();
                info.addProperty("activeId", tv.activeId);
                info.addProperty("ip", tv.ip);
                info.addProperty("name", tv.nickName);
                info.addProperty("model", tv.model);
                info.addProperty("isAIStandby", tv.status == 2 ? 1 : 0);
                return info;
            }
            case "GetFunction": {
                JsonObject functions = new JsonObject();
                functions.add("supportCmdList", gson.toJsonTree(tv.supportCmdList));
                return functions;
            }
            case "SKY_COMMAND_APPSTORE_MOBILE_GET_INSTALLED_APPS": {
                Map<String, Object> list = new HashMap<>();
                list.put("page", 1);
                list.put("total", tv.apps.size());
                list.put("result", tv.apps);
                return list;
            }
            default:
                tv.received.add(method + " " + params);
                return new JsonObject();
        }
    }
}
