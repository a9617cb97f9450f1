package com.solranor.im.events;

import com.solranor.im.mvp.bean.parser.AccountBriefParser;

import java.util.List;

/**
 * The list of accounts on the home list was loaded (null when it is to be reread).
 */
public class AccountListEvent {
    private final List<AccountBriefParser> accounts;

    public AccountListEvent(List<AccountBriefParser> accounts) {
        this.accounts = accounts;
    }

    public List<AccountBriefParser> getAccounts() {
        return accounts;
    }
}
