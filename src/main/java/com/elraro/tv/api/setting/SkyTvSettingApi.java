package com.elraro.tv.api.setting;

import android.content.Context;

import com.elraro.system.utils.ServiceUtil;
import com.elraro.tv.api.system.SkyTvSystemApi;
import com.elraro.tv.define.object.Source;

/**
 * Client of the TV middleware's settings.
 */
public class SkyTvSettingApi {
	public SkyTvSettingApi(Context context) {
	}

	/**
	 * The source the TV starts on, null when none is set.
	 */
	public Source getBootsource() {
		return ServiceUtil.get(SkyTvSystemApi.TV_SERVICE, "bootSource", null);
	}
}
