package com.selsarix.smartscreen.data.videocall;

import java.io.Serializable;
import java.util.List;

/**
 * The contacts a call is placed to, as one Intent extra.
 */
public class ContactsMulti implements Serializable {
    private final List<ContactsResp> contactsResps;

    public ContactsMulti(List<ContactsResp> contactsResps) {
        this.contactsResps = contactsResps;
    }

    public List<ContactsResp> getContactsResps() {
        return contactsResps;
    }
}
