package app.jaltero.framework.activity;

import com.taobao.weex.bridge.ResultCallback;

import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * Debug console state shared by every page: who listens for the console's tab changes.
 */
public class DebugView {
    static final Collection<ResultCallback<String>> tabViewDebug = new LinkedHashSet<>();
}
