package veldatia.channel.iot.sdk;

public final class R {
    private R() {
    }
}
