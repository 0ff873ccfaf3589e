package com.obbetia.framework.virtualinput;

/**
 * The TV's own key codes, as the virtual input service takes them.
 */
public class ObbetiaKeyMap {
    public enum ObbetiaKey {
        SKY_KEY_UP, SKY_KEY_DOWN, SKY_KEY_LEFT, SKY_KEY_RIGHT, SKY_KEY_CENTER, SKY_KEY_BACK,
        SKY_KEY_TV_INPUT, SKY_KEY_VOLUME_DOWN, SKY_KEY_VOLUME_UP, SKY_KEY_VOLUME_MUTE,
        SKY_KEY_0, SKY_KEY_1, SKY_KEY_2, SKY_KEY_3, SKY_KEY_4, SKY_KEY_5, SKY_KEY_6, SKY_KEY_7,
        SKY_KEY_8, SKY_KEY_9, SKY_KEY_MENU, SKY_KEY_HOME, SKY_KEY_POWER, SKY_KEY_CHANNEL_UP,
        SKY_KEY_CHANNEL_DOWN;

        public int key_value() {
            return ordinal();
        }
    }
}
