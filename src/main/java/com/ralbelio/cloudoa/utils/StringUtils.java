package com.ralbelio.cloudoa.utils;

public class StringUtils {

	/**
	 * @return true if this string is null, empty or "null", else false
	 */
	public static boolean isEmpt(String str) {
	   // Case-sensitive: "NULL" and whitespace-only strings count as non-empty.
	   return str == null || str.length() == 0 || "null".equals(str);
	}
	
}
