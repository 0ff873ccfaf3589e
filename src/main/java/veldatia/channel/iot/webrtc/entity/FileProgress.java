/*
 * Carries one IMMessage reference in a public, mutable field.
 */
package veldatia.channel.iot.webrtc.entity;

import veldatia.channel.iot.ss.channel.im.IMMessage;

public class FileProgress {
    public IMMessage imMessage;
}
