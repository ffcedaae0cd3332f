package com.zalvidor.emdk.datawedge.plugins;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class is used to convert given hex string to char 
 */
public class CharacterSetConverter {
	// Extended ASCII
	private static final String EXTENDED_ASCII_REGEX = "(?i)\\\\x([\\da-f]{2})";
	// Unicode UTF-16 Basic Multilingual Plane (BMP)
	private static final String UTF16_REGEX = "(?i)\\\\u([\\da-f]{4})";

	/**
	 * this method is used to convert hex string to char
	 * 
	 * @param data:
	 *            hex string
	 * @return String: character string
	 */
	public static String evaluateString(String data) {

		String result = evaluateDataByRegex(EXTENDED_ASCII_REGEX, data);
		result = evaluateDataByRegex(UTF16_REGEX, result);

		return result;
	}

	/**
	 * this method is used to replace each hex escape matched by the given pattern with its character
	 * 
	 * @param data:
	 *            hex string
	 * @return String: character string
	 */
	private static String evaluateDataByRegex(String regex, String data) {
		String result = null;
		Pattern p = Pattern.compile(regex);
		StringBuffer sb = new StringBuffer();

		if (data != null) {
			Matcher m = p.matcher(data);
			// Every two- or four-digit hex match is replaced by one char, for example "\x41" gives
			// "A"; quoteReplacement keeps a resulting "$" or "\" as a literal character. Null
			// input returns null.
			for (boolean found = m.find(); found; found = m.find()) {
				// Get the int value of the hex string
				String evaluatedChar = String.valueOf((char) Integer.parseInt(m.group(1), 16));
				// Append text before the match and the evaluated char
				m.appendReplacement(sb, Matcher.quoteReplacement(evaluatedChar));
			}
			m.appendTail(sb);
			result = sb.toString();
		}
		return result;
	}
}
