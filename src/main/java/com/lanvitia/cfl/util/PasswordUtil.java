/*
 * Checks a new password and its confirmation, throwing InvalidPasswordFormatException with a
 * localized message from CFLApp for the first rule that fails. The rules run in a fixed order. The
 * password must be present, be at least eight characters long and use only the allowed ASCII set.
 * It must contain an upper-case letter, a lower-case letter, a digit and some other character, and
 * it must equal the confirmation.
 */
package com.lanvitia.cfl.util;

import android.text.TextUtils;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.CFLApp;

public class PasswordUtil {

	public static void validatePassword(String inputPassword, String confirmPassword)
			throws InvalidPasswordFormatException {

		if (TextUtils.isEmpty(inputPassword)) {
			throw new InvalidPasswordFormatException(CFLApp.getStr(R.string.please_enter_new_password));
		}
				
		if (inputPassword.length() < 8) {
			throw new InvalidPasswordFormatException(CFLApp.getStr(R.string.password_length_at_least_8));
		}
		
		// Allows only ASCII letters, digits and the listed punctuation, so spaces and non-ASCII
		// letters fail here before the class checks run.
		String pattern = "^[0-9a-zA-Z!@#$%^&\\*\\(\\)_+\\-=\\[\\]\\{\\}\\\\\\|;':\",\\./<>?`~]+$";
		if (!inputPassword.matches(pattern)) {
			throw new InvalidPasswordFormatException(CFLApp.getStr(R.string.password_invalid_char));
		}
		
		boolean hasUpper = false;
        boolean hasLower = false;
        boolean hasNumber= false;
        boolean hasSpecialChars = false;
        
        char[] chars = inputPassword.toCharArray();
        // Each character counts toward one class only; since the pattern above admits only ASCII,
        // anything that is not a letter or digit is one of the listed symbols. For example,
        // "Abcdefg1!" sets all four flags.
        for (char c : chars) {
           if (Character.isUpperCase(c)) hasUpper = true;
           else if (Character.isLowerCase(c)) hasLower = true;
           else if (Character.isDigit(c)) hasNumber = true;
           else hasSpecialChars = true;
        }
        
        if (!hasUpper) {
        	throw new InvalidPasswordFormatException(CFLApp.getStr(R.string.password_upper));
        }
        
        if (!hasLower) {
        	throw new InvalidPasswordFormatException(CFLApp.getStr(R.string.password_lower));
        }
        
        if (!hasNumber) {
        	throw new InvalidPasswordFormatException(CFLApp.getStr(R.string.password_number));
        }
        
        if (!hasSpecialChars) {        
            throw new InvalidPasswordFormatException(CFLApp.getStr(R.string.password_special));        
        }
		
        // The match check comes last, so a mismatched confirmation is reported only once the
        // password itself is valid; a null confirmation never matches.
        if (!inputPassword.equals(confirmPassword)) {
        	throw new InvalidPasswordFormatException(CFLApp.getStr(R.string.confirm_password_doesnt_match));
        }

	}

}
