package com.elraro.system.api;

import android.content.Context;

import com.elraro.system.utils.ServiceUtil;

/**
 * Client of the hotel settings of the TV system service.
 */
public class TCHotelApi {
	private static TCHotelApi instance;

	public static synchronized TCHotelApi getInstance(Context context) {
		if (instance == null) {
			instance = new TCHotelApi();
		}
		return instance;
	}

	public int getStandbyAIState() {
		return ServiceUtil.get(ServiceUtil.SYSTEM_SERVICE, "standbyAIState", 0);
	}
}
