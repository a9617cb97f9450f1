package com.solranor.im.parser;

/**
 * One person of the device's address book: a name and a phone number.
 */
public class ContactEntry {
    private final String name;
    private final String phone;

    public ContactEntry(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
