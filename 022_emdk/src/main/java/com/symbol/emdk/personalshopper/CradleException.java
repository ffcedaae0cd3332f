package com.symbol.emdk.personalshopper;

/**
 * Thrown when a call fails; getMessage() and getResult() tell the CradleResults code.
 */
public class CradleException extends Exception {

	private final CradleResults result;

	public CradleException(CradleResults result) {
		super(result.toString());
		this.result = result;
	}

	public CradleResults getResult() {
		return result;
	}
}
