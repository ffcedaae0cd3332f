package com.symbol.emdk.personalshopper;

/**
 * Result codes of the Cradle calls, carried by their exceptions.
 */
public enum CradleResults {
	SUCCESS(0),
	FAILURE(1),
	INVALID_OBJECT(2),
	INVALID_VALUE(3),
	NOT_ENABLED(4),
	ALREADY_ENABLED(5),
	ALREADY_DISABLED(6),
	ALREADY_UNLOCKED(7);

	private final int id;

	CradleResults(int id) {
		this.id = id;
	}

	public int getValue() {
		return id;
	}
}
