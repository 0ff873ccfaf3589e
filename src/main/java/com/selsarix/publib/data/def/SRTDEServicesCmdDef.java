package com.selsarix.publib.data.def;

/**
 * Commands of the TV's services.
 */
public class SRTDEServicesCmdDef {

    public enum SkyDEServiceCommandEnum {
        SKY_COMMAND_VOICE_TEXT
    }
}
