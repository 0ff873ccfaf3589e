/* Stand-in for the Tencent (QQ) open SDK (com.tencent.tauth), which no registry serves; QQ itself is not rebuilt. */
package com.tencent.tauth;

/** Hears how a request handed to QQ ended. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
