/* Stand-in for the Weex SDK (com.taobao.weex), which no registry serves and whose JS engine is native. */
package com.taobao.weex.bridge;

/** A JS function handed to a module; whoever created it receives what the module sends. */
public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
