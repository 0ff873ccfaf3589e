/* Stand-in for the vivo push SDK (no public registry serves it; the push service is vivo's). */
package com.vivo.push;

/** State 0 is success. */
public interface IPushActionListener {
    void onStateChanged(int state);
}
