package com.elraro.system.command;

/**
 * Config commands of the TV system service; the name is the command.
 */
public enum TCSystemCmd {
	TC_SYSTEM_CMD_SET_CONFIG, TC_SYSTEM_CMD_GET_CONFIG
}
