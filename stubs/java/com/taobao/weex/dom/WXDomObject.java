/* Stand-in for the Weex SDK (com.taobao.weex), which no registry serves and whose JS engine is native. */
package com.taobao.weex.dom;

/** An element of the page before Weex 0.20, which made components from it (with its ref). */
public class WXDomObject {
    private final String mRef;

    public WXDomObject(String ref) {
        mRef = ref;
    }

    public String getRef() {
        return mRef;
    }
}
