package veldatia.channel.iot.sdk.admin;

public final class R {
    private R() {
    }
}
