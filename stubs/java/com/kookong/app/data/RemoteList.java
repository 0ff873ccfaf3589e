/* Stand-in for the Kookong IR SDK (proprietary, no registry serves it; its data come from the Kookong cloud). */
package com.kookong.app.data;

/** Data the Kookong cloud answers with. */
public class RemoteList {
}
