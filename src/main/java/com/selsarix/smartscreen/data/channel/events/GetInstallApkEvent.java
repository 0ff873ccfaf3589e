package com.selsarix.smartscreen.data.channel.events;

/**
 * Posted on EventBus with the TV's reply (JSON of TvAppListResp) to the installed-apps command.
 */
public class GetInstallApkEvent {
    public String result;

    public GetInstallApkEvent(String result) {
        this.result = result;
    }
}
