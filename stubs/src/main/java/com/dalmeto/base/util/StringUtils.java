/*
 * Stand-in for the maker's base library string helpers
 * (com.dalmeto.base.util.StringUtils): only the member the batch framework calls.
 */
package com.dalmeto.base.util;

public class StringUtils {

	/** True when the string holds at least one character that is not white space */
	public static boolean isNonBlank(String value) {
		return value != null && value.trim().length() > 0;
	}
}
