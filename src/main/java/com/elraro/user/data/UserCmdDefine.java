package com.elraro.user.data;

/**
 * Commands of the user service; a constant's name is its command.
 */
public class UserCmdDefine {
	public enum ThirdAccountCmd {
		THIRD_ACCOUNT_LOGIN
	}
}
