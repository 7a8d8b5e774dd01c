/*
 * Serializable record linking a contact's name and number to a passenger's number, with
 * pass-through getters and setters.
 */
package com.cynemex.drivercommon.data.bean;

import java.io.Serializable;

public class ContactBean implements Serializable {

    String contacts;
    String contactsmobile;
    /**
     * The id is a primitive int, so it reads 0 when never set, and a 0 cannot be told apart from a
     * missing id.
     */
    int id;
    String passengermobile;

    public String getContacts() {
        return contacts;
    }

    public String getContactsmobile() {
        return contactsmobile;
    }

    public int getId() {
        return id;
    }

    public String getPassengermobile() {
        return passengermobile;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public void setContactsmobile(String contactsmobile) {
        this.contactsmobile = contactsmobile;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPassengermobile(String passengermobile) {
        this.passengermobile = passengermobile;
    }
}
