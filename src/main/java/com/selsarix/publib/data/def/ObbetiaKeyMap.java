package com.selsarix.publib.data.def;

/**
 * The TV's remote keys; a key is sent as its ordinal.
 */
public class ObbetiaKeyMap {

    public enum ObbetiaKey {
        SKY_KEY_POWER,
        SKY_KEY_MUTE,
        SKY_KEY_VOLUME_UP,
        SKY_KEY_VOLUME_DOWN,
        SKY_KEY_UP,
        SKY_KEY_DOWN,
        SKY_KEY_LEFT,
        SKY_KEY_RIGHT,
        SKY_KEY_CENTER,
        SKY_KEY_HOME,
        SKY_KEY_MENU,
        SKY_KEY_BACK,
        SKY_KEY_INPUT
    }
}
