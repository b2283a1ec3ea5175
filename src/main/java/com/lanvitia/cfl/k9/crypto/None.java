/*
 * Implements every CryptoProvider operation as a no-op, so the crypto steps can run without doing
 * any crypto work. Checks report no encryption, no signature and no keys. Actions start nothing
 * and return false. Key lookups give empty arrays.
 */
package com.lanvitia.cfl.k9.crypto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.lanvitia.cfl.k9.mail.Message;

/**
 * No encryption: messages are never encrypted or signed, and no key exists.
 */
public class None extends CryptoProvider {

    public static None createInstance() {
        return new None();
    }

    @Override
    public String getName() {
        return "none";
    }

    @Override
    public boolean isAvailable(Context context) {
        // Available whatever the context; test further down likewise always returns true.
        return true;
    }

    @Override
    public boolean isEncrypted(Message message) {
        return false;
    }

    @Override
    public boolean isSigned(Message message) {
        return false;
    }

    @Override
    public boolean selectSecretKey(Activity activity, PgpData pgpData) {
        // None of these actions touch the activity, fragment or pgpData they are given.
        return false;
    }

    @Override
    public boolean selectEncryptionKeys(Activity activity, String emails, PgpData pgpData) {
        return false;
    }

    @Override
    public boolean encrypt(Activity activity, String data, PgpData pgpData) {
        return false;
    }

    @Override
    public boolean decrypt(Fragment fragment, String data, PgpData pgpData) {
        return false;
    }

    @Override
    public long[] getSecretKeyIdsFromEmail(Context context, String email) {
        // Returns a new empty array rather than null, so callers can loop over the result without
        // a null check.
        return new long[0];
    }

    @Override
    public long[] getPublicKeyIdsFromEmail(Context context, String email) {
        return new long[0];
    }

    @Override
    public boolean hasSecretKeyForEmail(Context context, String email) {
        return false;
    }

    @Override
    public boolean hasPublicKeyForEmail(Context context, String email) {
        return false;
    }

    @Override
    public String getUserId(Context context, long keyId) {
        // No key exists, so every key id gives null.
        return null;
    }

    @Override
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, PgpData pgpData) {
        // No request is ever started, so no result is claimed, whatever the request and result
        // codes.
        return false;
    }

    @Override
    public boolean onDecryptActivityResult(CryptoDecryptCallback callback, int requestCode, int resultCode, Intent data, PgpData pgpData) {
        return false;
    }

    @Override
    public boolean test(Context context) {
        return true;
    }
}
