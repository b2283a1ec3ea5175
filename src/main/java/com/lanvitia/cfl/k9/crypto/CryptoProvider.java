package com.lanvitia.cfl.k9.crypto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.lanvitia.cfl.k9.mail.Message;

/**
 * Abstract class for any kind of encryption/decryption system for K-9.
 *
 * All function that can involves user-interaction, *must* be asynchroneous.
 * Because of this, calls work that way : <br />
 * 1) call the function. If it returns true, then the operation is done <br />
 * 2) if the function returns false, then you need to start the given pending intent.<br />
 * 3) in the activity that started this pending intent, you must call the "onActivityResult" function.<br />
 *
 */
public abstract class CryptoProvider {

    static final long serialVersionUID = 0x21071234;

    public abstract String getName();

    public static interface CryptoDecryptCallback {
        public void onDecryptDone(PgpData returnData);
    }

    /**
     * Creates the instance.
     *
     * @param providerId Selects which provider to use ("apg" for Apg, anything else for None)
     */
    public static CryptoProvider createInstance(String providerId) {
        // A null providerId also falls through to None, since the literal is the receiver of
        // equals.
        if ("apg".equals(providerId)) {
            return Apg.createInstance();
        } else {
            return None.createInstance();
        }

    }


    public abstract boolean isAvailable(Context context);

    public abstract boolean isEncrypted(Message message);

    public abstract boolean isSigned(Message message);

    /**
     * Follows the protocol above: true means done, false means the returned intent must be started
     * and its result passed to onActivityResult.
     */
    public abstract boolean selectSecretKey(Activity activity, PgpData pgpData);

    public abstract boolean selectEncryptionKeys(Activity activity,
                                                 String emails,
                                                 PgpData pgpData);

    public abstract boolean encrypt(Activity activity, String data,
                                    PgpData pgpData);

    public abstract boolean decrypt(Fragment fragment,
                                    String data, PgpData pgpData);

    public abstract long[] getSecretKeyIdsFromEmail(Context context, String email);

    /**
     * Returns all public key ids for the given email address.
     */
    public abstract long[] getPublicKeyIdsFromEmail(Context context, String email);

    public abstract boolean hasSecretKeyForEmail(Context context, String email);

    public abstract boolean hasPublicKeyForEmail(Context context, String email);

    public abstract String getUserId(Context context, long keyId);

    /**
     * Step 3 of the protocol: call from the activity that started the intent after a false return.
     */
    public abstract boolean onActivityResult(Activity activity, int requestCode, int resultCode,
                                             Intent data, PgpData pgpData);

    /**
     * Counterpart for decrypt, which starts from a Fragment; the outcome is reported through
     * callback instead of a return value alone.
     */
    public abstract boolean onDecryptActivityResult(CryptoDecryptCallback callback,
												    int requestCode, int resultCode, Intent data, PgpData pgpData);

    public abstract boolean test(Context context);
}
