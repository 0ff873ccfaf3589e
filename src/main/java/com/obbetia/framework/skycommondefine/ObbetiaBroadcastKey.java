/*
 * Names a flat set of integer key codes as public compile-time constants, with no methods,
 * instances or shared state. Values fall into loose numeric groups: plain remote and panel keys
 * mostly below about 260, alternate codes under _ANDROID_L names in the 740s to 800s, factory keys
 * around 700 to 730 and 2001 to 2012, and remote, pairing and mode events in the 800s and 900s.
 * The groups are not disjoint, and several names share one value, so a received code does not
 * always identify a single name.
 */
package com.obbetia.framework.skycommondefine;

/**
 * Every field is static final int with a literal initializer, so javac copies the value into each
 * class that reads it; changing a number here reaches those classes only after they are recompiled
 * too.
 */
public class ObbetiaBroadcastKey {
    public static final int SKY_BROADCAST_KEYCODE_BUTTON_START = 108;
	public static final int SKY_BROADCAST_KEY_POWER = 26;
	public static final int SKY_BROADCAST_KEY_VOLUME_ADD = 24;
	public static final int SKY_BROADCAST_KEY_VOLUME_REDUCE = 25;
	public static final int SKY_BROADCAST_KEY_CHANNEL_UP = 166;
	public static final int SKY_BROADCAST_KEY_CHANNEL_DOWN = 167;
	public static final int SKY_BROADCAST_KEY_CHILD_LOCK = 256;
    public static final int SKY_BROADCAST_KEY_HOME = 3;
    public static final int SKY_BROADCAST_KEY_MENU = 82;
    public static final int SKY_BROADCAST_KEY_PageUp = 92;
    public static final int SKY_BROADCAST_KEY_PageDown = 93;
    public static final int SKY_BROADCAST_KEY_LONG_MENU = 83;
    public static final int SKY_BROADCAST_KEY_IMAGE_MODE = 230;
    public static final int SKY_BROADCAST_KEY_SOUND_MODE = 231;
    public static final int SKY_BROADCAST_KEY_DISPLAY_MODE = 232;
    public static final int SKY_BROADCAST_KEY_SCREEN_DISPLAY = 165;
    /**
     * HOME_PAGE and SHARE below both hold 228, so a switch cannot list both as case labels, and a
     * receiver seeing 228 cannot tell which one was meant.
     */
    public static final int SKY_BROADCAST_KEY_HOME_PAGE = 228;
    public static final int SKY_BROADCAST_KEY_VOICE = 227;
    public static final int SKY_BROADCAST_KEY_SHARE = 228;
    public static final int SKY_KEY_ALTERNATE = 226;
    public static final int SKY_KEY_DTV_GUIDE = 229;
    public static final int SKY_KEY_AUDIO_SETTING = 803;
    public static final int SKY_KEY_SUBTITLE_SETTING = 804;
    public static final int SKY_BROADCAST_KEY_RED_ONEKEY_ACTION = 850;
    public static final int SKY_BROADCAST_KEY_GREEN_ONEKEY_ACTION = 851;
    public static final int SKY_BROADCAST_KEY_BLUE_ONEKEY_ACTION = 852;
    /**
     * The long variants sit 11 above their short forms: red 850 to 861, green 851 to 862.
     */
    public static final int KEYCODE_RED_ONEKEY_ACTION_LONG = 861;
    public static final int KEYCODE_GREEN_ONEKEY_ACTION_LONG = 862;
    /**
     * TV, CHANNEL_LIST and HOTEL_HELP form the run 865 to 867, though they are declared in a
     * different order.
     */
    public static final int SKY_BROADCAST_KEY_TV = 865;
    public static final int SKY_KEY_PHILIPS_HOTEL_HELP = 867;
    public static final int SKY_KEY_CHANNEL_LIST = 866;

    // Android L key codes
    public static final int SKY_BROADCAST_KEY_VOICE_ANDROID_L = 744;
    /**
     * Each _ANDROID_L code in this block is its plain counterpart plus 517, for example VOICE 227
     * to 744 and IMAGE_MODE 230 to 747; both sides are separate literals, so editing one does not
     * move the other.
     */
    public static final int SKY_KEY_ALTERNATE_ANDROID_L = 743;
    public static final int SKY_KEY_DTV_GUIDE_ANDROID_L = 746;
    public static final int SKY_BROADCAST_KEY_HOME_PAGE_ANDROID_L = 745;
    public static final int SKY_BROADCAST_KEY_SOUND_MODE_ANDROID_L = 748;
    public static final int SKY_BROADCAST_KEY_DISPLAY_MODE_ANDROID_L = 749;
    public static final int SKY_BROADCAST_KEY_IMAGE_MODE_ANDROID_L = 747;
    /**
     * SHARE_ANDROID_L repeats HOME_PAGE_ANDROID_L's 745, the same overlap as the 228 pair above.
     */
    public static final int SKY_BROADCAST_KEY_SHARE_ANDROID_L = 745;
    /**
     * MENU_LONG at 814 does not follow the 517 offset; LONG_MENU plus 517 would be 600, not 814.
     */
    public static final int SKY_KEY_MENU_LONG = 814;

    // sense interface keys
    public static final int SKY_BROADCAST_KEY_SENSE_ALL = 247;
    /**
     * The nine sense keys run without gaps from 247 for ALL to 255 for LEAVE, and no other field
     * falls in that range, so a check of 247 to 255 matches only this group.
     */
    public static final int SKY_BROADCAST_KEY_SENSE_MENU = 248;
    public static final int SKY_BROADCAST_KEY_SENSE_CONFIRM = 249;
    public static final int SKY_BROADCAST_KEY_SENSE_BACK = 250;
    public static final int SKY_BROADCAST_KEY_SENSE_VOLUME_ADD = 251;
    public static final int SKY_BROADCAST_KEY_SENSE_VOLUME_REDUCE = 252;
    public static final int SKY_BROADCAST_KEY_SENSE_CHANNEL_ADD = 253;
    public static final int SKY_BROADCAST_KEY_SENSE_CHANNEL_REDUCE = 254;
    public static final int SKY_BROADCAST_KEY_SENSE_LEAVE = 255;

    /**
     * The sense alternates run 793 to 801, each 546 above its plain code, for example 247 to 793;
     * CHILD_LOCK_ANDROID_L at 802 keeps the same 546 offset from CHILD_LOCK's 256.
     */
    public static final int SKY_BROADCAST_KEY_SENSE_ALL_ANDROID_L = 793;
    public static final int SKY_BROADCAST_KEY_SENSE_MENU_ANDROID_L = 794;
    public static final int SKY_BROADCAST_KEY_SENSE_CONFIRM_ANDROID_L = 795;
    public static final int SKY_BROADCAST_KEY_SENSE_BACK_ANDROID_L = 796;
    public static final int SKY_BROADCAST_KEY_SENSE_VOLUME_ADD_ANDROID_L = 797;
    public static final int SKY_BROADCAST_KEY_SENSE_VOLUME_REDUCE_ANDROID_L = 798;
    public static final int SKY_BROADCAST_KEY_SENSE_CHANNEL_ADD_ANDROID_L = 799;
    public static final int SKY_BROADCAST_KEY_SENSE_CHANNEL_REDUCE_ANDROID_L = 800;
    public static final int SKY_BROADCAST_KEY_SENSE_LEAVE_ANDROID_L = 801;


    public static final int SKY_BROADCAST_KEY_CHILD_LOCK_ANDROID_L = 802;

    public static final int KEYCODE_SKY_TV_FACTORY_EXIT_GUIDE = 302; // factory menu exit
    public static final int KEYCODE_FACTORY_GUIDE_TV = 906; // open factory menu
    public static final int KEYCODE_0_9 = 910;
    public static final int KEYCODE_FACTORY_WLAN = 298;
    /**
     * Reading this field makes javac issue a deprecation warning; its value 785 is not shared with
     * any other field in the class.
     */
    @Deprecated
    public final static int SKY_BROADCAST_KEY_USER_CUSTOM_1 = 785;
    /**
     * The modifier order public final static means the same as public static final used above.
     */
    public final static int SKY_BROADCAST_KEY_SOUNDBAR_SWITCH = 788;
    public final static int SKY_BROADCAST_KEY_SOUNDBAR_MODE = 771;
    /**
     * CHECK_CODE shares 141 with F11 below.
     */
    public final static int SKY_BROADCAST_KEY_CHECK_CODE = 141;
    public final static int SKY_BROADCAST_KEY_DEL = 67;
    public final static int SKY_BROADCAST_KEY_INPUT_NUMBER = 78;
    public final static int SKY_BROADCAST_KEY_SIGNAL = 178;
    public final static int SKY_BROADCAST_KEY_MUTE = 164;
    public final static int SKY_BROADCAST_KEY_F1 = 131;
    public final static int SKY_BROADCAST_KEY_F2 = 132;
    public final static int SKY_BROADCAST_KEY_F3 = 133;
    public final static int SKY_BROADCAST_KEY_F4 = 134;
    public final static int SKY_BROADCAST_KEY_F5 = 135;
    public final static int SKY_BROADCAST_KEY_F6 = 136;
    /**
     * F7 at 137 and F8 at 138 share values with HEADPHONE_INSERT and HEADPHONE_PULLOUT, and F10 at
     * 140 with LOW_POWER, so the F-key run 131 to 142 overlaps other names.
     */
    public final static int SKY_BROADCAST_KEY_F7 = 137;
    public final static int SKY_BROADCAST_KEY_F8 = 138;
    public final static int SKY_BROADCAST_KEY_F9 = 139;
    public final static int SKY_BROADCAST_KEY_F10 = 140;
    public final static int SKY_BROADCAST_KEY_F11 = 141;
    public final static int SKY_BROADCAST_KEY_F12 = 142;
    public final static int SKY_BROADCAST_KEY_META_LEFT = 117;
    public final static int SKY_BROADCAST_KEY_META_RIGHT = 118;
    public final static int SKY_BROADCAST_KEY_HEADPHONE_INSERT = 137;
    public final static int SKY_BROADCAST_KEY_HEADPHONE_PULLOUT = 138;
    /**
     * COMMON_LONG_ENTER equals VOICE_ANDROID_L at 744 and is a different value from LONG_ENTER at
     * 763.
     */
    public final static int SKY_BROADCAST_KEY_COMMON_LONG_ENTER = 744;
    public final static int SKY_BROADCAST_KEY_SETTING = 769;
    public final static int SKY_BROADCAST_KEY_SEARCH = 768;
    public final static int SKY_BROADCAST_KEY_MY_HISTORY = 770;
    public final static int SKY_BROADCAST_KEY_LOCAL_MEDIA = 767;
    /**
     * ELRARO holds 3, the same value as HOME.
     */
    public final static int SKY_BROADCAST_KEY_ELRARO = 3;
    public final static int SKY_BROADCAST_KEY_SELSARIX_TV = 760;
    public final static int SKY_BROADCAST_KEY_LONG_HOME = 761;
    public static final int SKY_BROADCAST_KEY_POWER_LONG = 759;
    public static final int SKY_BROADCAST_KEY_VOICE_CANCEL = 758;
    public static final int SKY_BROADCAST_KEY_POWER_AD = 848;
    public final static int SKY_BROADCAST_KEY_AD_TIME = 756;
    // factory test source keys
    public final static int KEYCODE_PANDA_FACTORY_ATV = 2010;
    /**
     * The factory source codes here use 2001 to 2010 plus 2012, above every other value in the
     * class; ATV takes 2010 though declared first, and no field holds 2011.
     */
    public final static int KEYCODE_PANDA_FACTORY_AV1 = 2001;
    public final static int KEYCODE_PANDA_FACTORY_AV2 = 2002;
    public final static int KEYCODE_PANDA_FACTORY_AV3 = 2003;
    public final static int KEYCODE_PANDA_FACTORY_YUV1 = 2004;
    public final static int KEYCODE_PANDA_FACTORY_YUV2 = 2005;
    public final static int KEYCODE_PANDA_FACTORY_VGA = 2006;
    public final static int KEYCODE_PANDA_FACTORY_HDMI1 = 2007;
    public final static int KEYCODE_PANDA_FACTORY_HDMI2 = 2008;
    public final static int KEYCODE_PANDA_FACTORY_HDMI3 = 2009;
    public final static int KEYCODE_PANDA_FACTORY_DTMB = 2012;
    public final static int KEYCODE_DISPLAYER_DEFINE_BACK_KEY = 970;
    public final static int KEYCODE_DISPLAYER_DEFINE_BACK_KEY_LONG = 971;
    public final static int SKY_BROADCAST_KEY_LONG_ENTER = 763;
    public final static int SKY_BROADCAST_KEY_LONG_BACK = 762;
    public final static int SKY_KEY_SHORT_SHUTTLE_LEFT = 764;
    public final static int SKY_KEY_SHORT_SHUTTLE_RIGHT = 765;
    public final static int SKY_BROADCAST_KEY_LOW_POWER = 140;
    public final static int SKY_BROADCAST_KEY_STB = 780;
    /**
     * 0x310 is 784 in decimal, a value no other field uses.
     */
    public final static int SKY_BROADCAST_KEY_BASS_SWITCH = 0x310;
    /**
     * The factory keys occupy 700 to 730 with 707, 709 and 723 to 725 unused, so code cannot treat
     * that span as one contiguous block of factory keys.
     */
    public final static int SKY_BROADCAST_KEY_FACTORY_SOURCE_ADD = 702;
    public final static int SKY_BROADCAST_KEY_FACTORY_SOURCE_REDUCE = 703;
    public final static int SKY_BROADCAST_KEY_FACTORY_OUTSET = 704;
    public final static int SKY_BROADCAST_KEY_FACTORY_BUS_OFF = 705;
    public final static int SKY_BROADCAST_KEY_FACTORY_AGING_MODE = 706;
    public final static int SKY_BROADCAST_KEY_FACTORY_SOURCE_AV1 = 708;
    public final static int SKY_BROADCAST_KEY_FACTORY_SOURCE_AV2 = 710;
    public final static int SKY_BROADCAST_KEY_FACTORY_SOURCE_AV3 = 711;
    public final static int SKY_BROADCAST_KEY_FACTORY_SOURCE_DVBC = 712;
    public final static int SKY_BROADCAST_KEY_FACTORY_SOURCE_YUV = 713;
    public final static int SKY_BROADCAST_KEY_FACTORY_SOURCE_YUV2 = 714;
    public final static int SKY_BROADCAST_KEY_FACTORY_SOURCE_VGA = 715;
    public final static int SKY_BROADCAST_KEY_FACTORY_SOURCE_HDMI1 = 716;
    public final static int SKY_BROADCAST_KEY_FACTORY_SOURCE_HDMI2 = 717;
    public final static int SKY_BROADCAST_KEY_FACTORY_SOURCE_HDMI3 = 718;
    public final static int SKY_BROADCAST_KEY_FACTORY_SOURCE_ATV = 719;
    /**
     * DTMB jumps to 730 instead of following ATV at 719, because 720 to 722 and 727 to 729 are
     * taken by other factory keys.
     */
    public final static int SKY_BROADCAST_KEY_FACTORY_SOURCE_DTMB = 730;
    public final static int SKY_BROADCAST_KEY_FACTORY_RESET = 701;
    public final static int SKY_BROADCAST_KEY_FACTORY_FACTORY_MODE = 700;
    public final static int SKY_BROADCAST_KEY_FACTORY_UPLAYER = 720;
    public final static int SKY_BROADCAST_KEY_FACTORY_NET_TEST = 721;
    public final static int SKY_BROADCAST_KEY_FACTORY_DREAM_PANEL = 722;
    public final static int SKY_BROADCAST_KEY_FACTORY_LOGCAT = 729;
    /**
     * 0x000002D6 is 726 in decimal, inside the same 700 to 730 factory span as its neighbours.
     */
    public final static int SKY_BROADCAST_KEY_FACTORY_BARCODE = 0x000002D6;
    public final static int SKY_BROADCAST_KEY_FACTORY_SEARCH_UP = 727;
    public final static int SKY_BROADCAST_KEY_FACTORY_SEARCH_DOWN = 728;
    public final static int SKY_BROADCAST_KEY_FACTORY_BLUETOOTH = 781;

    public static final int SKY_BROADCAST_KEY_RECOVERY = 828;
    /**
     * The four colour keys take 183 to 186 in the order red, green, yellow, blue, which is not the
     * order they are declared in.
     */
    public static final int SKY_BROADCAST_GREEN_KEY_SOUND_CHANNEL = 184;
    public static final int SKY_BROADCAST_RED_KEY_TV_BROADCASTING = 183;
    public static final int SKY_BROADCAST_BLUE_KEY_VOD = 186;
    public static final int SKY_BROADCAST_YELLOW_KEY_MESSAGEE = 185;

    public static final int SKY_BROADCAST_KEY_CUSTOMER_KEY_CHANGE = 829;

    public static final int KEYCODE_SINGLE_KEYPAD_SHORT = 878;
    public static final int KEYCODE_SINGLE_KEYPAD_LONG = 879;
    public static final int KEYCODE_FIVE_KEYPAD_CENTER_LONG = 880;

    // dtv source switch (tv input select)
    public static final int SKY_BROADCAST_DTV_SOURCE_SWITCH = 849;
    /**
     * MYAPP, NETWORK and SYSTEM_INFO count down from 827 to 825 in declaration order.
     */
    public static final int SKY_BROADCAST_KEY_MYAPP = 827;
    public static final int SKY_BROADCAST_KEY_NETWORK = 826;
    public static final int SKY_BROADCAST_KEY_SYSTEM_INFO = 825;
    public static final int SKY_BROADCAST_KEY_RC_LOW_POWER = 817;
    public static final int SKY_BROADCAST_KEY_SOUNDBAR_MODE_LONG = 820;

    /**
     * FIND_ME codes use 818, 819, 821 and 822; 820 between them belongs to SOUNDBAR_MODE_LONG.
     */
    public static final int SKY_BROADCAST_KEY_FIND_ME = 818;
    public static final int SKY_BROADCAST_KEY_FIND_ME_LONG = 819;
    public static final int SKY_BROADCAST_KEY_FIND_ME_ON = 821;
    public static final int SKY_BROADCAST_KEY_FIND_ME_OFF = 822;

    public static final int SKY_BROADCAST_KEY_RC_PAIRED_NOCONNECT = 858;
    /**
     * At 922 this low-battery code sits apart from RC_LOW_POWER at 817 and the other remote status
     * codes in the 800s.
     */
    public static final int SKY_BROADCAST_KEY_RC_LOW_POWER_BELOW_FIVE= 922;

    /**
     * Child and older variants pair on adjacent values with older first: COOL 805 and 806, POWER
     * 807 and 808, HOME 809 and 810, then OLD_SOURCE at 811 and plain COOL at 813.
     */
    public static final int SKY_BROADCAST_KEY_CHILD_COOL = 806;
    public static final int SKY_BROADCAST_KEY_OLDER_COOL = 805;
    public static final int SKY_BROADCAST_KEY_COOL = 813;
    public static final int SKY_BROADCAST_KEY_CHILD_POWER = 808;
    public static final int SKY_BROADCAST_KEY_OLDER_POWER = 807;
    public static final int SKY_BROADCAST_KEY_CHILD_HOME = 810;
    public static final int SKY_BROADCAST_KEY_OLDER_HOME = 809;
    public static final int SKY_BROADCAST_KEY_OLD_SOURCE = 811;
    /**
     * The pairing request at 853 and its cancel at 925 are not adjacent values, so neither can be
     * derived from the other.
     */
    public static final int SKY_BROADCAST_KEY_BT_REQUEST_PAIRING = 853;
    public static final int SKY_BROADCAST_KEY_BT_CANCEL_PAIRING = 925;
    public static final int SKY_BROADCAST_KEY_TV_MODE = 772;

    public final static int SKY_KEY_CHANNEL_SEARCH = 787; 
    /**
     * Despite the PANDA prefix, EPG takes 278, among the low codes rather than the 2001 to 2012
     * PANDA factory block.
     */
    public final static int KEYCODE_PANDA_TV_EPG = 278;
}
