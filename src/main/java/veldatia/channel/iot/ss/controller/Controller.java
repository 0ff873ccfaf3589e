package veldatia.channel.iot.ss.controller;

/**
 * Device information fetch and transport of an admin channel (SSAdminChannel.getController).
 */
public interface Controller {
}
