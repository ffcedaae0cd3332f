package com.zalvidor.emdk.datawedge.plugins;

/**
 * Hex text of character data: each character as (at least) two hex digits, upper case unless
 * toLowerCase is set; for example "1A" gives "3141".
 */
class Hex {
	static String encodeHex(char[] data, boolean toLowerCase) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (char c : data)
			sb.append(String.format(toLowerCase ? "%02x" : "%02X", (int) c));
		return sb.toString();
	}
}
