/*
 * Carries the app list shown in the home screen's app row.
 */
package com.selsarix.tvpi.module.homepager.adapter.bean;

import com.selsarix.smartscreen.data.app.TvAppModel;

import java.util.List;

public class SmartScreenAppBean {
    public List<TvAppModel> appModelList;
}
