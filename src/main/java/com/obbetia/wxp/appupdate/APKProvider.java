package com.obbetia.wxp.appupdate;

import android.support.v4.content.FileProvider;

public class APKProvider extends FileProvider {
}
