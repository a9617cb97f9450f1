package com.solranor.im.contacts;

/**
 * Receives a tap on a contact of the older contact list.
 */
public interface ContactClickListener {
    void onContactClick(ContactItem contact);
}
