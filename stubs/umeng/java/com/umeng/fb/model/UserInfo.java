/*
 * Stand-in for the feedback service's SDK (com.umeng.fb.model.UserInfo), which no registry serves:
 * the user's contact fields.
 */
package com.umeng.fb.model;

import java.util.Map;

public class UserInfo {
    private Map<String, String> contact;

    public Map<String, String> getContact() {
        return contact;
    }

    public void setContact(Map<String, String> contact) {
        this.contact = contact;
    }
}
