/*
 * Callback the meeting controller gets through VideoCallManager.setComingHangUpFromOther.
 */
package com.selsarix.tvpi.module.videocall.interfaces;

public interface HangUpListener {

    void hangupFromOther();
}
