package com.lanvitia.cfl.k9;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The mail accounts, kept in the app's private preferences file "k9": the uuid list under
 * "accountUuids" (comma separated), the default under "defaultAccountUuid", each account's
 * settings under "<uuid>.<setting>".
 */
public class Preferences {
    private final SharedPreferences storage;

    private Preferences(Context context) {
        storage = context.getApplicationContext().getSharedPreferences("k9", Context.MODE_PRIVATE);
    }

    public static Preferences getPreferences(Context context) {
        return new Preferences(context);
    }

    SharedPreferences getStorage() {
        return storage;
    }

    private List<String> getAccountUuids() {
        List<String> uuids = new ArrayList<String>();
        String list = storage.getString("accountUuids", "");
        for (String uuid : list.split(",")) {
            if (uuid.length() > 0) {
                uuids.add(uuid);
            }
        }
        return uuids;
    }

    public Account[] getAccounts() {
        List<String> uuids = getAccountUuids();
        Account[] accounts = new Account[uuids.size()];
        for (int i = 0; i < accounts.length; i++) {
            accounts[i] = new Account(storage, uuids.get(i));
        }
        return accounts;
    }

    /** The chosen default account, else the first one; null when there is none. */
    public Account getDefaultAccount() {
        List<String> uuids = getAccountUuids();
        if (uuids.isEmpty()) {
            return null;
        }
        String uuid = storage.getString("defaultAccountUuid", null);
        if (!uuids.contains(uuid)) {
            uuid = uuids.get(0);
        }
        return new Account(storage, uuid);
    }

    public void setDefaultAccount(Account account) {
        storage.edit().putString("defaultAccountUuid", account.getUuid()).commit();
    }

    /** A new account; it is kept once saved. */
    public Account newAccount() {
        return new Account(UUID.randomUUID().toString());
    }

    void addAccount(Account account) {
        List<String> uuids = getAccountUuids();
        if (!uuids.contains(account.getUuid())) {
            uuids.add(account.getUuid());
            storage.edit().putString("accountUuids", TextUtils.join(",", uuids)).commit();
        }
    }
}
