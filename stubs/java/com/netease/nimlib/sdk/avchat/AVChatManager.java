/* Stand-in for the NetEase AV chat engine (com.netease.nimlib.sdk.avchat.AVChatManager; no registry
 * serves it, and it needs native code and NetEase's servers). It films and decodes nothing: it keeps
 * the engine's switches, settings and video views, and makes, joins and leaves calls and rooms in the
 * in-process cloud (standin.nim.NimCloud), telling the observers what happens there. A new one comes
 * with each NIMClient.init. */
package com.netease.nimlib.sdk.avchat;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;
import com.netease.nrtc.video.render.IVideoRender;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.nim.NimCloud;

public class AVChatManager {
    /** The observers (the cloud stand-in tells them what the other accounts do). */
    public final List<AVChatStateObserverLite> stateObservers = new CopyOnWriteArrayList<>();
    public final List<Observer<AVChatCalleeAckEvent>> calleeAckObservers = new CopyOnWriteArrayList<>();
    public final List<Observer<AVChatCommonEvent>> hangUpObservers = new CopyOnWriteArrayList<>();
    public final List<Observer<AVChatControlEvent>> controlObservers = new CopyOnWriteArrayList<>();
    public final List<Observer<AVChatData>> incomingCallObservers = new CopyOnWriteArrayList<>();

    private final Map<AVChatParameters.Key<?>, Object> parameters = new HashMap<>();
    private final Map<String, IVideoRender> remoteRenders = new HashMap<>();
    private boolean rtc;
    private boolean video;
    private boolean preview;
    private boolean audioMuted;
    private boolean videoMuted;
    private boolean speaker;
    private AVChatCameraCapturer capturer;
    private IVideoRender localRender;
    private long chatId;

    public static AVChatManager getInstance() {
        return NIMClient.getService(AVChatManager.class);
    }

    private static <T> void observe(List<T> list, T observer, boolean register) {
        if (register) {
            list.add(observer);
        } else {
            list.remove(observer);
        }
    }

    public void observeAVChatState(AVChatStateObserverLite observer, boolean register) {
        observe(stateObservers, observer, register);
    }

    public void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> observer, boolean register) {
        observe(calleeAckObservers, observer, register);
    }

    public void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register) {
        observe(hangUpObservers, observer, register);
    }

    public void observeControlNotification(Observer<AVChatControlEvent> observer, boolean register) {
        observe(controlObservers, observer, register);
    }

    public void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
        observe(incomingCallObservers, observer, register);
    }

    public boolean enableRtc() {
        rtc = true;
        return true;
    }

    /** Releases the engine: the switches go back to their start. */
    public boolean disableRtc() {
        rtc = false;
        video = false;
        preview = false;
        audioMuted = false;
        videoMuted = false;
        localRender = null;
        remoteRenders.clear();
        return true;
    }

    public boolean enableVideo() {
        video = rtc;
        return video;
    }

    public boolean disableVideo() {
        video = false;
        return true;
    }

    public void startVideoPreview() {
        preview = video;
    }

    public void stopVideoPreview() {
        preview = false;
    }

    /**
     * This stub only keeps the capturer and opens no camera from it, while in the NetEase engine
     * the capturer supplies the local video.
     */
    public void setupVideoCapturer(AVChatCameraCapturer capturer) {
        this.capturer = capturer;
    }

    /**
     * Parameters are only stored and read back here, and none changes what this stub does; the
     * NetEase engine applies them to the call.
     */
    public <T> void setParameter(AVChatParameters.Key<T> key, T value) {
        parameters.put(key, value);
    }

    public void setParameters(AVChatParameters parameters) {
        this.parameters.putAll(parameters.values);
    }

    @SuppressWarnings("unchecked")
    public <T> T getParameter(AVChatParameters.Key<T> key) {
        return (T) parameters.get(key);
    }

    /**
     * This stub ignores mirror and scalingType for local and remote renders alike, while the
     * NetEase engine draws into the render flipped and scaled as asked.
     */
    public boolean setupLocalVideoRender(IVideoRender render, boolean mirror, int scalingType) {
        localRender = render;
        return true;
    }

    public boolean setupRemoteVideoRender(String account, IVideoRender render, boolean mirror, int scalingType) {
        if (render == null) {
            remoteRenders.remove(account);
        } else {
            remoteRenders.put(account, render);
        }
        return true;
    }

    public void muteLocalAudio(boolean mute) {
        audioMuted = mute;
    }

    public void muteLocalVideo(boolean mute) {
        videoMuted = mute;
    }

    public boolean isLocalAudioMuted() {
        return audioMuted;
    }

    public boolean isLocalVideoMuted() {
        return videoMuted;
    }

    /**
     * This stub only stores the flag, while the NetEase engine moves the sound between the
     * loudspeaker and the earpiece.
     */
    public void setSpeaker(boolean on) {
        speaker = on;
    }

    public long getCurrentChatId() {
        return chatId;
    }

    public void createRoom(String roomName, String extraMessage, AVChatCallback<AVChatChannelInfo> callback) {
        boolean made = NimCloud.get().createRoom(roomName);
        NimCloud.post(() -> {
            if (made) {
                callback.onSuccess(new AVChatChannelInfo());
            } else {
                callback.onFailed(417);
            }
        });
    }

    /** Joins the room: the state observers hear it, then each member already there. */
    public void joinRoom2(String roomName, AVChatType type, AVChatCallback<AVChatData> callback) {
        NimCloud.Room room = NimCloud.get().joinRoom(roomName);
        if (room == null) {
            NimCloud.post(() -> callback.onFailed(404));
            return;
        }
        chatId = room.chatId;
        String me = NimCloud.get().account();
        AVChatData data = new AVChatData(room.chatId, roomName, type, null);
        NimCloud.post(() -> callback.onSuccess(data));
        NimCloud.eachState(o -> o.onJoinedChannel(200, null, null, 0));
        for (String member : room.members) {
            if (!member.equals(me)) {
                NimCloud.eachState(o -> o.onUserJoined(member));
            }
        }
    }

    public void leaveRoom2(String roomName, AVChatCallback<Void> callback) {
        NimCloud.get().leaveRoom(roomName);
        chatId = 0;
        if (callback != null) {
            NimCloud.post(() -> callback.onSuccess(null));
        }
    }

    /** Rings the account; fails with 11001 while its device is off. */
    public void call2(String account, AVChatType type, AVChatNotifyOption option, AVChatCallback<AVChatData> callback) {
        long id = NimCloud.get().startCall(account);
        if (id < 0) {
            NimCloud.post(() -> callback.onFailed(11001));
            return;
        }
        chatId = id;
        AVChatData data = new AVChatData(id, account, type, option == null ? null : option.extendMessage);
        NimCloud.post(() -> callback.onSuccess(data));
    }

    public void accept2(long chatId, AVChatCallback<Void> callback) {
        boolean accepted = NimCloud.get().acceptCall(chatId);
        if (accepted) {
            this.chatId = chatId;
        }
        NimCloud.post(() -> {
            if (accepted) {
                callback.onSuccess(null);
            } else {
                callback.onFailed(404);
            }
        });
    }

    public void hangUp2(long chatId, AVChatCallback<Void> callback) {
        NimCloud.get().endCall(chatId);
        if (this.chatId == chatId) {
            this.chatId = 0;
        }
        NimCloud.post(() -> callback.onSuccess(null));
    }

    /**
     * This stub ignores the command byte and only compares chatId with the current call, whereas
     * the NetEase SDK sends the command to the other side, whose control observers receive it.
     */
    public void sendControlCommand(long chatId, byte command, AVChatCallback<Void> callback) {
        if (callback != null) {
            NimCloud.post(() -> {
                if (chatId == this.chatId) {
                    callback.onSuccess(null);
                } else {
                    callback.onFailed(404);
                }
            });
        }
    }

    /** Saves the account's video view as a JPEG in the cache; the state observers get the file. */
    public boolean takeSnapshot(String account) {
        IVideoRender render = remoteRenders.get(account);
        String file = null;
        if (render instanceof View && chatId != 0) {
            View view = (View) render;
            // The snapshot is the render view drawn onto a bitmap, not a decoded video frame as
            // the NetEase engine takes.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            File out = new File(NIMClient.getContext().getCacheDir(), "snapshot-" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                file = out.getPath();
            } catch (IOException e) {
                file = null;
            }
        }
        String result = file;
        NimCloud.eachState(o -> o.onTakeSnapshotResult(account, result != null, result));
        return result != null;
    }
}
