/* Stand-in for the Kookong IR SDK (proprietary, no registry serves it; its data come from the Kookong cloud). */
package com.kookong.app.data;

import java.util.ArrayList;
import java.util.List;

/** The channel line-ups the Kookong cloud answers with. */
public class LineupList {
    public List<Object> lineupList = new ArrayList<>();
}
