/*
 * Pairs a route path with the list of device filters attached to it.
 */
package app.jaltero.framework.extend.bean;

import java.util.ArrayList;

public class RouteItem {
    public String path;
    public ArrayList<SkyFilter> filters;
}
