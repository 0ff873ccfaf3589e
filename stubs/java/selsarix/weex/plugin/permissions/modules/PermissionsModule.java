/* Stand-in for the Weex permissions plug-in's module, which no registry serves. The app only
 * registers it (as "permissions"); nothing in the project calls it. */
package selsarix.weex.plugin.permissions.modules;

import com.taobao.weex.common.WXModule;

public class PermissionsModule extends WXModule {
}
