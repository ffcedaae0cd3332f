package com.symbol.tool.generateetv;

/**
 * Holds a character map of at least two entries; count starts at zero and is not changed here.
 */
public class BaseConverter {

	private int count = 0;
	private char[] charMap;

	public BaseConverter(char[] charMap) throws Exception {
		// A map with fewer than two characters is rejected.
		if (charMap.length < 2
				|| charMap.length > Integer.MAX_VALUE) {
			throw new Exception(
					"Invalid character map specified, must have at least two " +
							"characters and be less than " + Integer.MAX_VALUE + " characters.");
		}
		this.charMap = charMap;
	}
}
