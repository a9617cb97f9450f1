package com.solranor.im.events;

import com.solranor.im.model.Account;

/**
 * The signed-in account changed; carries the account as saved.
 */
public class AccountEvent {
    private final Account account;

    public AccountEvent(Account account) {
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }
}
