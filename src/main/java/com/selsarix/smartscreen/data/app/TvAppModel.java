/*
 * TV app entry holding install and usage details plus list state (a selection flag and sort
 * letters). Two entries are equal when main activity, app name and package name all match, so
 * entries differing only in version, update, usage or selection state count as duplicates;
 * hashCode uses the same three fields.
 */
package com.selsarix.smartscreen.data.app;

import java.util.Objects;

public class TvAppModel {
    public boolean isSystemApp;
    public String appName;
    public String pkgName;
    public String versionName;
    public String mainActivity;
    public String versionCode;
    public boolean hasUpdate;
    public int usedTimes;
    public int flag;
    public String coverUrl;
    public boolean isSelected;
    public String sortLetters;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TvAppModel)) return false;
        TvAppModel tvAppModel = (TvAppModel) o;
        // Objects.equals treats two nulls as equal, so entries missing the same fields still
        // match.
        return Objects.equals(mainActivity, tvAppModel.mainActivity) &&
                Objects.equals(appName, tvAppModel.appName) &&
                Objects.equals(pkgName, tvAppModel.pkgName);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields as equals, so equal entries give equal hash codes in sets
        // and maps.
        return Objects.hash(mainActivity, appName, pkgName);
    }

    @Override
    public String toString() {
        // Includes only name and package, so selection and version state do not show in logs.
        return "TvAppModel{" +
                "appName='" + appName + '\'' +
                ", pkgName='" + pkgName + '\'' +
                '}';
    }



}
