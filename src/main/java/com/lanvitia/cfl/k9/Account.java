package com.lanvitia.cfl.k9;

import android.content.SharedPreferences;

/**
 * One mail account, stored in Preferences under its uuid. Mail goes out through the SMTP server of
 * transportUri: smtp://, smtp+tls+:// or smtp+ssl+://user:password@host[:port], the password
 * URL-encoded.
 */
public class Account {
    public static final int DELETE_POLICY_ON_DELETE = 2;

    private final String uuid;
    private String name;
    private String email;
    private String description;
    private String storeUri;
    private String transportUri;
    private String draftsFolderName;
    private String trashFolderName;
    private String archiveFolderName;
    private String spamFolderName;
    private String sentFolderName;
    private int deletePolicy;

    Account(String uuid) {
        this.uuid = uuid;
    }

    /** Reads a stored account. */
    Account(SharedPreferences prefs, String uuid) {
        this.uuid = uuid;
        name = prefs.getString(uuid + ".name", null);
        email = prefs.getString(uuid + ".email", null);
        description = prefs.getString(uuid + ".description", null);
        storeUri = prefs.getString(uuid + ".storeUri", null);
        transportUri = prefs.getString(uuid + ".transportUri", null);
        draftsFolderName = prefs.getString(uuid + ".draftsFolderName", null);
        trashFolderName = prefs.getString(uuid + ".trashFolderName", null);
        archiveFolderName = prefs.getString(uuid + ".archiveFolderName", null);
        spamFolderName = prefs.getString(uuid + ".spamFolderName", null);
        sentFolderName = prefs.getString(uuid + ".sentFolderName", null);
        deletePolicy = prefs.getInt(uuid + ".deletePolicy", 0);
    }

    /** Stores this account and adds it to the preferences' accounts. */
    public void save(Preferences preferences) {
        SharedPreferences.Editor editor = preferences.getStorage().edit();
        editor.putString(uuid + ".name", name);
        editor.putString(uuid + ".email", email);
        editor.putString(uuid + ".description", description);
        editor.putString(uuid + ".storeUri", storeUri);
        editor.putString(uuid + ".transportUri", transportUri);
        editor.putString(uuid + ".draftsFolderName", draftsFolderName);
        editor.putString(uuid + ".trashFolderName", trashFolderName);
        editor.putString(uuid + ".archiveFolderName", archiveFolderName);
        editor.putString(uuid + ".spamFolderName", spamFolderName);
        editor.putString(uuid + ".sentFolderName", sentFolderName);
        editor.putInt(uuid + ".deletePolicy", deletePolicy);
        editor.commit();
        preferences.addAccount(this);
    }

    /** Only identity 0 exists: the account's name and address. */
    public Identity getIdentity(int index) {
        if (index != 0) {
            throw new IndexOutOfBoundsException("identity " + index);
        }
        return new Identity(name, email);
    }

    public String getUuid() {
        return uuid;
    }

    public String getEmail() {
        return email;
    }

    public String getDescription() {
        return description;
    }

    public String getTransportUri() {
        return transportUri;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setStoreUri(String storeUri) {
        this.storeUri = storeUri;
    }

    public void setTransportUri(String transportUri) {
        this.transportUri = transportUri;
    }

    public void setDraftsFolderName(String draftsFolderName) {
        this.draftsFolderName = draftsFolderName;
    }

    public void setTrashFolderName(String trashFolderName) {
        this.trashFolderName = trashFolderName;
    }

    public void setArchiveFolderName(String archiveFolderName) {
        this.archiveFolderName = archiveFolderName;
    }

    public void setSpamFolderName(String spamFolderName) {
        this.spamFolderName = spamFolderName;
    }

    public void setSentFolderName(String sentFolderName) {
        this.sentFolderName = sentFolderName;
    }

    public void setDeletePolicy(int deletePolicy) {
        this.deletePolicy = deletePolicy;
    }
}
