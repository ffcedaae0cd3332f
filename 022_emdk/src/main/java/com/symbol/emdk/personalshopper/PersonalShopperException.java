package com.symbol.emdk.personalshopper;

/**
 * Thrown when a call fails; getMessage() and getResult() tell the PersonalShopperResults code.
 */
public class PersonalShopperException extends Exception {

	private final PersonalShopperResults result;

	public PersonalShopperException(PersonalShopperResults result) {
		super(result.toString());
		this.result = result;
	}

	public PersonalShopperResults getResult() {
		return result;
	}
}
