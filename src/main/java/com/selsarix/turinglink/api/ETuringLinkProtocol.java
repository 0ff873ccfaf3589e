/*
 * Transport choices; each constant's toString supplies the protocol string written into the
 * connection config.
 */
package com.selsarix.turinglink.api;

public enum ETuringLinkProtocol {
    SSE{
        @Override
        public String toString() {
            return "SSE";
        }
    }
    ,WSS {
        @Override
        public String toString() {
            return "WS";
        }
    }
}
