package com.sollera.aiotlib.common.entity;

/**
 * A scene of the current family.
 */
public class SceneBean {
    public String scene_id;
    public String scene_name;
    public String family_id;
    public boolean is_new;
}
