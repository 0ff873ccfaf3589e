/*
 * Plain FileProvider subclass that serves the downloaded package to the installer.
 */
package com.obbetia.wxp.appupdate;

import androidx.core.content.FileProvider;

public class APKProvider extends FileProvider {
}
