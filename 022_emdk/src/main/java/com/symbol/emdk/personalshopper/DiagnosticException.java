package com.symbol.emdk.personalshopper;

/**
 * Thrown when a call fails; getMessage() and getResult() tell the DiagnosticResults code.
 */
public class DiagnosticException extends Exception {

	private final DiagnosticResults result;

	public DiagnosticException(DiagnosticResults result) {
		super(result.toString());
		this.result = result;
	}

	public DiagnosticResults getResult() {
		return result;
	}
}
