/*
 * Carries the function entries shown in the home screen's header row.
 */
package com.selsarix.tvpi.module.homepager.adapter.bean;

import java.util.List;

public class SmartScreenHeaderFunctionBean {
    public List<HeaderFunctionBean> functionBeanList;
}
