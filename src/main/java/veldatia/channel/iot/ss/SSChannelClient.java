package veldatia.channel.iot.ss;

import android.app.IntentService;
import android.content.Intent;

import veldatia.channel.iot.IOTChannel;
import veldatia.channel.iot.ss.channel.im.IMMessage;

/**
 * The client side of the channel's IM messages.
 */
public class SSChannelClient {
    /**
     * The action a client's service declares; the channel starts it with one message per intent.
     */
    public static final String ACTION_CLIENT_SERVICE = "veldatia.channel.iot.ss.SSChannelClientService";
    public static final String EXTRA_IM_MESSAGE = "im_message";

    /**
     * Handles each message on its own worker thread, named by the subclass.
     */
    public abstract static class SSChannelClientService extends IntentService {

        public SSChannelClientService(String name) {
            super(name);
        }

        @Override
        protected void onHandleIntent(Intent intent) {
            if (intent != null) {
                handleIMMessage((IMMessage) intent.getSerializableExtra(EXTRA_IM_MESSAGE), IOTChannel.mananger.getChannel());
            }
        }

        protected abstract boolean handleIMMessage(IMMessage message, SSChannel ssChannel);
    }
}
