package veldatia.channel.iot.ss.channel.im;

import java.io.Serializable;

/**
 * One IM message of the channel: its id and text content.
 */
public class IMMessage implements Serializable {
    private final String id;
    private final String content;

    public IMMessage(String id, String content) {
        this.id = id;
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
