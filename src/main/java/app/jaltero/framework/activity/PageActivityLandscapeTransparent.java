/*
 * A PageActivity subclass that adds nothing beyond a log tag.
 */
package app.jaltero.framework.activity;

/**
 * <pre>
 * Function:横屏透明页面
 * </pre>
 */
public class PageActivityLandscapeTransparent extends PageActivity {

    private static final String TAG = "PageActivityLandscape";


}
