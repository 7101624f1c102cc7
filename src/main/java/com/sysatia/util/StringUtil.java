/*
 * Holds one precompiled pattern and a null-safe check of mobile phone numbers built on it.
 */
package com.sysatia.util;

import java.util.regex.Pattern;

public class StringUtil {

	/** 11 digits: a leading 1, a second digit 3 to 9, then nine more digits. */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * Whether the text is a mainland China mobile number such as 13812345678. Surrounding spaces,
	 * a country prefix, dashes or a landline make it false, and so does null.
	 */
	public static boolean checkPhoneNumber(String phone) {
		if (phone == null) {
			return false;
		}
		// matches needs the whole string to fit, so a 12-digit "138123456789" or one with a
		// trailing space is false.
		return MOBILE.matcher(phone).matches();
	}
}
