/* Stand-in for the Meizu push SDK (no public registry serves it; the push service is Meizu's). */
package com.meizu.cloud.pushsdk.platform.message;

/** A result the Meizu push service reports to the app's receiver. */
public class UnRegisterStatus {
}
