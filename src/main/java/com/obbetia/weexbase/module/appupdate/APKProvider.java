/*
 * FileProvider subclass whose static getUriForFile gives DownloadService.install the APK's content
 * URI.
 */
package com.obbetia.weexbase.module.appupdate;

import androidx.core.content.FileProvider;

public class APKProvider extends FileProvider {
}
