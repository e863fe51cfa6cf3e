/*
 * Wraps the list of parcels. getMailList returns the stored list itself, or null if it was never
 * set.
 */
package com.evdanix.ssx.lib_common.ssx.bean;

import java.util.List;

/** The user's parcels. */
public class UserMail {

    private List<UserMailList> mailList;

    public List<UserMailList> getMailList() {
        return mailList;
    }
}
