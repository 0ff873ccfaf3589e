/*
 * Names Weex's activity-lifecycle listener contract as the type for Weex views.
 */
package app.jaltero.framework.activity;

import com.taobao.weex.IWXActivityStateListener;

public interface WeexViewInterface extends IWXActivityStateListener {
}
