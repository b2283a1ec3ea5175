/*
 * Encrypts and decrypts strings with AES and stores the result as hex text. The public methods
 * convert between String, bytes and hex through StringUtils, and both private paths go through
 * crypt. crypt rebuilds the key from a fixed password on every call, so a value encrypted here can
 * be decrypted later by the same code. Failures inside crypt are logged and come back as null.
 */
package com.lanvitia.cfl.util;

import android.util.Log;

import java.io.IOException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtils {

	private static final String TAG = "ENCRYPT";
	
	/**
	 * getBytes() and decrypt's new String both use the platform default charset, so both sides
	 * need the same charset for text to round-trip.
	 */
	public static String encrypt(String content) throws IOException {
		byte[] bytes = content.getBytes();
		byte[] encrypt = encrypt(bytes, "ENCRYPTION_PASSWORD_PLACEHOLDER");
		// If crypt failed, encrypt is null and byteToHexString returns null, so this method can
		// also return null.
		return StringUtils.byteToHexString(encrypt);
	}
	
	public static String decrypt(String content) throws IOException {
		byte[] bytes = StringUtils.hexStringToByte(content);
		byte[] decrypt = decrypt(bytes, "ENCRYPTION_PASSWORD_PLACEHOLDER");
		// A null here means crypt failed, for example because the key did not match or the hex
		// input was damaged.
		if (decrypt == null) {
			return null;
		}
		return new String(decrypt);
	}
	
	
	private static byte[] encrypt(byte[] content, String password) {
		
		return crypt(content, password, Cipher.ENCRYPT_MODE);

	}
	
	private static byte[] decrypt(byte[] content, String password) {
		
		return crypt(content, password, Cipher.DECRYPT_MODE);

	}
	
	/**
	 * Derives an AES key from the password and runs the cipher in the given mode.
	 * Returns null on failure.
	 */
	private static byte[] crypt(byte[] content, String password, int opmode) {
        try {
        	
            KeyGenerator kgen =KeyGenerator .getInstance("AES");  
            // The random source is seeded from the password before kgen uses it, so the key
            // depends on the password, and encrypt and decrypt must seed the same way.
            SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
            sr.setSeed(password .getBytes());  
            kgen.init(128, sr); 
            
            SecretKey secretKey = kgen.generateKey();              
            byte[] enCodeFormat = secretKey.getEncoded();  
            SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");              
            
            // Both directions use the same "AES" transformation string, so they agree on the
            // provider's default mode and padding.
            Cipher cipher = Cipher.getInstance("AES");              
            cipher.init(opmode, key);                 
            return cipher.doFinal(content);
            
        } catch (Exception e) {
        	Log.e(TAG, e.getMessage(), e);
        }
        
        return null;
	}

}
