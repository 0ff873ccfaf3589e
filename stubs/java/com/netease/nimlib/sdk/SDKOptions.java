/* Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the options the app starts it with. */
package com.netease.nimlib.sdk;

public class SDKOptions {
    public String sdkStorageRootPath;
    public boolean preloadAttach;
}
