/*
 * nullToBigDecimal and nullToInt both start from nullToStr(obj).trim(), so null, blank and padded
 * values are dealt with in one place before parsing.
 */
package com.sysatia.util;

import java.math.BigDecimal;

/**
 * Null-safe conversions of the loosely typed values the server replies carry (every value there
 * is a String, and a missing key reads as null).
 */
public class StrUtil {

	/**
	 * The value's text, or "" when it is null. A non-String value (a number, a map) gives its
	 * toString().
	 */
	public static String nullToStr(Object obj) {
		if (obj == null) {
			return "";
		}
		return obj.toString();
	}

	/**
	 * The value as a BigDecimal, e.g. "12.50" gives 12.50. Null, blank or non-numeric text gives
	 * BigDecimal 0, so sums and products never fail on a missing price or quantity.
	 */
	public static BigDecimal nullToBigDecimal(Object obj) {
		String str = nullToStr(obj).trim();
		if (str.length() == 0) {
			return new BigDecimal(0);
		}
		try {
			// The text's scale is kept, so "12.50" and "12.5" differ by equals but not by
			// compareTo; the zero above has scale 0.
			return new BigDecimal(str);
		} catch (NumberFormatException e) {
			return new BigDecimal(0);
		}
	}

	/**
	 * The value as an int: "4" gives 4 and "4.0" gives 4 (the fraction is dropped). Null, blank
	 * or non-numeric text gives 0.
	 */
	public static int nullToInt(Object obj) {
		String str = nullToStr(obj).trim();
		if (str.length() == 0) {
			return 0;
		}
		try {
			// Plain integers take this fast path; anything parseInt rejects, such as "4.0", "1e3"
			// or a value past int range, goes to BigDecimal.
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			try {
				// intValue drops the fraction and, outside int range, keeps only the low 32 bits;
				// e.g. "1e3" gives 1000 and "3000000000" gives -1294967296.
				return new BigDecimal(str).intValue();
			} catch (NumberFormatException e2) {
				return 0;
			}
		}
	}
}
