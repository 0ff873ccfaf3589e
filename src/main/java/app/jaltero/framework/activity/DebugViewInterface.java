/*
 * Operations a debug view offers its page: back handling, console and page-info display, socket
 * connection and button refresh. The static methods add callbacks to DebugView's shared
 * tabViewDebug collection or remove them from it.
 */
package app.jaltero.framework.activity;

import com.taobao.weex.bridge.ResultCallback;

interface DebugViewInterface {

    void onBackPressed();

    void closeConsole();

    boolean isDeBugPage();

    void deBugSocketConnect(String from);

    void deBugButtonRefresh(int from);

    void showConsole();

    void showPageInfo(String pageInfo);

    static void setTabViewDebug(ResultCallback<String> tabViewDebug) {
        DebugView.tabViewDebug.add(tabViewDebug);
    }

    static void removeTabViewDebug(ResultCallback<String> tabViewDebug) {
        DebugView.tabViewDebug.remove(tabViewDebug);
    }
}
