/* Stand-in for Alibaba's BindingX Weex plugin (no registry serves it; it drives the native Weex renderer). */
package com.alibaba.android.bindingx.plugin.weex;

import com.taobao.weex.common.WXException;

/** Expression-bound animations run in the Weex renderer, which this machine lacks; nothing to register. */
public class BindingX {
    public static void register() throws WXException {
    }
}
