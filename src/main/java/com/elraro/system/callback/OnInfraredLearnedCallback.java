package com.elraro.system.callback;

/**
 * Result of learning a remote's infrared code.
 */
public interface OnInfraredLearnedCallback {
	void onInfraredLearnedFailed(int type);

	void onInfraredLearnedSuccess(byte[] data);
}
