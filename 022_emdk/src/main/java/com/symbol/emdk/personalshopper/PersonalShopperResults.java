package com.symbol.emdk.personalshopper;

/**
 * Result codes of the PersonalShopper calls, carried by their exceptions.
 */
public enum PersonalShopperResults {
	SUCCESS(0),
	FAILURE(1),
	FEATURE_NOT_SUPPORTED(2);

	private final int id;

	PersonalShopperResults(int id) {
		this.id = id;
	}

	public int getValue() {
		return id;
	}
}
