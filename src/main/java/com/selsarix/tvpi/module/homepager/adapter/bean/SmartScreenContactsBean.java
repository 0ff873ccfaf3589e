/*
 * Carries the contact list shown in the home screen's contacts row.
 */
package com.selsarix.tvpi.module.homepager.adapter.bean;

import com.selsarix.smartscreen.data.videocall.ContactsResp;

import java.util.List;

public class SmartScreenContactsBean {
    public List<ContactsResp> contactsRespList;
}
