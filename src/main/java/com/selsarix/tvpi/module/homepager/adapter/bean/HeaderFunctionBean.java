package com.selsarix.tvpi.module.homepager.adapter.bean;

/**
 * One entry of the home function grid: its name, icon, its place in the grid (functionType) and,
 * for the mirror entry, whether mirroring is on (type 1).
 */
public class HeaderFunctionBean {
    public String name;
    public int icon;
    public int functionType;
    public int type;
}
