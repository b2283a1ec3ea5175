/*
 * String helpers for hex conversion of byte arrays in both directions and for reading a whole
 * stream into a string. They also map null to empty, count occurrences and split text while
 * keeping the delimiters. byteToHexString and hexStringToByte are inverses for even-length hex,
 * and EncryptUtils uses them to store cipher bytes as text.
 */
package com.lanvitia.cfl.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
	private static final String TAG = "STRINGUTILS";
	
	public static String byteToHexString(byte[] buf) {
		if (buf == null)
			return null;
		StringBuffer strBuf = new StringBuffer();
		for (int i = 0; i < buf.length; i++) {
			// Masking with 0xFF turns the signed byte into 0–255, so -1 becomes "ff"; single
			// digits get a leading zero so every byte takes two characters.
			String strHex = Integer.toHexString(buf[i] & 0xFF);
			if (strHex.length() == 1)
				strHex = "0" + strHex;

			strBuf.append(strHex);
		}
		return strBuf.toString();
	}
	
	public static byte[] hexStringToByte(String hex) {
		byte[] byteRet = null;
		if (hex == null || hex.length() < 1)
			return byteRet;
		// Upper-casing with a fixed locale makes lower-case hex parse the same way. Each pair of
		// characters gives one byte, so "1F" is 1*16+15 = 31. A trailing odd character is not
		// read, and non-hex characters throw NumberFormatException.
		hex = hex.toUpperCase(Locale.ENGLISH);
		byteRet = new byte[hex.length() / 2];
		int i = 0;
		for (i = 0; i < hex.length() / 2; i++) {
			int H = Integer.parseInt(hex.substring(i * 2, i * 2 + 1), 16);
			int L = Integer.parseInt(hex.substring(i * 2 + 1, i * 2 + 2), 16);
			byteRet[i] = (byte) (H * 16 + L);
		}

		return byteRet;
	}
	
	/**
	 * Reads to the end of the stream and closes it in every case. The bytes are decoded with the
	 * platform default charset, and an IOException is logged and gives null.
	 */
	public static String readStreamToString(InputStream inputStream) {
		if (inputStream == null) {
			return null;
		}
		
		StringBuffer readStringBuffer = new StringBuffer(32 * 1024);
		ByteArrayOutputStream readBytes = new ByteArrayOutputStream(32 * 1024);
		byte[] buf = new byte[1024];
		int len;
		
		try {
			while ((len = inputStream.read(buf)) != -1) {
				readBytes.write(buf, 0, len);
			}
			readStringBuffer.append(readBytes.toString());
			return readStringBuffer.toString();
		} catch (IOException e) {
			Log.e(TAG, e.getMessage(), e);
        } finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				Log.e(TAG, e.getMessage(), e);
			}
		}
		
		return null;
	}
	
	public static String hominize(String str) {
		return str == null ? "" : str;
	}
	
	/**
	 * Matches never overlap, because the search resumes after each match; for example, "aaaa" with
	 * "aa" counts 2.
	 */
	public static int countOccurences(String str, String term) {
		int i, count = 0;
		
		while ((i = str.indexOf(term)) > -1) {
			count++;
			str = str.substring(i + term.length());
		}
		
		return count;
	}
	
	public static int countOccurences(String str, char term) {
		int i, count = 0;
		
		while ((i = str.indexOf(term)) > -1) {
			count++;
			str = str.substring(i + 1);
		}
		
		return count;
	}
	
	/**
	 * Returns the text between matches and each match itself, in order, with empty gaps skipped;
	 * for example, "a,b" with "," gives ["a", ",", "b"].
	 */
	public static List<String> splitWithDelimiter(String str, String regex) {
		List<String> parts = new ArrayList<String>();
		int lastEnd = 0;
		
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(str);
        while (m.find()) {
        	int start = m.start();
        	if (lastEnd != start) {
        		parts.add(str.substring(lastEnd, start));
        	}
        	parts.add(m.group());
        	lastEnd = m.end();
        }
        if (lastEnd != str.length()) {
        	parts.add(str.substring(lastEnd));
        } 
        
		return parts;
	}
}
