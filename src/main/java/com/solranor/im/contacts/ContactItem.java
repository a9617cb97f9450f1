package com.solranor.im.contacts;

/**
 * A phone contact in the older contact list, with what the server said of its number.
 */
public class ContactItem {
    public String name;
    public String phone;
    public boolean registered;
    public boolean friend;
    public long userId;
}
