/* Stand-in for NetEase's IM and AV servers (NIM/NRTC: no registry serves a usable SDK, which needs
 * native code and NetEase's cloud) and for the devices of the accounts not signed in here. This
 * app signs one account in (NIMClient.init, AuthService.login); the other accounts act through this class. A custom
 * notification reaches the signed-in account's observers at once and waits for any other account
 * (unless it was sent to online users only) until that account signs in here or its device takes
 * it. Rooms and one-to-one calls keep their members; what the others do there reaches this
 * device's AV observers. Everything is told on the main thread, as the SDK does. */
package standin.nim;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserverLite;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NimCloud {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static NimCloud current = new NimCloud();

    private final Map<String, List<CustomNotification>> waiting = new HashMap<>();
    private final Set<String> online = new HashSet<>();
    private final Map<String, Room> rooms = new HashMap<>();
    private long nextChatId = 6000001;
    private String account;
    private int kickedClientType;
    private Call call;

    /** A room: its chat id and the accounts in it. */
    public static class Room {
        public final long chatId;
        public final Set<String> members = new LinkedHashSet<>();

        Room(long chatId) {
            this.chatId = chatId;
        }
    }

    private static class Call {
        final long chatId;
        final String peer;

        Call(long chatId, String peer) {
            this.chatId = chatId;
            this.peer = peer;
        }
    }

    /** The cloud the SDK stand-in talks to. */
    public static NimCloud get() {
        return current;
    }

    /** Starts a new, empty cloud; the account signed in here stays signed in. */
    public static NimCloud start() {
        NimCloud cloud = new NimCloud();
        cloud.account = current.account;
        current = cloud;
        return cloud;
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    // ---- this device (the SDK stand-in) ----

    /** Signs this account in here (null signs out) and hands it what waited for it. */
    public synchronized void signIn(String account) {
        this.account = account;
        kickedClientType = 0;
        if (account == null) {
            return;
        }
        tellStatus(StatusCode.LOGINED);
        List<CustomNotification> list = waiting.remove(account);
        if (list != null) {
            for (CustomNotification notification : list) {
                deliver(notification);
            }
        }
    }

    public synchronized String account() {
        return account;
    }

    public synchronized int kickedClientType() {
        return kickedClientType;
    }

    /** Sends a custom notification from the signed-in account. */
    public synchronized void send(CustomNotification notification, RequestCallback<Void> callback) {
        if (account == null) {
            post(() -> callback.onFailed(1000));
            return;
        }
        route(account, notification);
        post(() -> callback.onSuccess(null));
    }

    public synchronized boolean createRoom(String name) {
        if (account == null || rooms.containsKey(name)) {
            return false;
        }
        rooms.put(name, new Room(nextChatId++));
        return true;
    }

    /** Puts the signed-in account in the room; null when there is no such room. */
    public synchronized Room joinRoom(String name) {
        Room room = rooms.get(name);
        if (account == null || room == null) {
            return null;
        }
        room.members.add(account);
        return room;
    }

    public synchronized void leaveRoom(String name) {
        Room room = rooms.get(name);
        if (room != null) {
            room.members.remove(account);
        }
    }

    /** Rings the other account's device; -1 when it is off. */
    public synchronized long startCall(String to) {
        if (account == null || !online.contains(to)) {
            return -1;
        }
        call = new Call(nextChatId++, to);
        return call.chatId;
    }

    /** Answers the call ringing here: its caller comes in. */
    public synchronized boolean acceptCall(long chatId) {
        if (call == null || call.chatId != chatId) {
            return false;
        }
        String peer = call.peer;
        eachState(o -> o.onUserJoined(peer));
        eachState(AVChatStateObserverLite::onCallEstablished);
        return true;
    }

    public synchronized void endCall(long chatId) {
        if (call != null && call.chatId == chatId) {
            call = null;
        }
    }

    // ---- the other accounts ----

    /** The device of another account comes on (calls to it ring) or goes off. */
    public synchronized void online(String account, boolean on) {
        if (on) {
            online.add(account);
        } else {
            online.remove(account);
        }
    }

    /** What reached another account's device: the notifications waiting for it, taken. */
    public synchronized List<CustomNotification> take(String account) {
        List<CustomNotification> list = waiting.remove(account);
        return list == null ? new ArrayList<>() : list;
    }

    /** Another account sends a custom notification. */
    public synchronized void send(String from, String to, String content) {
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(to);
        notification.setSessionType(SessionTypeEnum.P2P);
        notification.setContent(content);
        notification.setSendToOnlineUserOnly(false);
        route(from, notification);
    }

    /** Another account joins a room; the members here see it come in. */
    public synchronized void join(String account, String roomName) {
        Room room = rooms.get(roomName);
        if (room != null && room.members.add(account) && room.members.contains(this.account)) {
            eachState(o -> o.onUserJoined(account));
        }
    }

    public synchronized void leave(String account, String roomName) {
        Room room = rooms.get(roomName);
        if (room != null && room.members.remove(account) && room.members.contains(this.account)) {
            eachState(o -> o.onUserLeave(account, 0));
        }
    }

    /** The callee of the call made here answers; one who agrees comes in with its video. */
    public synchronized void answer(AVChatEventType event) {
        if (call == null) {
            return;
        }
        Call answered = call;
        post(() -> {
            for (Observer<AVChatCalleeAckEvent> o : AVChatManager.getInstance().calleeAckObservers) {
                o.onEvent(new AVChatCalleeAckEvent(answered.chatId, event));
            }
        });
        if (event == AVChatEventType.CALLEE_ACK_AGREE) {
            eachState(o -> o.onUserJoined(answered.peer));
            eachState(AVChatStateObserverLite::onCallEstablished);
            eachState(o -> o.onFirstVideoFrameAvailable(answered.peer));
        } else {
            call = null;
        }
    }

    /** Another account rings this device. */
    public synchronized void call(String from) {
        call = new Call(nextChatId++, from);
        AVChatData data = new AVChatData(call.chatId, from, AVChatType.VIDEO, null);
        post(() -> {
            for (Observer<AVChatData> o : AVChatManager.getInstance().incomingCallObservers) {
                o.onEvent(data);
            }
        });
    }

    /** The other side of this device's one-to-one call hangs up. */
    public synchronized void hangUp() {
        if (call == null) {
            return;
        }
        AVChatCommonEvent event = new AVChatCommonEvent(call.chatId);
        call = null;
        post(() -> {
            for (Observer<AVChatCommonEvent> o : AVChatManager.getInstance().hangUpObservers) {
                o.onEvent(event);
            }
        });
    }

    /** A member of this device's room or call tells the others about its microphone or camera. */
    public synchronized void control(String from, byte command) {
        long chatId = call != null && call.peer.equals(from) ? call.chatId : 0;
        for (Room room : rooms.values()) {
            if (room.members.contains(from) && room.members.contains(account)) {
                chatId = room.chatId;
            }
        }
        AVChatControlEvent event = new AVChatControlEvent(chatId, from, command);
        post(() -> {
            for (Observer<AVChatControlEvent> o : AVChatManager.getInstance().controlObservers) {
                o.onEvent(event);
            }
        });
    }

    /** The signed-in account signs in on another phone: this device is signed out. */
    public synchronized void kickOut() {
        account = null;
        kickedClientType = 1;
        tellStatus(StatusCode.KICKOUT);
    }

    // ---- delivery ----

    private void route(String from, CustomNotification notification) {
        notification.setFromAccount(from);
        notification.setTime(System.currentTimeMillis());
        String to = notification.getSessionId();
        if (to.equals(account)) {
            deliver(notification);
        } else if (!notification.isSendToOnlineUserOnly() || online.contains(to)) {
            waiting.computeIfAbsent(to, k -> new ArrayList<>()).add(notification);
        }
    }

    private void deliver(CustomNotification notification) {
        post(() -> {
            for (Observer<CustomNotification> o : NIMClient.getService(MsgServiceObserve.class).customNotifications) {
                o.onEvent(notification);
            }
        });
    }

    private void tellStatus(StatusCode code) {
        post(() -> {
            for (Observer<StatusCode> o : NIMClient.getService(AuthServiceObserver.class).onlineStatus) {
                o.onEvent(code);
            }
        });
    }

    public interface StateEvent {
        void tell(AVChatStateObserverLite observer);
    }

    /** Tells this device's state observers (the SDK stand-in calls this too). */
    public static void eachState(StateEvent event) {
        post(() -> {
            for (AVChatStateObserverLite o : AVChatManager.getInstance().stateObservers) {
                event.tell(o);
            }
        });
    }
}
