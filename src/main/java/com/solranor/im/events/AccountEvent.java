package com.solranor.im.events;

import com.solranor.im.model.Account;

/**
 * The signed-in account changed and was saved.
 */
public class AccountEvent {
    public AccountEvent(Account account) {
    }
}
