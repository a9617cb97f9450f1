/*
 * Holds rows for chosen accounts, each labelled with its cached name and, when an account record
 * exists, its avatar. addAccounts adds a batch and notifies the view once; addAccount, addItem and
 * clearAccounts change items without notifying.
 */
package com.solranor.im.adapters;

import com.solranor.im.R;
import com.solranor.im.helper.AccountNameCache;
import com.solranor.im.model.AccountSimple;
import com.solranor.im.parser.ListItem;
import com.solranor.im.utils.ResourceUtils;

public class SelectedAccountsAdapter extends MessageListAdapter {

    private final int avatarSize = ResourceUtils.getDimen(R.dimen.X);

    public void addAccount(long accountId) {
        // Ids of zero or below are skipped. An id with no AccountSimple record gets a row without
        // an icon url.
        if (accountId > 0) {
            ListItem item = new ListItem();
            item.setId(accountId);
            item.setIndent(avatarSize);
            final AccountSimple account = AccountSimple.find(accountId);
            if (account != null) {
                item.setIconUrl(account.getProfile());
            }
            item.setLabel(AccountNameCache.getInstance().getName(accountId));
            item.setViewType(0);
            item.setIconSize(ResourceUtils.getDimen(R.dimen.F));
            // There is no duplicate check, so adding the same id twice gives two rows.
            items.add(item);
        }
    }

    public void addAccounts(long... accountIds) {
        for (long accountId : accountIds) {
            addAccount(accountId);
        }
        // Only the batch's final row gets the extra icon padding; a row that ended an earlier
        // batch keeps its padding.
        if (!items.isEmpty()) {
            ListItem last = items.get(items.size() - 1);
            last.setIconPadding(ResourceUtils.getDimen(R.dimen.F));
        }
        notifyDataSetChanged();
    }

    public void clearAccounts() {
        items.clear();
    }

    /**
     * Removes only the first row with this id, and notifies the view only when a row was found.
     */
    public void removeAccount(long accountId) {
        ListItem accountToRemove = null;
        for (final ListItem item : items) {
            if (item.getId() == accountId) {
                accountToRemove = item;
                break;
            }
        }
        if (accountToRemove != null) {
            items.remove(accountToRemove);
            notifyDataSetChanged();
        }
    }

    @Override
    public void addItem(ListItem item) {
        items.add(item);
    }
}
