/*
 * Holds device criteria, by type, brand, model, orientation and screen aspect, along with an
 * intent action.
 */
package app.jaltero.framework.extend.bean;

import java.util.ArrayList;

public class SkyFilter {
    public ArrayList<Integer> type_ids;
    public ArrayList<Integer> brand_ids;
    //型号
    public ArrayList<String> models;
    //横竖屏
    public ArrayList<String> orientations;
    //屏幕比例
    public String aspect;
    public String intent_action;
}
