/*
 * Integer codes 1 through 9 for picture scene categories, held as compile-time constants that
 * using classes inline.
 */
package veldatia.sal.impl.ccos.system;

public class SceneDefines {
    public static final int SKY_CFG_TV_PICTURE_SCENE_MOVIE = 1;
    public static final int SKY_CFG_TV_PICTURE_SCENE_NEWS = 2;
    public static final int SKY_CFG_TV_PICTURE_SCENE_SHOW = 3;
    public static final int SKY_CFG_TV_PICTURE_SCENE_SPORTS = 4;
    public static final int SKY_CFG_TV_PICTURE_SCENE_GAME = 5;
    public static final int SKY_CFG_TV_PICTURE_SCENE_GAME_APP = 6;
    public static final int SKY_CFG_TV_PICTURE_SCENE_MUSIC = 7;
    public static final int SKY_CFG_TV_PICTURE_SCENE_MUSIC_APP = 8;
    /**
     * OTHER takes the highest code, 9; no constant here uses 0.
     */
    public static final int SKY_CFG_TV_PICTURE_SCENE_OTHER = 9;
}
